/*
 * Shows the included and reduced museum accesses of one pass, with a header that stays pinned over
 * a scrolling list. onCreate reads a Pass and an AccessDetail from the arguments. onCreateView
 * fills the header from them and builds the list adapter from the AccessDetail. It then shows
 * either a two-button group that switches the adapter's access type, or a single info button. The
 * host activity, stored in onAttach and cleared in onDetach, is used by the adapter, by the info
 * dialog and by pull-to-refresh, which calls reload when the host implements Reloadable.
 */
package com.calteto.artecard.ui.mypass.pages;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.calteto.artecard.BaseFragment;
import com.calteto.artecard.Constants;
import com.calteto.artecard.PageFragment;
import com.calteto.artecard.R;
import com.calteto.artecard.Reloadable;
import com.calteto.artecard.model.AccessDetail;
import com.calteto.artecard.model.AccessType;
import com.calteto.artecard.model.Pass;
import com.calteto.artecard.ui.StikkyListSwipeLayout;
import com.calteto.artecard.ui.mypass.adapter.AccessDetailAdapterParallax;
import com.calteto.artecard.utils.ViewUtils;

import it.carlom.stikkyheader.core.StikkyHeader;
import it.carlom.stikkyheader.core.StikkyHeaderBuilder;

public class MyPassPlacesParallax extends BaseFragment implements PageFragment {

    /**
     * Set once in the constructor and returned unchanged by getTitleID.
     */
    private int titleID;

    private Context context;
    private Activity mainActivity;

    /**
     * Both stay null when the arguments lack them; onCreateView then skips the matching header
     * text or list setup.
     */
    private Pass pass = null;
    private AccessDetail accessDetail = null;

    private TextView passName;
    private TextView passDescription;
    private TextView passDetails;
    private TextView minicircuitiUnicoButton;
    private ListView listView;
    private TextView minicircuitiButton;
    private View fixedHeaderLayout;
    private View ingressiLayout;
    private RadioGroup ingressiRadioGroup;
    public TextView freeCounter;
    private View ingressiRimanentiLayout;
    private View filler;
    private StikkyListSwipeLayout placesRefresh;
    private FrameLayout containerLayout;
    private View headerTop;
    private StikkyHeader stikkyHeader;

