/*
 * Static helpers that copy ARGB pixels between an int array and a bitmap's RGB accessors, for the
 * whole image or one rectangular region.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p44;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.Bitmap2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ColorPalette4;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2;

public final class ImagePixels {
    private ImagePixels() {
    }

    /**
     * @param image  the image
     * @param pixels ARGB pixels
     */
    public static void getPixels(Bitmap2 image, int[] pixels) {
        // The region covers the full bitmap, so pixels must hold width*height entries.
        getPixelsInRegion(image, pixels, new Rectangle2(0, 0, image.getWidth(), image.getHeight()));
    }

    public static void getPixelsInRegion(Bitmap2 image, int[] pixels, Rectangle2 region) {
        int width = region.getWidth();
        // Offset 0 and a scan width equal to the region width pack rows back to back, so the array
        // needs at least width*height values.
        image.getSupportedFormats().getRGB(region.getX(), region.getY(), width, region.getHeight(), pixels, 0, width);
    }

    public static void setPixelsInRegion(Bitmap2 image, int[] pixels, Rectangle2 region, ColorPalette4 palette) {
        int width = region.getWidth();
        // Writes in the same packed row layout that getPixelsInRegion reads.
        image.getSupportedFormats().setRGB(region.getX(), region.getY(), width, region.getHeight(), pixels, 0, width);
    }
}
