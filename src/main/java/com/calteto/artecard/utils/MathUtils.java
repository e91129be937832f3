/*
 * Returns a pseudo-random non-negative long by scaling Math.random, which lies in [0, 1), up to
 * Long.MAX_VALUE.
 */
package com.calteto.artecard.utils;

public class MathUtils {

    public static long randomLong() {
        return (long)(Math.random()*Long.MAX_VALUE);
    }
}
