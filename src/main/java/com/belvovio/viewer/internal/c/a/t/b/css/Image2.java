/*
 * Element subtype adding an integer width, which the constructor sets to 7.
 */
package com.belvovio.viewer.internal.c.a.t.b.css;

public class Image2 extends Element {
    private int width;

    public final int getWidth() {
        return width;
    }

    public final void setWidth(int value) {
        width = value;
    }

    public Image2() {
        setWidth(7);
    }
}
