/*
 * Copies packed ARGB int pixels between a Bitmap2's backing BufferedImage and a flat int array,
 * using BufferedImage.getRGB and setRGB over a rectangle. The array is laid out row by row from
 * index 0, with the rectangle width as the row stride.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.imaging2;

import com.belvovio.viewer.internal.drawing7.CellRange;
import com.belvovio.viewer.internal.drawing7.Rectangle2;
import com.belvovio.viewer.internal.c.a.ps.internal.graphics.Bitmap2;

public final class RasterPixels {
    private RasterPixels() {
    }

    public static void readPixels(Bitmap2 raster, int[] pixels) {
        // Reads the whole image by building a rectangle at the origin that is sized to the
        // raster's full width and height.
        readPixels(raster, pixels, new Rectangle2(0, 0, raster.getWidth47(), raster.getHeight42()));
    }

    public static void readPixels(Bitmap2 raster, int[] pixels, Rectangle2 rectangle) {
        int width = rectangle.getWidth();
        // The pixels array must hold at least width times height entries. For example, a 4 by 3
        // rectangle fills indices 0 to 11, and the row at y+1 starts at index 4.
        raster.getBufferedImage()
                .getRGB(rectangle.getX(),
                        rectangle.getY(),
                        width,
                        rectangle.getHeight(),
                        pixels,
                        0,
                        width);
    }

    public static void writePixels(Bitmap2 raster, int[] pixels, Rectangle2 rectangle, CellRange range) {
        int width = rectangle.getWidth();
        // Writes back in the same row-major layout that readPixels produces, so an array read from
        // a rectangle can be modified and stored back with the same rectangle.
        raster.getBufferedImage().setRGB(rectangle.getX(),
                rectangle.getY(),
                width, rectangle.getHeight(), pixels, 0, width);
    }
}
