/*
 * Fragment base adding two checks: whether an activity is attached, and whether the fragment is
 * also visible.
 */
package com.calteto.artecard;

import androidx.fragment.app.Fragment;

public abstract class BaseFragment extends Fragment {

    public boolean isAttachedToActivity() {
        return getActivity() != null;
    }

    public boolean isAttachedAndVisible() {
        return isVisible() && getActivity() != null;
    }

}
