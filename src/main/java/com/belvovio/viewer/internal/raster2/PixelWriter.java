/*
 * Adapts a RasterBitmap to PixelTarget, turning separate r, g, b, a ints into ArgbColor writes.
 */
package com.belvovio.viewer.internal.raster2;

import com.belvovio.viewer.internal.geometry6.ArgbColor;
import com.belvovio.viewer.internal.geometry6.RasterBitmap;
import com.belvovio.viewer.internal.c.a.cd.g.rasterizer.PixelTarget;

public class PixelWriter implements PixelTarget {
    private final RasterBitmap bitmap;

    @Override
    public final int getWidth() {
        return bitmap.getWidth();
    }

    @Override
    public final int getHeight() {
        return bitmap.getHeight();
    }

    public PixelWriter(RasterBitmap bitmap) {
        this.bitmap = bitmap;
    }

    @Override
    public final void setPixel(int r, int g, int b, int a) {
        // Each channel keeps only its low byte, so 256 becomes 0 and -1 becomes 255.
        ArgbColor color = ArgbColor.fromArgb(a & 0xFF, r & 0xFF, g & 0xFF, b & 0xFF).copy();
        // Fills every pixel of the bitmap with this one color, giving each pixel its own copy.
        for (int row = 0; row < bitmap.getHeight(); ++row) {
            for (int col = 0; col < bitmap.getWidth(); ++col) {
                bitmap.setPixel(col, row, color.copy());
            }
        }
    }

    @Override
    public final void setPixelAt(int x, int y, int r, int g, int b, int a) {
        ArgbColor color = ArgbColor.fromArgb(a & 0xFF, r & 0xFF, g & 0xFF, b & 0xFF).copy();
        // Writes one pixel at (x, y); coordinates go to the bitmap unchanged.
        bitmap.setPixel(x, y, color);
    }
}
