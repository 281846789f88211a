/*
 * Declares the same pixel-source contract as PixelSource, but with 64-bit positions through
 * getLongPosition and setLongPosition. Its readRows, writeRows and fill take Object-typed buffers
 * instead of int arrays. Unlike PixelSource, it declares no copyFrom.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.pixels2;

import com.belvovio.viewer.internal.drawing7.Point2;
import com.belvovio.viewer.internal.buffer.ByteSource;

public interface LongPixelSource {
    int getWidth();

    Point2 getPixelFormat();

    boolean isPlanar();

    int getStride();

    void setPosition(int offset);

    long getLongPosition();

    void setLongPosition(long offset);

    void setLength(int length);

    void setRegion(int stride, int num_pixels);

    void readRows(ByteSource source, int offset, Object out_values, int length, int[] samples);

    void writeRows(byte[] dest, int offset, Object buffer, int pixels, int[] samples);

    void fill(Object pixels, int value, int[] samples);
}
