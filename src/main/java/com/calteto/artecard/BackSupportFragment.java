/*
 * Declares one no-argument onBackPressed callback for implementers to fill in.
 */
package com.calteto.artecard;

public interface BackSupportFragment {
    void onBackPressed();
}
