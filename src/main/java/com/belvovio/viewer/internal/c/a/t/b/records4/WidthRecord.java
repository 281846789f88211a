/*
 * SizedRecord subclass holding a single int width, stored and returned without range checks.
 */
package com.belvovio.viewer.internal.c.a.t.b.records4;

public class WidthRecord extends SizedRecord {

    public WidthRecord(StyleBase sheet) {
        super(sheet);
    }

    private int width;

    public final int getWidth() {
        return width;
    }

    public final void setWidth(int value) {
        width = value;
    }
}
