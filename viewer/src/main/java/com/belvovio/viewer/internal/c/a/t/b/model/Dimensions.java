/*
 * Section storing an integer width and height, set without range checks.
 */
package com.belvovio.viewer.internal.c.a.t.b.model;

public class Dimensions extends BaseSection {
    private int width;
    private int height;

    public final void setWidth(int value) {
        width = value;
    }

    public final void setHeight(int value) {
        height = value;
    }
}
