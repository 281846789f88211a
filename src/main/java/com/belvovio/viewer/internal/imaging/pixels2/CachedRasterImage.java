/*
 * Holds an image's 32-bit pixels in a public row-major array of width by height, allocated by
 * every constructor. processArgb32 copies incoming rectangles into the array, clipped to
 * getBounds(). process and loadPartialArgb32Pixels copy an overlap out into a caller buffer. The
 * constructors that take a source pass its loader holder and source data to setSource but leave
 * the array zeroed. Rotating, dithering, caching and saving throw NotImplementedException.
 */
package com.belvovio.viewer.internal.imaging.pixels2;

import com.belvovio.viewer.internal.drawing3.DataLoader;
import com.belvovio.viewer.internal.drawing3.Palette;
import com.belvovio.viewer.internal.drawing3.PixelProcessor;
import com.belvovio.viewer.internal.drawing3.Point2;
import com.belvovio.viewer.internal.drawing3.RasterImage3;
import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.core.api.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.viewer.internal.c.a.i.internal.jpegheader.InvalidOperationException2;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.PixelSink;
import com.belvovio.viewer.internal.io.stream2.Stream2;

@Deprecated
public final class CachedRasterImage extends RasterImage3 implements PixelProcessor, DataLoader, PixelSink {
    /**
     * The array is row-major with stride width. It is public, so other code can read or replace it
     * directly.
     */
    public int[] pixels;
    private final int width;
    private final int height;

    public CachedRasterImage(final Rectangle2 rect) {
        this(rect.getWidth(), rect.getHeight());
    }

    /**
     * Only rect's size is used; its position is ignored.
     */
    public CachedRasterImage(final RasterImage3 source, final Rectangle2 rect) {
        this(rect.getWidth(), rect.getHeight());
        copyFrom(source);
    }

    public CachedRasterImage(final RasterImage3 source, final int width, final int height) {
        this(width, height);
        copyFrom(source);
    }

    public CachedRasterImage(final int width, final int height) {
        this.width = width;
        this.height = height;
        allocatePixels();
    }

    /**
     * Fixed at 32 because each pixel is one ARGB int.
     */
    @Override
    public int getBitsPerPixel() {
        return 32;
    }

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public void rotateFlip(final int rotateFlipType) {
        throw new NotImplementedException();
    }

    @Override
    public int getHeight() {
        return height;
    }

    /**
     * pixels must hold exactly rect's area. The overlap with getBounds() is then copied into it as
     * a packed block with stride equal to the overlap width.
     */
    @Override
    public void process(final Rectangle2 rect, final int[] pixels, final Point2 pixelBounds,
                        final Point2 bottomRight) {
        if (pixels.length != rect.getWidth() * rect.getHeight()) {
            throw new InvalidOperationException2("Pixels array length must be equal to the bounds");
        }

        Rectangle2 imageBounds = getBounds();
        Rectangle2 intersectedRect = Rectangle2.intersect(imageBounds, rect);
        ArgbPixelUtils.copyRegionTo(this.pixels, imageBounds, pixels, intersectedRect);
    }

    @Override
    public void loadPartialArgb32Pixels(final Rectangle2 actArea, final PixelProcessor processor) {
        int[] pixels = new int[actArea.getWidth() * actArea.getHeight()];
        Rectangle2 actBounds = getBounds();
        process(actArea, pixels,
                new Point2(actBounds.getLeft(), actBounds.getTop()),
                new Point2(actBounds.getRight(), actBounds.getBottom()));
        processor.process(actArea, pixels,
                new Point2(actArea.getLeft(), actArea.getTop()),
                new Point2(actArea.getRight(), actArea.getBottom()));
    }

    @Override
    protected void processArgb32(final Rectangle2 rect, final int[] pixels) {
        ArgbPixelUtils.copyPixels(this.pixels, getBounds(), pixels, rect);
    }

    private void allocatePixels() {
        pixels = new int[width * height];
    }

    /**
     * Replaces the array from the delegating constructor with a fresh zeroed one and copies no
     * pixel values. A null source leaves only that array.
     */
    private void copyFrom(final RasterImage3 source) {
        pixels = new int[width * height];
        if (source != null) {
            setSource(source.getDataLoaderHolder());
            setSource(source.sourceData);
        }
    }

    @Override
    public void dither(final int ditheringMethod, final int rgbPixelsCount,
                       final Palette palette) {
        throw new NotImplementedException();
    }

    @Override
    public boolean isCached() {
        return true;
    }

    @Override
    public void cacheData() {
        throw new NotImplementedException();
    }

    @Override
    protected void saveData(final Stream2 stream) {
        throw new NotImplementedException();
    }
}
