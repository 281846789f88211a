/*
 * Assembles a rectangular region of raw pixel data, possibly packed below one byte per pixel, from
 * tiles passed to process. The line size from the raw data settings is the target's row stride. A
 * tile exactly matching the region becomes the result array. Otherwise a buffer of line size times
 * region height is allocated on first overlap and the tile's bytes are copied in, as whole rows
 * when left and right edges match, or row by row with byte columns derived from bits per pixel.
 * The Binding overload ignores its binding.
 */
package com.belvovio.viewer.internal.c.a.i.internal.resampling;

import com.belvovio.viewer.internal.drawing3.Binding;
import com.belvovio.viewer.internal.drawing3.Point2;
import com.belvovio.viewer.internal.drawing3.RawDataProcessor;
import com.belvovio.viewer.internal.drawing3.RawDataSettings2;
import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.i.exceptions.ImagingException;
import com.belvovio.viewer.internal.c.a.i.internal.Exceptions.ArgumentNullException;

public class RawDataRegionCopier implements RawDataProcessor {

    private final Rectangle2 bounds = new Rectangle2();
    private final RawDataSettings2 settings;
    private byte[] pixels;

    public RawDataRegionCopier(Rectangle2 bounds, RawDataSettings2 rawDataSettings) {
        if (rawDataSettings == null) {
            throw new ArgumentNullException("rawDataSettings");
        }

        bounds.copyTo(this.bounds);
        this.settings = rawDataSettings;
    }

    public final Rectangle2 getBounds() {
        return bounds;
    }

    public byte[] getPixels() {
        return pixels;
    }

    @Override
    public void process(Rectangle2 bounds, byte[] pixels, Point2 source, Point2 offset) {
        // Shortcuts for at-once loading
        if (bounds.equals(this.bounds)) {
            this.pixels = pixels;
            return;
        }

        // Estimate intersection
        Rectangle2 inter = Rectangle2.intersect(this.bounds, bounds);
        int height = inter.getHeight();

        if (inter.getWidth() <= 0 || height <= 0) {
            return;
        }

        // Allocate memory or fail
        if (this.pixels == null) {
            // Refuses any buffer size whose long product sets a bit above the low 32, before
            // attempting the allocation.
            if (((long) this.settings.getLineSize() * this.bounds.getHeight() & ~0xffffffffL) != 0L) {
                throw new ImagingException("Cannot allocate so many bytes. Use loadPartialRawData instead.");
            }

            try {
                this.pixels = new byte[this.settings.getLineSize() * this.bounds.getHeight()];
            } catch (java.lang.OutOfMemoryError ignored) {
                throw new ImagingException("Cannot allocate so many bytes. Use loadPartialRawData instead.");
            }
        }

        // Avoid copying part by part if possible
        if (bounds.getLeft() == this.bounds.getLeft() && bounds.getRight() == this.bounds.getRight()) {
            int fb = 0;
            // Here rows are line-size bytes in both arrays. A tile starting above the region skips
            // its leading rows in the source instead: tile top 0, region top 3 and line size 40
            // give fb 120 and tb 0.
            int tb = (bounds.getTop() - this.bounds.getTop()) * this.settings.getLineSize();
            if (tb < 0) {
                fb = tb * -1;
                tb = 0;
            }

            System.arraycopy(pixels, fb, this.pixels, tb, this.settings.getLineSize() * height);
            return;
        }

        int bitsPerPixel = this.settings.getPixelDataFormat().getBitsPerPixel();
        int fl;
        int fw;
        int tl;
        int tw;
        int fb;
        int tb;
        int shift;
        // fl and tl are the byte columns of the tile's and the region's left edges, fw is the
        // tile's bytes per row, and tw is the bytes the overlap covers per row. Example: at 4 bits
        // per pixel, a tile with left 3 and right 10 gives fl 12/8 = 1 and fw (40-1)/8 - 1 + 1 =
        // 4.
        fl = bounds.getLeft() * bitsPerPixel / 8;
        fw = (bounds.getRight() * bitsPerPixel - 1) / 8 - fl + 1;
        tl = this.bounds.getLeft() * bitsPerPixel / 8;
        tw = (inter.getRight() * bitsPerPixel - 1) / 8 - inter.getLeft() * bitsPerPixel / 8 + 1;

        // Calculate start offsets
        fb = 0;
        // tb counts target rows here, not bytes, and each loop pass turns it into a byte offset
        // through the line size.
        tb = bounds.getTop() - this.bounds.getTop();
        if (tb < 0) {
            // A tile that starts above the region skips its extra rows in the source, each fw
            // bytes long.
            fb = (this.bounds.getTop() - bounds.getTop()) * fw;
            tb = 0;
        }

        // shift is the byte distance of the tile's left edge from the region's left edge within a
        // target row; a negative value means the tile starts further left, so the source start
        // moves right instead.
        shift = fl - tl;
        if (shift < 0) {
            fb += shift * -1;
            shift = 0;
        }

        for (int i = 0; i < height; i += 1) {

            // Count final offsets for each line
            int offset1 = fb + (i * fw);
            // tb advances by one target row for each copied line.
            int offset2 = (tb++) * this.settings.getLineSize() + shift;

            System.arraycopy(pixels, offset1, this.pixels, offset2, tw);
        }
    }

    @Override
    public void process(Rectangle2 bounds, byte[] pixels, Point2 source, Point2 offset, Binding binding) {
        // The binding is not used; this call behaves exactly like the four-argument process.
        process(bounds, pixels, source, offset);
    }
}
