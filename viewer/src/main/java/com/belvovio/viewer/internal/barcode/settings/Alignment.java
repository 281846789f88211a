/*
 * Lists left, center and right alignment, each tagged 0 to 2.
 */
package com.belvovio.viewer.internal.barcode.settings;

public enum Alignment {
    LEFT(0),
    CENTER(1),
    RIGHT(2);

    private final int value;

    /**
     * Gives the caller its own array, so editing it cannot affect other callers.
     */
    public static Alignment[] copyValues() {
        return values().clone();
    }

    Alignment(int value) {
        this.value = value;
    }
}
