/*
 * Keeps an image's 32-bit ARGB pixels in one array laid out row by row over bounds, which are
 * fixed at construction. saveArgb32Pixels copies incoming rectangles into the array, clipped to
 * the bounds. process and loadPartialArgb32Pixels copy rectangles back out into caller buffers.
 * Raw-data access is not supported: isRawDataAvailable reports false and loadRawData throws.
 */
package com.belvovio.viewer.internal.imaging.pixels2;

import com.belvovio.viewer.internal.drawing3.DataLoader;
import com.belvovio.viewer.internal.drawing3.PixelProcessor;
import com.belvovio.viewer.internal.drawing3.Point2;
import com.belvovio.viewer.internal.drawing3.RasterImage2;
import com.belvovio.viewer.internal.drawing3.RawDataProcessor;
import com.belvovio.viewer.internal.drawing3.RawDataSettings2;
import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.drawing3.Size2;
import com.belvovio.viewer.internal.core.api.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.viewer.internal.c.a.i.internal.jpegheader.InvalidOperationException2;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.PixelSink;

public class ArgbRasterImage implements RasterImage2, PixelProcessor, DataLoader, PixelSink {
    private final Rectangle2 bounds;
    private int[] pixels;

    public ArgbRasterImage(final Rectangle2 rect) {
        bounds = rect.copy();
        allocatePixels();
    }

    /**
     * The bounds start at the origin, so pixel (x, y) is stored at x + y * width.
     */
    public ArgbRasterImage(final int width, final int height) {
        bounds = new Rectangle2(0, 0, width, height);
        allocatePixels();
    }

    public final Size2 getSize() {
        return bounds.getSize();
    }

    @Override
    public final Rectangle2 getBounds() {
        return bounds;
    }

    @Override
    public final int getWidth() {
        return bounds.getWidth();
    }

    @Override
    public final int getHeight() {
        return bounds.getHeight();
    }

    /**
     * Copies the part of rect that lies inside the image into pixels, as a packed block with
     * stride equal to the overlap width. pixels must hold exactly rect's area, or
     * InvalidOperationException2 is thrown before anything is copied.
     */
    @Override
    public final void process(final Rectangle2 rect, final int[] pixels, final Point2 pixelBounds,
                              final Point2 bottomRight) {
        if (pixels.length != rect.getWidth() * rect.getHeight()) {
            throw new InvalidOperationException2("Pixels array length must be equal to the bounds");
        }

        Rectangle2 intersectedRect = Rectangle2.intersect(bounds, rect);
        ArgbPixelUtils.copyRegionTo(this.pixels, bounds, pixels, intersectedRect);
    }

    @Override
    public final void saveArgb32Pixels(final Rectangle2 rect, final int[] pixels) {
        ArgbPixelUtils.copyPixels(this.pixels, bounds, pixels, rect);
    }

    /**
     * Both constructors call this only after bounds is set, because getWidth and getHeight read
     * bounds.
     */
    private void allocatePixels() {
        int width = getWidth();
        int height = getHeight();
        pixels = new int[width * height];
    }

    @Override
    public final boolean isRawDataAvailable() {
        return false;
    }

    @Override
    public final RawDataSettings2 getRawDataSettings() {
        return null;
    }

    @Override
    public final void loadRawData(final Rectangle2 rect, final RawDataSettings2 rawDataBounds,
                                  final RawDataProcessor rawDataProcessor) {
        throw new NotImplementedException();
    }

    /**
     * Fills a fresh buffer for actArea from the stored pixels, then hands it on with actArea's
     * corners as the two points. The local pixels shadows the field.
     */
    @Override
    public final void loadPartialArgb32Pixels(final Rectangle2 actArea, final PixelProcessor processor) {
        int[] pixels = new int[actArea.getWidth() * actArea.getHeight()];
        process(actArea, pixels,
                new Point2(bounds.getLeft(), bounds.getTop()),
                new Point2(bounds.getRight(), bounds.getBottom()));
        processor.process(actArea, pixels,
                new Point2(actArea.getLeft(), actArea.getTop()),
                new Point2(actArea.getRight(), actArea.getBottom()));
    }
}
