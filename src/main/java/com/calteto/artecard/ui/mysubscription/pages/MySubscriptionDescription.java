/*
 * Shows the description tab of a subscription: onCreate reads a Pass and an AccessDetail from the
 * fragment arguments, and onCreateView puts the offer name and the card description into the
 * layout, with links in the description made clickable. Pull-to-refresh is passed on to the host
 * activity, which onAttach stores and onDetach clears, and which reloads only if it implements
 * Reloadable.
 */
package com.calteto.artecard.ui.mysubscription.pages;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.calteto.artecard.BaseFragment;
import com.calteto.artecard.PageFragment;
import com.calteto.artecard.R;
import com.calteto.artecard.Reloadable;
import com.calteto.artecard.model.AccessDetail;
import com.calteto.artecard.model.Pass;

public class MySubscriptionDescription extends BaseFragment implements PageFragment {
    private Pass subscription = null;
    private AccessDetail accessDetail = null;
    private Activity mainActivity;
    private int titleID = R.string.info_tab;
    private SwipeRefreshLayout detailsRefresh;
    private TextView passName, passDetails;
    private Context context;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = context;
        Bundle bundle = this.getArguments();

        // If the arguments bundle is missing or the entry is not a Pass, the exception is caught
        // and the field stays null, so onCreateView leaves the name text untouched.
        try{
            this.subscription = (Pass) bundle.getSerializable("subscription_detail");
        } catch(Exception e){
            this.subscription = null;
        }

        try{
            // Same pattern as above for the access detail, read under its own key; when it is null
            // the details text is left as the layout defines it.
            this.accessDetail = (AccessDetail) bundle.getSerializable("places_list");
        } catch(Exception e){
            this.accessDetail = null;
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.content_my_subscription_description,
                container, false);

        passName = rootView.findViewById(R.id.passName);
        passDetails = rootView.findViewById(R.id.passDetails);

        if(subscription != null){
            passName.setText(subscription.getDescOfferta());
        }

        detailsRefresh = rootView.findViewById(R.id.detailsRefresh);
        // Forwarding depends on onAttach having stored the activity; after onDetach mainActivity
        // is null, the instanceof check is false and a pull does nothing.
        detailsRefresh.setOnRefreshListener(() -> {
            if (mainActivity instanceof Reloadable) {
                ((Reloadable) mainActivity).reload();
            }
        });

        if(accessDetail != null){
            String cardDescription = accessDetail.getDescrizioneCarta();
            passDetails.setText(cardDescription);
            // Linkify scans the text already set for web addresses, emails, phone numbers and map
            // addresses, so it has to run after setText.
            Linkify.addLinks(passDetails, Linkify.ALL);
        }

        return rootView;
    }

    @Override
    public int getTitleID() {
        return this.titleID;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Any context that is not an Activity throws, so mainActivity is an Activity whenever the
        // fragment is attached.
        if (context instanceof Activity) {
            this.mainActivity = (Activity) context;
        } else {
            throw new RuntimeException(context.toString() + " is not an Activity");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        this.mainActivity = null;
    }
}
