/*
 * Holds a font name and an alternate name, both fixed at construction.
 */
package com.belvovio.viewer.internal.shapes3;

public class FontNamePair {
    private final String name;
    private final String altName;

    public FontNamePair(String theName, String theAltName) {
        this.name = theName;
        this.altName = theAltName;
    }
}
