/*
 * Declares a source of pixel rows with int positions: width, pixel format, planarity and stride
 * queries, position and region setup, row reads from a ByteSource into ints, row writes into
 * bytes, and fill.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.pixels2;

import com.belvovio.viewer.internal.drawing7.Point2;
import com.belvovio.viewer.internal.buffer.ByteSource;

public interface PixelSource {
    int getWidth();

    Point2 getPixelFormat();

    boolean isPlanar();

    int getStride();

    void setPosition(int offset);

    void copyFrom(PixelSource source);

    void setLength(int length);

    void setRegion(int stride, int num_pixels);

    void readRows(ByteSource source, int pixels, int count, int[] out_values);

    void writeRows(byte[] dest, int pixels, int count, int[] values);

    void fill(int pixel, int[] data);
}
