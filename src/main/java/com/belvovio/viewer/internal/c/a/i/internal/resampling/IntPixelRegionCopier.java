/*
 * Assembles a rectangular region of 32-bit pixels from tiles passed to process; each tile's
 * rectangle is first shifted by the stored offset. A tile equal to the region is kept as the
 * result array itself. Otherwise the overlap is copied into a buffer of region width times height,
 * which is allocated on first need. setBounds drops that buffer when the size changes, so the next
 * partial tile reallocates it.
 */
package com.belvovio.viewer.internal.c.a.i.internal.resampling;

import com.belvovio.viewer.internal.drawing3.PixelProcessor;
import com.belvovio.viewer.internal.drawing3.Point2;
import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.i.exceptions.ImagingException;

public class IntPixelRegionCopier implements PixelProcessor {

    private final Rectangle2 bounds = new Rectangle2();
    private final Point2 offset = new Point2();
    private int[] pixels;

    public IntPixelRegionCopier(Rectangle2 bounds) {
        bounds.copyTo(this.bounds);
    }

    public IntPixelRegionCopier(Rectangle2 bounds, Point2 offset) {
        bounds.copyTo(this.bounds);
        offset.copyTo(this.offset);
    }

    public final Rectangle2 getBounds() {
        return bounds;
    }

    public final void setBounds(Rectangle2 bounds) {
        if (bounds.getWidth() != this.bounds.getWidth() || bounds.getHeight() != this.bounds.getHeight()) {
            this.pixels = null;
        }
        bounds.copyTo(this.bounds);
    }

    public final int[] getPixels() {
        return pixels;
    }

    @Override
    public void process(Rectangle2 bounds, int[] pixels, Point2 source, Point2 offset) {
        // This shifts the caller's rectangle object in place, and the shifted rectangle is what
        // the rest of the method compares and indexes with.
        bounds.setX(bounds.getX() + this.offset.getX());
        bounds.setY(bounds.getY() + this.offset.getY());

        if (bounds.equals(this.bounds)) {
            // The caller's array becomes the result directly; no copy is made.
            this.pixels = pixels;
            return;
        }

        Rectangle2 inter = Rectangle2.intersect(this.bounds, bounds);
        int height = inter.getHeight();
        int width = inter.getWidth();

        // Tiles that do not overlap the region are ignored and never cause allocation.
        if (width <= 0 || height <= 0) {
            return;
        }

        if (this.pixels == null) {
            try {
                // Allocated once and then shared by later tiles, each of which fills only its own
                // overlap.
                this.pixels = new int[(int) ((long) this.bounds.getWidth() * this.bounds.getHeight())];
            } catch (java.lang.OutOfMemoryError ex) {
                throw new ImagingException("Cannot allocate so many bytes. Use LoadPartialPixels instead.");
            }
        }

        // fb and tb are row-start offsets in the tile and in the buffer. For example, a tile at
        // top 10 and width 64 with a region at top 0 and width 64 gives fb 0 and tb 640.
        int fb = ((inter.getTop() - bounds.getTop()) * bounds.getWidth());
        int tb = ((inter.getTop() - this.bounds.getTop()) * this.bounds.getWidth());

        // Avoid copying part by part if possible
        if (bounds.getLeft() == this.bounds.getLeft() && bounds.getRight() == this.bounds.getRight()) {
            // With matching left and right edges, rows are contiguous in both arrays, so a single
            // copy of width*height pixels moves the whole overlap.
            System.arraycopy(pixels, fb, this.pixels, tb, width * height);
        } else {
            // Otherwise both starts move to the overlap's first column, and each row is copied on
            // its own, each side advancing by its own row width.
            fb += ((inter.getLeft() - bounds.getLeft()));
            tb += ((inter.getLeft() - this.bounds.getLeft()));
            int fw = bounds.getWidth();
            int tw = this.bounds.getWidth();
            for (int i = 0; i < height; i++) {
                System.arraycopy(pixels, fb, this.pixels, tb, width);
                fb += fw;
                tb += tw;
            }
        }
    }
}
