/*
 * Declares an empty class in the offering package, with no members.
 */
package com.calteto.artecard.ui.offering;

public class AllPassFragment {
}
