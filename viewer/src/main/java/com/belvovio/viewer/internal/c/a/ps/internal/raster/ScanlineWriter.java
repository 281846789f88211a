/*
 * Callback that takes row y with stride and x range, plus a byte slice.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.raster;

public interface ScanlineWriter {
    void write(int y, int stride, int xOffset, int xCount, byte[] data, int dataOffset, int dataCount);

}
