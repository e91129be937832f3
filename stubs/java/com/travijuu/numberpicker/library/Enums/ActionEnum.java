/*
 * Stand-in for com.travijuu.numberpicker, which no registry serves: only the members that the app
 * calls, written from its callers.
 */
package com.travijuu.numberpicker.library.Enums;

public enum ActionEnum {
    INCREMENT, DECREMENT, MANUAL
}
