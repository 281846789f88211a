/*
 * Output surface with a width and height, a per-pixel RGBA write and an RGBA write without
 * coordinates.
 */
package com.belvovio.viewer.internal.c.a.cd.g.rasterizer;

public interface PixelTarget {
    int getWidth();

    int getHeight();

    void setPixelAt(int x, int y, int r, int g, int b, int a);

    void setPixel(int r, int g, int b, int a);
}
