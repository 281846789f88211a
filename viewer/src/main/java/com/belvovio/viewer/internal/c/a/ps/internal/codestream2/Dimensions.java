/*
 * Mutable pair of an int width and height, both zero until set, with no range checks.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.codestream2;

public class Dimensions {
    private int width;
    private int height;

    public int getWidth() {
        return width;
    }

    public void setWidth(int value) {
        width = value;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int value) {
        height = value;
    }

}
