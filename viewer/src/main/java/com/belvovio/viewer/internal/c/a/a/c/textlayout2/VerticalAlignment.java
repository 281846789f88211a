/*
 * Vertical text placement; TextFormats maps MIDDLE to 1 and BOTTOM to 2.
 */
package com.belvovio.viewer.internal.c.a.a.c.textlayout2;

public enum VerticalAlignment {
    TOP(0),
    MIDDLE(1),
    BOTTOM(2);

    private final int value;

    public static VerticalAlignment[] getValues() {
        return (VerticalAlignment[]) values().clone();
    }

    VerticalAlignment(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
