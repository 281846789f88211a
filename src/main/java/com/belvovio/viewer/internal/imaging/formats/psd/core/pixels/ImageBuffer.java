/*
 * Keeps the pixels of one rectangle in an int array that is allocated once from the bounds,
 * exposing width and height as getMin and getMax. writePixels copies the part of a source
 * rectangle that overlaps the bounds through PixelOps.copyIntersection; writeRegion copies a
 * region through PixelOps.copyRegion. setPixelSink passes a zero-filled array of srcRect's size to
 * this buffer's writePixels and then to the given sink. isDirty, getSettings and processTo return
 * false, return null, and throw NotImplementedException2.
 */
package com.belvovio.viewer.internal.imaging.formats.psd.core.pixels;

import com.belvovio.viewer.internal.codepages.Point2;
import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.exceptions2.ArgumentException2;
import com.belvovio.viewer.internal.exceptions2.NotImplementedException2;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.BytePixelSink;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ManagedImage;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.PixelSink;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.Range;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.RawDataSettings2;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.RegionWriter;

/**
 * In-memory pixel color buffer
 * <p/>
 * Internal implementation
 */
public class ImageBuffer implements Range, PixelSink, RegionWriter, ManagedImage {
    private int[] pixels;
    private Rectangle2 bounds = new Rectangle2();

    /**
     * setBounds must run before allocatePixels, because the array size is read from the stored
     * bounds.
     */
    public ImageBuffer(Rectangle2 bounds) {
        setBounds(bounds);
        allocatePixels();
    }

    @Override
    public final Rectangle2 getBounds() {
        return bounds;
    }

    private void setBounds(Rectangle2 value) {
        bounds = value.copy();
    }

    @Override
    public final int getMin() {
        return bounds.getWidth();
    }

    @Override
    public final int getMax() {
        return bounds.getHeight();
    }

    @Override
    public final void writePixels(Rectangle2 srcRect, int[] srcPixels, Point2 destPoint, Point2 srcPoint) {
        // The source array must hold exactly srcRect's width times height, so a 4 by 3 rectangle
        // needs 12 ints; any other length raises ArgumentException2.
        if (srcPixels.length != srcRect.getWidth() * srcRect.getHeight()) {
            throw new ArgumentException2("Pixels array length must bu equal to bounds");
        }

        // Only the overlap of this buffer's bounds and srcRect is copied; parts of srcRect outside
        // the bounds are dropped.
        Rectangle2 intersection = Rectangle2.intersect(bounds, srcRect);
        PixelOps.copyIntersection(pixels, bounds, srcPixels, intersection);
    }

    @Override
    public final void writeRegion(Rectangle2 bounds, int[] pixels) {
        PixelOps.copyRegion(this.pixels, this.bounds, pixels, bounds);
    }

    private void allocatePixels() {
        // Width times height, so a 100 by 50 bounds gives 5000 ints.
        pixels = new int[getMin() * getMax()];
    }

    @Override
    public final boolean isDirty() {
        return false;
    }

    @Override
    public final RawDataSettings2 getSettings() {
        return null;
    }

    @Override
    public final void processTo(Rectangle2 srcRect, RawDataSettings2 destSettings, BytePixelSink destSink) {
        throw new NotImplementedException2();
    }

    @Override
    public final void setPixelSink(Rectangle2 srcRect, PixelSink sink) {
        // The array starts zero-filled and has srcRect's size, which satisfies the length check in
        // writePixels.
        int[] intermediateBuffer = new int[srcRect.getWidth() * srcRect.getHeight()];
        writePixels(srcRect, intermediateBuffer, new Point2(bounds.getLeft(), bounds.getTop()), new Point2(bounds.getRight(), bounds.getBottom()));
        sink.writePixels(srcRect, intermediateBuffer, new Point2(srcRect.getLeft(), srcRect.getTop()), new Point2(srcRect.getRight(), srcRect.getBottom()));
    }
}
