/*
 * Takes a snapshot of locked bitmap data, copying width, height, stride and stride × height bytes,
 * so it stays usable after the bitmap is unlocked.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging3;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging4.BitmapData2;
import com.belvovio.viewer.internal.c.a.pd.internal.interop.Marshal;

public class GradientStopComparator {
    private final byte[] pixels;
    private final int height;
    private final int stride;
    private final int width;

    public GradientStopComparator(BitmapData2 bitmap) {
        this.width = bitmap.getWidth();
        this.height = bitmap.getHeight();
        this.stride = bitmap.getStride();
        // Row padding is kept, so row y starts at y × stride.
        int size = bitmap.getStride() * bitmap.getHeight();
        this.pixels = new byte[size];
        Marshal.copyBytesFromMemory(bitmap.getPixelData(), this.pixels, 0, size);
    }

    public byte[] getPixels() {
        // The stored array itself is returned, so writes through it change this snapshot.
        return this.pixels;
    }

    public int getWidth() {
        return this.width;
    }

    public int getHeight() {
        return this.height;
    }

    public int getStride() {
        return this.stride;
    }
}
