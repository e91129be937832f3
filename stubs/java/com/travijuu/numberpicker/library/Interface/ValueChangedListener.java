/*
 * Stand-in for com.travijuu.numberpicker, which no registry serves: only the members that the app
 * calls, written from its callers.
 */
package com.travijuu.numberpicker.library.Interface;

import com.travijuu.numberpicker.library.Enums.ActionEnum;

public interface ValueChangedListener {
    void valueChanged(int value, ActionEnum action);
}
