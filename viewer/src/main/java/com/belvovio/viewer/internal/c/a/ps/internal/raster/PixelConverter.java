/*
 * Turns an int color array, with start x and width w, into bytes.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.raster;

public interface PixelConverter {
    byte[] convert(int[] colors, int x, int w);

}
