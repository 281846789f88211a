/*
 * Assembles a rectangular region of 64-bit pixels from tiles passed to process64, with no offset
 * shift. A tile exactly matching the region becomes the result array. Other tiles have their
 * overlap with the region copied into a buffer of region width times height, created on the first
 * partial tile. The 32-bit process method always throws, so this processor accepts only 64-bit
 * data.
 */
package com.belvovio.viewer.internal.c.a.i.internal.resampling;

import com.belvovio.viewer.internal.drawing3.LongPixelProcessor;
import com.belvovio.viewer.internal.drawing3.Point2;
import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.i.exceptions.ImagingException;
import com.belvovio.viewer.internal.c.a.i.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.TypeNames;

public class LongPixelRegionCopier implements LongPixelProcessor {

    private final Rectangle2 bounds = new Rectangle2();
    private long[] pixels64;

    public LongPixelRegionCopier(Rectangle2 bounds) {
        bounds.copyTo(this.bounds);
    }

    public Rectangle2 getBounds() {
        return bounds;
    }

    public long[] getPixels64() {
        return pixels64;
    }

    @Override
    public void process(Rectangle2 bounds, int[] pixels, Point2 source, Point2 offset) {
        throw new NotSupportedException(StringHelper.concat(new String[]{"The processor ", TypeNames.getType(this).getName(), " doesn't work with 32-bit data."}));
    }

    @Override
    public void process64(Rectangle2 bounds, long[] pixels, Point2 source, Point2 offset) {
        Rectangle2 thisBounds = this.bounds;

        // Shortcuts for at-once loading
        if (bounds.equals(thisBounds)) {
            // The caller's array is kept as the result without copying.
            pixels64 = pixels;
            return;
        }

        // Estimate intersection
        Rectangle2 inter = Rectangle2.intersect(thisBounds, bounds);
        int height = inter.getHeight();
        int width = inter.getWidth();

        // Tiles with no overlap are skipped before any allocation happens.
        if (width <= 0 || height <= 0) {
            return;
        }

        // Allocate memory or fail
        if (pixels64 == null) {
            try {
                // Width times height is multiplied in long; an OutOfMemoryError becomes an
                // ImagingException that points to partial loading.
                pixels64 = new long[(int) ((long) thisBounds.getWidth() * thisBounds.getHeight())];
            } catch (java.lang.OutOfMemoryError ex) {
                throw new ImagingException("Cannot allocate so many bytes. Use LoadPartialPixels instead.");
            }
        }

        // Calculate start offsets
        int fb = ((inter.getTop() - bounds.getTop()) * bounds.getWidth());
        // Both offsets count whole rows, using each array's own width as its stride.
        int tb = ((inter.getTop() - thisBounds.getTop()) * thisBounds.getWidth());

        // Avoid copying part by part if possible
        if (bounds.getLeft() == thisBounds.getLeft() && bounds.getRight() == thisBounds.getRight()) {
            // Example: for region 0,0 100x50 and tile 0,20 100x10, which share both edges, fb is 0
            // and tb is 2000, and one copy of 1000 longs fills rows 20 to 29.
            System.arraycopy(pixels, fb, pixels64, tb, width * height);
        } else {
            // For tiles narrower or offset sideways, both starts move to the overlap's first
            // column, then width longs are copied per row, stepping by each array's row width.
            fb += ((inter.getLeft() - bounds.getLeft()));
            tb += ((inter.getLeft() - thisBounds.getLeft()));
            int fw = bounds.getWidth();
            int tw = thisBounds.getWidth();
            for (int i = 0; i < height; i++) {
                System.arraycopy(pixels, fb, pixels64, tb, width);

                fb += fw;
                tb += tw;
            }
        }
    }
}
