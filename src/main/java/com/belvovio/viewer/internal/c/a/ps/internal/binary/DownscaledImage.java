/*
 * Holds an area, copied into its own rectangle on construction, and a pixel array kept by
 * reference; both getters return these same objects, not copies.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.binary;

import com.belvovio.viewer.internal.drawing7.Rectangle2;

public class DownscaledImage {
    private final Rectangle2 area = new Rectangle2();
    private final int[] pixels;

    public DownscaledImage(Rectangle2 area, int[] pixels) {
        area.copyTo(this.area);
        this.pixels = pixels;
    }

    public Rectangle2 getArea() {
        return this.area;
    }

    public int[] getPixels() {
        return this.pixels;
    }
}
