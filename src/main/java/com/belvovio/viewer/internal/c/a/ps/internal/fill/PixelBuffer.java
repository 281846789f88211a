/*
 * Holds an int pixel array together with its width and height, and can produce an independent copy
 * of itself.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.fill;

import com.belvovio.viewer.internal.c.a.ps.internal.array.Array2;
import com.belvovio.viewer.internal.c.a.ps.internal.array.IArrayBase;

class PixelBuffer implements IArrayBase {
    private int[] pixels;
    private int width;
    private int height;

    public final int[] getPixels() {
        return this.pixels;
    }

    public final void setPixels(int[] value) {
        this.pixels = value;
    }

    public final int getWidth() {
        return this.width;
    }

    public final void setWidth(int value) {
        this.width = value;
    }

    public final int getHeight() {
        return this.height;
    }

    public final void setHeight(int value) {
        this.height = value;
    }

    @Override
    public final Object copy() {
        // Copies exactly width * height entries into a new array, so pixels must hold at least
        // that many. Any extra entries are dropped from the copy.
        PixelBuffer b = new PixelBuffer();
        b.width = this.width;
        b.height = this.height;
        b.pixels = new int[b.width * b.height];

        Array2.arraycopy(this.pixels, 0, b.pixels, 0, b.width * b.height);

        return b;
    }
}
