/*
 * Stores 32-bit pixels for a width by height area in an int array, acting both as a
 * RasterImageBase and as a PixelSink. Constructors size the array from a rectangle or from
 * explicit dimensions. Some of them then pass another raster's pixel data on through setPixelData.
 * Writes go through PixelOps using getBounds() from the base class, and getMin and getMax return
 * width and height. Saving, caching and processWith throw NotImplementedException2, while isCached
 * always returns true.
 */
package com.belvovio.viewer.internal.imaging.formats.psd.core.pixels;

import com.belvovio.viewer.internal.codepages.Point2;
import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.exceptions2.ArgumentException2;
import com.belvovio.viewer.internal.exceptions2.NotImplementedException2;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.PixelSink;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.RasterImageBase;
import com.belvovio.viewer.internal.thirdparty.imaging.psd.runtime.io.StreamContainer;

/**
 * In-memory pixel color buffer. (Deprecated)
 */
@Deprecated
public final class LegacyRasterBuffer extends RasterImageBase implements PixelSink {

    /**
     * Allocated in allocate and allocated again at the same size in copyFrom.
     */
    private int[] pixels;
    private int width;
    private int height;

    public LegacyRasterBuffer(Rectangle2 bounds) {
        this(bounds.getWidth(), bounds.getHeight());
    }

    /**
     * Only the width and height of bounds are used here; its position is not stored by this class.
     */
    public LegacyRasterBuffer(RasterImageBase source, Rectangle2 bounds) {
        this(bounds.getWidth(), bounds.getHeight());
        copyFrom(source);
    }

    public LegacyRasterBuffer(RasterImageBase source, int width, int height) {
        this(width, height);
        copyFrom(source);
    }

    /**
     * Width and height must be assigned before allocate, because the array size comes from getMin
     * times getMax.
     */
    public LegacyRasterBuffer(int width, int height) {
        this.width = width;
        this.height = height;
        allocate();
    }

    @Override
    public int getBitsPerComponent() {
        return 32;
    }

    @Override
    public int getMin() {
        return width;
    }

    @Override
    public void processWith(int exportFormat) {
        throw new NotImplementedException2();
    }

    @Override
    public int getMax() {
        return height;
    }

    @Override
    public final void writePixels(Rectangle2 srcRect, int[] srcPixels, Point2 destPoint, Point2 srcPoint) {
        // The array length must equal srcRect's width times height, so a 2 by 5 rectangle needs 10
        // ints; any other length raises ArgumentException2.
        if (srcPixels.length != srcRect.getWidth() * srcRect.getHeight()) {
            throw new ArgumentException2("Pixels array length must bu equal to bounds");
        }
        // Only the overlap of getBounds() and srcRect is written into the array.
        Rectangle2 intersection = Rectangle2.intersect(getBounds().copy(), srcRect.copy()).copy();
        PixelOps.copyIntersection(pixels, getBounds().copy(), srcPixels, intersection.copy());
    }

    @Override
    public final void setPixelSink(Rectangle2 srcRect, PixelSink sink) {
        // This zero-filled array of srcRect's size is given first to this buffer's writePixels,
        // then to the sink together with srcRect's corner points.
        int[] intermediateBuffer = new int[srcRect.getWidth() * srcRect.getHeight()];
        Point2 p0 = new Point2(getBounds().getLeft(), getBounds().getTop());
        Point2 p1 = new Point2(getBounds().getRight(), getBounds().getBottom());
        writePixels(srcRect.copy(), intermediateBuffer, p0.copy(), p1.copy());
        Point2 p2 = new Point2(srcRect.getLeft(), srcRect.getTop());
        Point2 p3 = new Point2(srcRect.getRight(), srcRect.getBottom());
        sink.writePixels(srcRect.copy(), intermediateBuffer, p2.copy(), p3.copy());
    }

    @Override
    protected void loadRegion(Rectangle2 bounds, int[] pixels) {
        // Copies between this buffer's array and the caller's array for the given bounds, using
        // getBounds() as the layout of this buffer.
        PixelOps.copyRegion(this.pixels, getBounds().copy(), pixels, bounds.copy());
    }

    private void allocate() {
        pixels = new int[getMin() * getMax()];
    }

    /**
     * Replaces the array with a fresh zero-filled one of the same size. For a non-null source it
     * then hands source.getPixelData() to setPixelData; a null source leaves every pixel at 0.
     */
    private void copyFrom(RasterImageBase source) {
        pixels = new int[this.getMin() * this.getMax()];
        if (source != null) {
            setPixelData(source.getPixelData());
        }
    }

    @Override
    protected void saveData(StreamContainer sink) {
        throw new NotImplementedException2();
    }

    @Override
    public boolean isCached() {
        return true;
    }

    @Override
    public void cacheData() {
        throw new NotImplementedException2();
    }
}
