/*
 * Callback that takes row geometry plus a byte buffer with a fill offset and length.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.raster;

public interface ScanlineFiller {
    void fill(int row, int y, int rowBytes, int length1, byte[] temp, int fillOffset, int fillLength);
}
