/*
 * Lets an implementer report an int title ID through getTitleID.
 */
package com.calteto.artecard;

public interface PageFragment {
    int getTitleID();
}
