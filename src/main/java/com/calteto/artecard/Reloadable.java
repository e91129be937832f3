/*
 * Declares one no-argument reload callback; each implementer defines what reloading does.
 */
package com.calteto.artecard;

public interface Reloadable {
    void reload();
}
