/*
 * Three horizontal alignments with integer codes 0 to 2. copyValues returns a clone of values().
 */
package com.belvovio.viewer.internal.c.a.a.c.textlayout2;

public enum TextAlignment {
    LEFT(0),
    CENTER(1),
    RIGHT(2);

    private final int code;

    TextAlignment(int code) {
        this.code = code;
    }

    public static TextAlignment[] copyValues() {
        return values().clone();
    }
}
