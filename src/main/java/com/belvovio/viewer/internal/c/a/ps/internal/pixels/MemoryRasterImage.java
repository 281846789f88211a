/*
 * Holds an ARGB pixel surface in an int array sized from a bounds rectangle, which keeps its given
 * origin or starts at 0,0 when built from a width and height. process checks the caller's array
 * length, clips the request to the bounds and extracts that area through PixelBlender.
 * loadPartialArgb32Pixels reads through process into a temporary buffer for another processor.
 * saveArgb32Pixels writes into the same array.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.pixels;

import com.belvovio.viewer.internal.drawing7.ConversionOptions;
import com.belvovio.viewer.internal.drawing7.DataLoader;
import com.belvovio.viewer.internal.drawing7.ISurface;
import com.belvovio.viewer.internal.drawing7.PixelProcessor;
import com.belvovio.viewer.internal.drawing7.RawDataLoader;
import com.belvovio.viewer.internal.drawing7.Rectangle2;
import com.belvovio.viewer.internal.drawing7.Size2;
import com.belvovio.viewer.internal.drawing7.Point2;
import com.belvovio.viewer.internal.c.a.ps.core.exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.NotImplementedException;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.XPathNode;

public class MemoryRasterImage implements ISurface, PixelProcessor, DataLoader, XPathNode {
    public MemoryRasterImage(Rectangle2 rect) {
        setBounds(rect);
        // This must follow setBounds, because allocatePixels reads the width and height from
        // bounds, and getBounds() would still be null before it.
        allocatePixels();
    }

    public MemoryRasterImage(int width, int height) {
        setBounds(new Rectangle2(0, 0, width, height));
        allocatePixels();
    }

    public final Size2 getSize() {
        return getBounds().getSize();
    }

    private Rectangle2 bounds;

    @Override
    public final Rectangle2 getBounds() {
        return bounds;
    }

    private void setBounds(Rectangle2 bounds) {
        this.bounds = bounds;
    }

    @Override
    public final int getWidth() {
        return getBounds().getWidth();
    }

    @Override
    public final int getHeight() {
        return getBounds().getHeight();
    }

    @Override
    public final void process(Rectangle2 pixelsRectangle, int[] pixels, Point2 start, Point2 end) {
        // A 20 by 2 request requires a 40-element array. The check runs before clipping, so the
        // length must match the full request, not just the overlap.
        if (pixels.length != pixelsRectangle.getWidth() * pixelsRectangle.getHeight()) {
            throw new ArgumentException("Pixels array length must bu equal to bounds");
        }

        Rectangle2 intersection = Rectangle2.intersect(getBounds(), pixelsRectangle);
        PixelBlender.extractArea(this.pixels, getBounds(), pixels, intersection);
    }

    @Override
    public final void saveArgb32Pixels(Rectangle2 rectangle, int[] pixels) {
        PixelBlender.copyRegion(this.pixels, getBounds(), pixels, rectangle);
    }

    private int[] pixels;

    private void allocatePixels() {
        pixels = new int[getWidth() * getHeight()];
    }

    @Override
    public final boolean isRawDataAvailable() {
        // Returns false, and getRawDataSettings returns null, so this surface offers no raw
        // settings to pair with loadRawData.
        return false;
    }

    @Override
    public final ConversionOptions getRawDataSettings() {
        return null;
    }

    @Override
    public final void loadRawData(Rectangle2 rectangle, ConversionOptions rawDataSettings, RawDataLoader rawDataLoader) {
        throw new NotImplementedException();
    }
    
    @Override
    public final void loadPartialArgb32Pixels(Rectangle2 rectangle, PixelProcessor partialPixelLoader) {
        // The buffer is sized to the whole rectangle, so 8 by 8 gives 64 ints, even when only part
        // of that rectangle overlaps the bounds.
        int[] buffer = new int[rectangle.getWidth() * rectangle.getHeight()];

        // load this image's pixels into the buffer
        process(rectangle, buffer, new Point2(getBounds().getLeft(), getBounds().getTop()),
                new Point2(getBounds().getRight(), getBounds().getBottom()));

        // process loaded data
        partialPixelLoader.process(rectangle, buffer, new Point2(rectangle.getLeft(), rectangle.getTop()),
                new Point2(rectangle.getRight(), rectangle.getBottom()));
    }
}
