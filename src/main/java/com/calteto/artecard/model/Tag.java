/*
 * Wraps a single private name string with no declared constructor or accessors.
 */
package com.calteto.artecard.model;

public class Tag {

    private String name;

}
