/*
 * Keeps a row stride and a raw pixel byte array. The pixels array is write-only here and is stored
 * by reference.
 */
package com.belvovio.viewer.internal.c.a.cd.g.records4;

public class BitmapData2 extends StyleElement {
    private int stride;
    private byte[] pixels;

    public final int getStride() {
        return this.stride;
    }

    public final void setStride(int value) {
        this.stride = value;
    }

    public final void setPixels(byte[] value) {
        this.pixels = value;
    }
}
