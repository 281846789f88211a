/*
 * Record2 subclass with a float width and height that are set-only.
 */
package com.belvovio.viewer.internal.c.a.e.a.structures;

public class SizeRecord extends com.belvovio.viewer.internal.c.a.e.a.structures.Record2 {
    private float width;
    private float height;

    public final void setWidth(float value) {
        width = value;
    }

    public final void setHeight(float value) {
        height = value;
    }
}
