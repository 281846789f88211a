/*
 * Keeps a reference to the int array passed to setPixels, without copying it.
 */
package com.belvovio.viewer.internal.c.a.cd.g.records5;

public class PixelBuffer extends BaseRecord {

    private int[] pixels;

    public void setPixels(int[] pixels) {
        this.pixels = pixels;
    }
}
