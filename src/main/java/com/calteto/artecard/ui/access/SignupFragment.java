/*
 * Fragment that adds nothing to BaseFragment's behavior.
 */
package com.calteto.artecard.ui.access;

import com.calteto.artecard.BaseFragment;

public class SignupFragment extends BaseFragment {

}
