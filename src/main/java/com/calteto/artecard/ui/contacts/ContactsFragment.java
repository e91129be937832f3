/*
 * The host is captured in onAttach, which sets the toolbar title at once; onViewCreated hides the
 * messenger button, and onDetach drops the reference so later reload calls do nothing.
 */
package com.calteto.artecard.ui.contacts;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calteto.artecard.BaseFragment;
import com.calteto.artecard.R;
import com.calteto.artecard.Reloadable;
import com.calteto.artecard.ui.MainActivity;

/**
 * Contacts screen with the app's contact text. It only works inside MainActivity, whose toolbar
 * it changes.
 */
public class ContactsFragment extends BaseFragment implements Reloadable {

    private MainActivity mainActivity;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_contacts, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Non-null here, since onAttach runs before onViewCreated and rejects any host that isn't
        // MainActivity.
        mainActivity.hideMessengerButton();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof MainActivity) {
            mainActivity = (MainActivity) context;
        } else {
            throw new RuntimeException(context.toString() + " is not MainActivity" );
        }
        // Runs before any view exists; reload only touches the activity's toolbar and getString,
        // which needs the fragment attached, as it is after super.onAttach.
        reload();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so a reload after detach is a no-op and the fragment holds no reference to the
        // activity.
        mainActivity = null;
    }

    @Override
    public void reload() {
        if (mainActivity != null) {
            // Without a support action bar, the logo is still hidden and the title still set.
            if(mainActivity.getSupportActionBar() != null) {
                mainActivity.getSupportActionBar().setDisplayShowTitleEnabled(true);
            }
            mainActivity.hideToolbarLogo();
            mainActivity.setActionBarTitle(getString(R.string.contacts_title));
        }
    }
}
