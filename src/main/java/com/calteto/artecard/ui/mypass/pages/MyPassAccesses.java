/*
 * Shows the list of accesses for one pass as a tab page. onCreate takes the pass and its list of
 * Access entries from the fragment arguments. onCreateView fills a header with the pass name and
 * whether transport is included, then hands the list to an AccessListAdapter in a vertical
 * RecyclerView. Pull-to-refresh asks the host activity to reload, which it can only do between
 * onAttach and onDetach.
 */
package com.calteto.artecard.ui.mypass.pages;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.calteto.artecard.BaseFragment;
import com.calteto.artecard.Constants;
import com.calteto.artecard.PageFragment;
import com.calteto.artecard.R;
import com.calteto.artecard.Reloadable;
import com.calteto.artecard.model.Access;
import com.calteto.artecard.model.Pass;
import com.calteto.artecard.ui.mypass.adapter.AccessListAdapter;

import java.util.List;

public class MyPassAccesses extends BaseFragment implements PageFragment {

    // DATA
    private Context context;
    private Activity mainActivity;
    private Pass pass;

    // VIEWS
    private SwipeRefreshLayout accessRefresh;
    private TextView passName, passDescription;
    private RecyclerView listView;

    //OTHERS
    private List<Access> accessList = null;
    /**
     * String resource id that getTitleID returns as this page's tab title.
     */
    private int titleID = R.string.accesses_tab;

    public MyPassAccesses() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context = getContext();

        Bundle bundle = getArguments();
        // Each argument is read in its own try, so a bad access list does not also clear the pass.
        // With no arguments bundle both reads throw and both fields end up null.
        try {
            pass = (Pass)bundle.getSerializable("pass_detail");
        } catch(Exception e) {
            pass = null;
        }
        try{
            accessList = (List<Access>) bundle.getSerializable("access_list");
        } catch (Exception e) { accessList = null; }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){

        View view = inflater.inflate(R.layout.content_my_pass_access, container, false);

        // Gets Views
        passName = view.findViewById(R.id.passName);
        passDescription = view.findViewById(R.id.passDescription);
        // With no pass the header texts are left as the layout has them.
        if (pass != null){
            passName.setText(pass.getDescOfferta());
            // The contract type must be non-null here, or onCreateView throws.
            if (pass.getIdTipoContratto().equals(Constants.PASS_WITH_TRANSPORTATION)){
                passDescription.setText(R.string.transportation_included);
            } else {
                passDescription.setText(R.string.transportation_not_included);
            }
        }

        // Views
        accessRefresh = view.findViewById(R.id.accessRefresh);
        // The listener only asks the host to reload; if the host is not Reloadable the gesture
        // does nothing here.
        accessRefresh.setOnRefreshListener(() -> {
            if (mainActivity instanceof Reloadable)
                ((Reloadable)mainActivity).reload();
        });

        listView =  view.findViewById(R.id.accessListView);
        // mainActivity is already set because onAttach runs before onCreateView. accessList may
        // still be null when the argument was missing.
        AccessListAdapter adapter = new AccessListAdapter(mainActivity, this, accessList);
        listView.setAdapter(adapter);
        listView.setLayoutManager(new LinearLayoutManager(context));

        return view;
    }

    public int getTitleID(){
        return titleID;
    }

    // Fragment Override
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Any Activity is accepted as host; any other context fails fast.
        if (context instanceof Activity)
            mainActivity = (Activity) context;
        else
            throw new RuntimeException(context.toString()+" is not an Activity");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Once this is cleared, the refresh listener's instanceof check fails and it no longer
        // reaches the detached activity.
        mainActivity = null;
    }
}
