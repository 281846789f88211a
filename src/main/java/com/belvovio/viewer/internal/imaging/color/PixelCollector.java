/*
 * Gathers pixel blocks delivered through render into one int buffer that covers a fixed region,
 * row by row with the region's width as stride. A block exactly matching the region becomes the
 * buffer itself, with no copy. Other blocks are clipped to the region and copied into a buffer
 * allocated on the first such block. getPixels stays null until a block matches or overlaps the
 * region.
 */
package com.belvovio.viewer.internal.imaging.color;

import com.belvovio.viewer.internal.render.callbacks.ScanlineSink;
import com.belvovio.viewer.internal.exceptions.OverflowException2;
import com.belvovio.viewer.internal.c.a.a.c.exceptions.XmpBaseException;
import com.belvovio.viewer.internal.drawing.PointInt;
import com.belvovio.viewer.internal.drawing.Rectangle2;

public class PixelCollector implements ScanlineSink {
    private int[] pixels;
    /**
     * The field initializer runs before this body, so region already holds a fresh Rectangle2 for
     * copyTo to fill.
     */
    public PixelCollector(Rectangle2 region) {
        region.copyTo(this.region);
    }

    Rectangle2 region = new Rectangle2();

    public final int[] getPixels() {
        return pixels;
    }

    public final void render(Rectangle2 rect, int[] data, PointInt srcLocation, PointInt dstLocation) {
        // A block equal to the region replaces any buffer built so far with the delivered array.
        if (rect.equals(this.region.toBounds())) {
            this.pixels = data;
        } else {
            Rectangle2 part = Rectangle2.intersect(this.region.toBounds(), rect.toBounds()).toBounds();
            // Blocks that do not overlap the region are ignored.
            if (part.getWidth() > 0 && part.getHeight() > 0) {
                if (this.pixels == null) {
                    try {
                        // Width times height is multiplied as long before narrowing, so the
                        // product is not first computed in int.
                        this.pixels = new int[(int) ((long) this.region.getWidth() * this.region.getHeight())];
                    } catch (OutOfMemoryError e) {
                        throw new XmpBaseException("Cannot allocate so many bytes. Use LoadPartialPixels instead.");
                    } catch (OverflowException2 e) {
                        throw new XmpBaseException("Cannot allocate so many bytes. Use LoadPartialPixels instead.");
                    }
                }

                // Offsets of the overlap's first row in each buffer; with rect top 10, width 100
                // and overlap top 12, srcTop is 200, and with region top 0, width 300, dstTop is
                // 3600.
                int srcTop = (part.getTop() - rect.getTop()) * rect.getWidth();
                int dstTop = (part.getTop() - this.region.getTop()) * this.region.getWidth();
                // When both span the same columns their rows are laid out alike, so the overlap is
                // one contiguous run copied at once.
                if (rect.getLeft() == this.region.getLeft() && rect.getRight() == this.region.getRight()) {
                    System.arraycopy(data, srcTop, this.pixels, dstTop, part.getWidth() * part.getHeight());
                } else {
                    // Otherwise each row starts at the overlap's left column and each index then
                    // advances by its own buffer's width per row.
                    int src = (srcTop + (part.getLeft() - rect.getLeft()));
                    int dst = (dstTop + (part.getLeft() - this.region.getLeft()));
                    int srcStride = rect.getWidth();
                    int dstStride = this.region.getWidth();
                    for (int v = 0; v < part.getHeight(); v++) {
                        System.arraycopy(data, src, this.pixels, dst, part.getWidth());
                        src += srcStride;
                        dst += dstStride;
                    }
                }
            }
        }
    }
}
