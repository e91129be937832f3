package com.calteto.artecard.ui.payment;

/**
 * interface implemented by cart fragment.
 */

public interface CartStepFragment {
    /**
     * Called to advance the cart flow from the current step.
     */
    void nextStep();
}
