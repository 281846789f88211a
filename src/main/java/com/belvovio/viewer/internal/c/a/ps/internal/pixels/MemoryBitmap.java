/*
 * Keeps a whole image at 32 bits per pixel in one int array of width times height, which is
 * allocated when the size is set and again when copying from a source image. Reads go through
 * process, which checks the caller's array and extracts the part that overlaps getBounds() through
 * PixelBlender. Writes from savePixelsInternal go into the same array.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.pixels;

import com.belvovio.viewer.internal.drawing7.ColorPalette2;
import com.belvovio.viewer.internal.drawing7.PixelProcessor;
import com.belvovio.viewer.internal.drawing7.DataLoader;
import com.belvovio.viewer.internal.drawing7.Point2;
import com.belvovio.viewer.internal.drawing7.RasterImage3;
import com.belvovio.viewer.internal.drawing7.Rectangle2;
import com.belvovio.viewer.internal.c.a.ps.core.exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.NotImplementedException;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.XPathNode;
import com.belvovio.viewer.internal.c.a.ps.internal.crypto.ProtectionSettings;
import com.belvovio.viewer.internal.c.a.ps.io.streams.Stream;

public final class MemoryBitmap extends RasterImage3 implements PixelProcessor, DataLoader, XPathNode {
    public MemoryBitmap(Rectangle2 rectangle) {
        this(rectangle.getWidth(), rectangle.getHeight());
    }

    public MemoryBitmap(RasterImage3 source, Rectangle2 rectangle) {
        this(rectangle.getWidth(), rectangle.getHeight());
        // The delegated constructor has already set width and height, so copyFrom can size its
        // array before it pulls in the source's pixels.
        copyFrom(source);
    }

    public MemoryBitmap(RasterImage3 source, int x, int y) {
        // x and y are passed on as width and height, so x = 640 and y = 480 give a buffer of
        // 307200 ints.
        this(x, y);
        copyFrom(source);
    }

    public MemoryBitmap(int width, int height) {
        this.width = width;
        this.height = height;
        // This call must come after the two assignments, since the array length is read back
        // through getWidth() and getHeight(). Before them both would be zero and the array would
        // be empty.
        getDataCache();
    }

    private int width;

    @Override
    public int getBitsPerPixel() {
        return 32;
    }

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public void rotateFlip(int rotateFlipType) {
        throw new NotImplementedException();
    }


    private int height;

    @Override
    public int getHeight() {
        return height;
    }

    @Override
    public final void process(Rectangle2 pixelsRectangle, int[] pixels, Point2 start, Point2 end) {
        // A 4 by 3 rectangle needs exactly 12 ints, and any other length is rejected before
        // anything is copied.
        if (pixels.length != pixelsRectangle.getWidth() * pixelsRectangle.getHeight()) {
            throw new ArgumentException("Pixels array length must bu equal to bounds");
        }

        // Only the overlap between the request and this image's bounds is passed on to the
        // extraction.
        Rectangle2 intersection = Rectangle2.intersect(getBounds(), pixelsRectangle);
        PixelBlender.extractArea(this.pixels, getBounds(), pixels, intersection);
    }

    @Override
    public final void loadPartialArgb32Pixels(Rectangle2 rectangle, PixelProcessor partialPixelLoader) {
        // There is one int per requested pixel, so 10 by 5 gives 50 slots. process fills the
        // buffer, and then it goes to the other processor with the rectangle's own corners.
        int[] buffer = new int[rectangle.getWidth() * rectangle.getHeight()];

        // load this image's pixels into the buffer
        process(rectangle, buffer, new Point2(getBounds().getLeft(), getBounds().getTop()),
                new Point2(getBounds().getRight(), getBounds().getBottom()));

        // process loaded data
        partialPixelLoader.process(rectangle, buffer, new Point2(rectangle.getLeft(), rectangle.getTop()),
                new Point2(rectangle.getRight(), rectangle.getBottom()));
    }

    @Override
    protected void savePixelsInternal(Rectangle2 rectangle, int[] pixels) {
        PixelBlender.copyRegion(this.pixels, getBounds(), pixels, rectangle);
    }

    private int[] pixels;

    private void getDataCache() {
        pixels = new int[getWidth() * getHeight()];
    }

    @ProtectionSettings.SettingsContainer(items =
            {
                    @ProtectionSettings(name = "virtualization", required = false),
                    @ProtectionSettings(name = "homomorphic encryption", required = true) })
    private void copyFrom(RasterImage3 source) {
        // Replaces the constructor's array with a new one of the same size, so a null source
        // leaves every pixel at zero.
        pixels = new int[getWidth() * getHeight()];
        if (source != null) {
            copyFrom(source.getPixelSource());
        }
    }

    @Override
    public void dither(int ditheringMethod, int bitsCount, ColorPalette2 customPalette) {
        throw new NotImplementedException();
    }

    @Override
    public boolean isCached() {
        // Reports true because all pixels already sit in the in-memory array from construction on.
        return true;
    }

    @Override
    public void cacheData() {
        throw new NotImplementedException();
    }

    @Override
    protected void saveData(Stream stream) {
        throw new NotImplementedException();
    }
}