    public MyPassPlacesParallax() {
        titleID = R.string.accesses_tab;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.context = context;

        // getting info from previous activity
        Bundle extras = getArguments();

        // get data from previous activity
        try {
            // A null arguments bundle (NullPointerException) or a value of another type
            // (ClassCastException) lands in the catch and leaves pass null.
            this.pass = (Pass) extras.getSerializable("pass_detail");
        } catch (Exception e) {
            this.pass = null;
        }

        // get accesses data from previous activity
        try {
            this.accessDetail = (AccessDetail) extras.getSerializable("places_list");
        } catch (Exception e) {
            this.accessDetail = null;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the caller attaches the returned view to the container
        // itself.
        final View view = inflater.inflate(R.layout.content_my_pass_places_parallax, container, false);

        // initializing views
        headerTop = view.findViewById(R.id.headerTop);
        passName = view.findViewById(R.id.passName);
        passDescription = view.findViewById(R.id.passDescription);
        passDetails = view.findViewById(R.id.passDetails);
        minicircuitiUnicoButton = view.findViewById(R.id.minicircuitiUnicoButton);
        minicircuitiButton = view.findViewById(R.id.minicircuitiButton);
        ingressiLayout = view.findViewById(R.id.ingressiLayout);
        ingressiRadioGroup = view.findViewById(R.id.ingressiRadioGroup);
        freeCounter = view.findViewById(R.id.freeCounter);
        ingressiRimanentiLayout = view.findViewById(R.id.ingressiRimanentiLayout);
        containerLayout = view.findViewById(R.id.layout_container);
        fixedHeaderLayout = view.findViewById(R.id.fixedHeaderLayout);
        filler = view.findViewById(R.id.filler);

        // passName, passDescription
        if (pass != null) {
            passName.setText(pass.getDescOfferta());

            // The subtitle says whether transport is included, depending on whether the contract
            // type equals the transportation constant.
            if (pass.getIdTipoContratto().equals(Constants.PASS_WITH_TRANSPORTATION)) {
                passDescription.setText(R.string.transportation_included);
            } else {
                passDescription.setText(R.string.transportation_not_included);
            }
        }

        placesRefresh = view.findViewById(R.id.placesRefresh);
        placesRefresh.setOnRefreshListener(() -> {
            // The instanceof test is also false when mainActivity is null after onDetach, so a
            // late refresh does nothing.
            if(mainActivity instanceof Reloadable) {
                ((Reloadable) mainActivity).reload();
            }
        });

        // setting up listview
        listView = view.findViewById(R.id.placesListView);

        // Setting the list adapter
        if (accessDetail != null) {
            // description / details
            String description = accessDetail.getDescrizioneCarta();
            passDetails.setText(description);

            // link in details
            Linkify.addLinks(passDetails, Linkify.ALL);

            AccessType inclusi = accessDetail.getAccessiInclusi();
            AccessType ridotti = accessDetail.getAccessiRidotti();

            if (inclusi != null) {
                // The adapter is built only when included accesses exist; without them the list
                // view gets no adapter at all.
                final AccessDetailAdapterParallax adapter = new AccessDetailAdapterParallax(mainActivity, MyPassPlacesParallax.this, accessDetail);
                // set the number of free access
                if (inclusi.getAccessiTotaliRimanenti() == -1) {
                    filler.setVisibility(View.GONE);
                    ingressiRimanentiLayout.setVisibility(View.GONE);
                } else {
                    freeCounter.setText(inclusi.getAccessiTotaliRimanenti()+"");
                }

                // display tabs if both inclusi and ridotti are available
                if (ridotti != null && inclusi.getCodiceGruppoMusei() != ridotti.getCodiceGruppoMusei()) {
                    ingressiLayout.setVisibility(View.VISIBLE);

                    minicircuitiButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            showMinicircuitInfo();
                        }
                    });

                    ingressiRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(RadioGroup radioGroup, int i) {
                            // i is the id of the newly checked button, looked up inside the group
                            // to confirm its checked state.
                            RadioButton checkedRadioButton = radioGroup.findViewById(i);
                            boolean isChecked = checkedRadioButton.isChecked();
                            if (isChecked) {
                                if (i == R.id.inclusiButton) {
                                    adapter.setAccessType(Constants.ACCESSO_CONSENTITO);
                                    // The minicircuit info button belongs only to the included
                                    // list. For reduced it becomes INVISIBLE, which keeps its
                                    // space in the layout, and stops taking clicks and focus.
                                    minicircuitiButton.setVisibility(View.VISIBLE);
                                    minicircuitiButton.setClickable(true);
                                    minicircuitiButton.setFocusable(true);
                                } else if (i == R.id.ridottiButton) {
                                    adapter.setAccessType(Constants.ACCESSO_RIDOTTO);
                                    minicircuitiButton.setVisibility(View.INVISIBLE);
                                    minicircuitiButton.setClickable(false);
                                    minicircuitiButton.setFocusable(false);
                                }
                            }
                        }
                    });
                } else {
                    minicircuitiUnicoButton.setVisibility(View.VISIBLE);
                    minicircuitiUnicoButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            showMinicircuitInfo();
                        }
                    });

                    adapter.setAccessType("01_03");
                }

                // On the two-button path the adapter keeps whatever access type it starts with
                // until a button is checked.
                listView.setAdapter(adapter);
            }
        }

        // The fixed header's height is known only after layout, so the sticky header is built in a
        // global layout callback.
        ViewTreeObserver vto = fixedHeaderLayout.getViewTreeObserver();
        if (vto.isAlive()) {
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // The listener removes itself on its first call, so the sticky header is built
                    // only once even though layouts repeat.
                    fixedHeaderLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                    // The minimum header height equals the fixed header's height, so that part
                    // stays visible when the list scrolls the rest of the header away.
                    stikkyHeader = StikkyHeaderBuilder.stickTo(listView)
                        .setHeader(R.id.header, containerLayout)
                        .minHeightHeader(fixedHeaderLayout.getHeight())
                        .build();
                }
            });
        }

        // This runs right after the layout listener is registered and before it fires, so the
        // refresh layout is wired up before the sticky header exists.
        placesRefresh.setViews(listView, containerLayout, headerTop);

        return view;
    }

    private void showMinicircuitInfo() {
        // Uses the attached activity as the dialog context, with no listener on the OK button.
        ViewUtils.showCustomAlertDialog(mainActivity, getString(R.string.minicircuit_info), getString(R.string.ok_button), null, R.color.dialog_green_button);
    }

    @Override
    public int getTitleID() {
        return titleID;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Hosting this page in a non-Activity context fails at attach time, not later when
        // mainActivity is used.
        if (context instanceof Activity) {
            this.mainActivity = (Activity) context;
        } else {
            throw new RuntimeException(context.toString() + " is not an Activity");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing the reference also turns off the Reloadable check in the refresh listener.
        this.mainActivity = null;
    }
}
