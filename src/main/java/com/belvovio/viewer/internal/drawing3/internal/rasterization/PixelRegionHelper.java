/*
 * Copies int pixels between an int array and a rectangle of a Bitmap2's native image with getRGB
 * and setRGB. The scan width equals the rectangle width, so rows are packed back to back in the
 * array. A region whose top or left lies at or beyond the bitmap edge counts as absent: reads
 * zero-fill the array and writes return without changing anything.
 */
package com.belvovio.viewer.internal.drawing3.internal.rasterization;

import com.belvovio.viewer.internal.drawing3.ContextPolicies;
import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.drawing6.Bitmap2;

import java.util.Arrays;

public final class PixelRegionHelper {

    private PixelRegionHelper() {
    }

    public static void readPixels(Bitmap2 bitmap, int[] pixelData) {
        // Reads the whole bitmap, so pixelData must hold at least width × height ints.
        PixelRegionHelper.readPixels(bitmap, pixelData, new Rectangle2(0, 0, bitmap.getPixelWidth(), bitmap.getPixelHeight()));
    }

    public static void readPixels(Bitmap2 bitmap, int[] pixelData, Rectangle2 rect) {
        boolean regionNotAvailable = (rect.getTop() >= bitmap.getPixelHeight()) || (rect.getLeft() >= bitmap.getPixelWidth());

        if (regionNotAvailable) {
            Arrays.fill(pixelData, 0);
        } else {
            int width = rect.getWidth();
            // Row r of the region starts at index r × width, so a 4x3 rectangle fills 12 ints.
            // Only the top and left are checked, so a region that starts inside the bitmap is
            // passed on as given.
            bitmap.getNativeImage().getRGB(rect.getX(), rect.getY(), width, rect.getHeight(), pixelData, 0, width);
        }
    }

    public static void writePixelsRegion(Bitmap2 bitmap, int[] pixelData, Rectangle2 rect, ContextPolicies isPreserveImageFormat) {
        // Regions starting outside the bitmap are ignored.
        boolean regionOutOfBounds = (rect.getTop() >= bitmap.getPixelHeight()) || (rect.getLeft() >= bitmap.getPixelWidth());

        if (regionOutOfBounds) {
            return;
        } else {
            int width = rect.getWidth();
            // Uses the same packed layout as readPixels, so an array read from a rectangle can be
            // written back to the same rectangle.
            bitmap.getNativeImage().setRGB(rect.getX(), rect.getY(), width, rect.getHeight(), pixelData, 0, width);
        }
    }


}
