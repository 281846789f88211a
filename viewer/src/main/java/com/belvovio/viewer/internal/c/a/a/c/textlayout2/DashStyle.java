/*
 * Line dash styles, each declared in the same order as its integer value.
 */
package com.belvovio.viewer.internal.c.a.a.c.textlayout2;

import com.belvovio.viewer.internal.barcode.settings.LineStyle;

public enum DashStyle {
    SOLID(0),
    DASH(1),
    DOT(2),
    DASH_DOT(3),
    DASH_DOT_DOT(4);

    private final int value;

    public static DashStyle[] getValues() {
        return (DashStyle[]) values().clone();
    }

    DashStyle(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Uses the LineStyle's integer as an index, so 2 gives DOT, and anything outside 0–4 throws
     * ArrayIndexOutOfBoundsException.
     */
    public static DashStyle fromValue(LineStyle value) {
        return getValues()[value.getValue()];
    }
}
