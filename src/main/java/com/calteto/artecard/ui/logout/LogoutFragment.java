/*
 * Shows a fixed logout screen: onCreateView inflates the fragment_logout layout without attaching
 * it to the container, and the fragment holds no state or logic of its own.
 */
package com.calteto.artecard.ui.logout;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calteto.artecard.BaseFragment;
import com.calteto.artecard.R;

public class LogoutFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_logout, container, false);
    }
}
