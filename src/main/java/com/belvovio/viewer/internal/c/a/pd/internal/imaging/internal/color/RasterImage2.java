/*
 * Provides the pixel-changing operations of a raster image: right-angle rotations and flips,
 * free-angle rotation, cropping, dithering, pixel writes and canvas output. Each operation ends by
 * building a new CachedRasterBitmap2 and installing it through replacePixels, which swaps the
 * image source, updates the size and calls onPixelsChanged. Rotations and flips first pass the
 * current pixels through applyCache into a PixelCache subclass. That subclass places every pixel
 * at its transformed position. renderTo then copies the cache into the new bitmap through
 * PixelWriter. Two static settings are shared by every instance: cacheMode picks the storage that
 * each new PixelCache uses, and maxPixels caps the size of each rectangle that PixelWriter copies.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.color;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.OutOfMemoryException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.arrays.ArrayAllocator;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.cache.CachedRasterBitmap2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.core.CanvasWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.core.ColorPalette2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.core.FrameWriteCallback;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.core.ImageSource;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.core.RectangleCallback;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dithering2.Dithering;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.errors.ImageException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ByteConverter2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.MathUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.MemoryStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;

/**
 * Subclasses must implement setSize, which replacePixels calls with the new bitmap's dimensions,
 * and may override onPixelsChanged to react after every replacement.
 */
public abstract class RasterImage2 extends RasterImage3 {

    /**
     * Shared by all images and read only in the PixelCache constructor, so a change affects only
     * caches created afterwards; the default 0 equals ImageCacheMode.regularMode.
     */
    private static int cacheMode;
    /**
     * A value of 0 or below turns off the per-rectangle limit in PixelWriter.invoke; the default
     * is 0.
     */
    private static int maxPixels;

    public static int getCacheMode() {
        return cacheMode;
    }

    public static void setCacheMode(int mode) {
        cacheMode = mode;
    }

    public static int getMaxPixels() {
        return maxPixels;
    }

    public static void setMaxPixels(int pixels) {
        maxPixels = pixels;
    }

    protected RasterImage2() {
    }

    protected RasterImage2(ColorPalette2 palette) {
        super(palette);
    }

    /**
     * Creates new canvas writer.
     *
     * @param width  Image width.
     * @param height Image height.
     * @return Instance of canvas writer.
     */
    CanvasWriter createCanvas(int width, int height) {
        // The canvas writes into its own bitmap, and the image is replaced only when complete is
        // called on it.
        return new CanvasTarget(this, width, height);
    }

    /**
     * Sets new image size.
     *
     * @param width  Width.
     * @param height Height.
     */
    protected abstract void setSize(int width, int height);

    /**
     * Callback that might be used by implementers.
     */
    protected void onPixelsChanged() {
    }

    @Override
    public final boolean isStreamSeekable() {
        // This becomes true once setPixels, flushStream or any transform has installed a
        // CachedRasterBitmap2 as the inner object.
        return TypeHelper.isOfType((getInnerObject()), (CachedRasterBitmap2.class));
    }

    @Override
    public final void flushStream() {
        // An empty rectangle with null pixels writes nothing. The call only turns a non-cached
        // source into a cached copy of its current pixels, and does nothing when the source is
        // already cached.
        setPixels(Rectangle2.getEmpty().toRectangle(), (int[]) null);
    }

    @Override
    public final void setResolutionWithUnit(int newHorizontalResolution, int newVerticalResolution, int unit) {
        ResolutionHelper.apply(this, newHorizontalResolution, newVerticalResolution, unit);
    }

    @Override
    protected final void setPixels(Rectangle2 rectangle, int[] pixels) {
        // The first write to a non-cached image copies the whole image into a new cached bitmap
        // and installs that bitmap, so later writes go straight into the cache.
        if (!TypeHelper.isOfType((getInnerObject()), (CachedRasterBitmap2.class))) {
            CachedRasterBitmap2 bitmap = null;
            try {
                // The copy keeps the current size and palette so that replacePixels leaves the
                // dimensions and colors as they were.
                bitmap = new CachedRasterBitmap2(getWidth(), getHeight());
                bitmap.setPalette(getPalette());
                // When the new pixels cover the whole image, the old pixels would be overwritten
                // anyway, so copying them first is skipped.
                if (Rectangle2.coversFully(rectangle, getBounds()) && pixels != null) {
                    bitmap.savePixels(rectangle.toRectangle(), pixels);
                } else {
                    // Otherwise the current image is rendered into the bitmap first, so pixels
                    // outside the written rectangle keep their old values. A null pixels array
                    // means only that copy is made.
                    TiffFrameCallback frame = new TiffFrameCallback(bitmap);
                    fillRegion(getBounds().toRectangle(), frame);
                    if (pixels != null) {
                        bitmap.savePixels(rectangle.toRectangle(), pixels);
                    }
                }
            } catch (RuntimeException ex) {
                // The half-built bitmap is released before rethrowing, and replacePixels is never
                // reached, so the image keeps its old source.
                if (bitmap != null) {
                    bitmap.dispose();
                }

                throw ex;
            }
            replacePixels(bitmap);
        } else if (pixels != null) {
            // An image that is already cached is updated in place, and null pixels leave it
            // unchanged.
            TypeHelper.<CachedRasterBitmap2>cast(getInnerObject(), CachedRasterBitmap2.class).savePixels(rectangle.toRectangle(), pixels);
        }
    }

    @Override
    public final void rotateFlip(int rotateFlipType) {
        // 0 and 14 leave the image unchanged
        if (rotateFlipType == 14 || rotateFlipType == 0) {
            return;
        }

        // Declared outside the try so that the finally block can release whichever cache was
        // created.
        PixelCache cache = null;
        try {
            // Each pair of codes selects the same transform. Quarter turns, transposes and
            // transverses build their cache with width and height swapped, because the output is
            // turned on its side. For example, a 3x2 image gets a 2x3 cache.
            switch (rotateFlipType) {
                case 1:
                case 15:
                    cache = new Rotate90CwCache(getHeight(), getWidth());
                    break;
                case 2:
                case 12:
                    cache = new Rotate180Cache(getWidth(), getHeight());
                    break;
                case 3:
                case 13:
                    cache = new Rotate270Cache(getHeight(), getWidth());
                    break;
                case 4:
                case 10:
                    cache = new FlipHorizontalCache(getWidth(), getHeight());
                    break;
                case 5:
                case 11:
                    cache = new TransposeCache(getHeight(), getWidth());
                    break;
                case 6:
                case 8:
                    cache = new FlipVerticalCache(getWidth(), getHeight());
                    break;
                case 7:
                case 9:
                    cache = new TransverseCache(getHeight(), getWidth());
                    break;
                default:
                    // Unsupported codes throw before any cache exists, so the finally block has
                    // nothing to dispose and the image is left as it was.
                    throw new ImageException("Unsupported rotate flip operation.");
            }

            // applyCache feeds the current pixels into the cache through writeFrame, and renderTo
            // then copies the finished cache into a new bitmap that becomes the image source.
            applyCache(getBounds().toRectangle(), cache);
            renderTo(cache.getWidth(), cache.getHeight(), cache);
        } finally {
            // The cache is only a staging buffer. Its pixels have been copied into the new bitmap
            // by this point, and disposing it releases its stream when it has one.
            if (cache != null) {
                cache.dispose();
            }
        }
    }

    @Override
    protected void onPaletteChanging(ColorPalette2 oldPalette, ColorPalette2 newPalette) {
        // The cached bitmap keeps its own palette, so it receives the new palette before the base
        // class handles the change.
        if (TypeHelper.isOfType((getInnerObject()), (CachedRasterBitmap2.class))) {
            TypeHelper.<CachedRasterBitmap2>cast(getInnerObject(), CachedRasterBitmap2.class).setPalette(newPalette);
        }

        super.onPaletteChanging(oldPalette, newPalette);
    }

    @Override
    public void rotate(float angle, boolean resize, int color) {
        checkNotDisposed();

        PixelCache cache = null;
        try {
            // Normalizing brings the angle into [0, 360), so -30 becomes 330 and 725 becomes 5.
            angle = RotateCache.normalizeAngle(angle);
            // A normalized angle is never negative, so this test passes only for exactly 0, which
            // leaves the image untouched and creates no cache.
            if (angle < Float.MIN_VALUE) {
                return;
            }

            // With resize, the cache grows to the bounding box of the rotated image; without it,
            // the cache keeps the original size and the corners that rotate out are lost.
            cache = RotateCache.create(getWidth(), getHeight(), angle, resize, color);

            applyCache(getBounds().toRectangle(), cache);
            renderTo(cache.getWidth(), cache.getHeight(), cache);
        } finally {
            if (cache != null) {
                cache.dispose();
            }
        }
    }

    @Override
    public void crop(Rectangle2 rectangle) {
        checkNotDisposed();

        // An empty rectangle, or one with a negative origin or size, is rejected before any memory
        // is allocated.
        if (rectangle.isEmpty() || rectangle.getX() < 0 || rectangle.getY() < 0 || rectangle.getWidth() < 0 || rectangle.getHeight() < 0) {
            throw new ArgumentException("Rectangle incorrect.", "rectangle");
        }

        // The whole crop must lie inside the image, so readRegion never reads outside it. For
        // example, (90, 0, 20, 10) on a 100-pixel-wide image fails here.
        if (!getBounds().contains(rectangle.toRectangle())) {
            throw new ArgumentException("Rectangle must be contained in the image bounds.", "rectangle");
        }

        CachedRasterBitmap2 bitmap = null;
        try {
            // The new bitmap has exactly the crop's size, and replacePixels later shrinks the
            // image to that size. For example, cropping (10, 10, 50, 20) yields a 50x20 image.
            bitmap = new CachedRasterBitmap2(rectangle.getWidth(), rectangle.getHeight());

            int[] pixels = readRegion(rectangle.toRectangle());
            // The region comes back row-major with the crop's size, so it is written as the whole
            // of the new bitmap, starting at the empty point.
            bitmap.savePixels(new Rectangle2(Point2.getEmpty().duplicate(), rectangle.getSize().duplicate()), pixels);
        } catch (RuntimeException ex) {
            if (bitmap != null) {
                bitmap.dispose();
            }

            // Any runtime failure while reading or saving frees the bitmap and is wrapped in an
            // ImageException; the image keeps its old pixels.
            throw new ImageException("Can't clone cache image.", ex);
        }

        // The replacement happens outside the try, so a failure here is not wrapped.
        replacePixels(bitmap);
    }

    @Override
    public void dither(int ditheringMethod, int bitsPerPixel, ColorPalette2 palette) {
        checkNotDisposed();

        CachedRasterBitmap2 bitmap = null;
        try {
            // The dithered result needs a bitmap of the same size as the image, because every
            // pixel is rewritten.
            bitmap = new CachedRasterBitmap2(getWidth(), getHeight());

            TiffFrameCallback frame = new TiffFrameCallback(bitmap);
            // The dithering object gets the frame callback at creation, so its output lands in the
            // new bitmap while applyCache feeds it the current pixels.
            Dithering dithering = Dithering.create(ditheringMethod, bitsPerPixel, palette, getWidth(), getHeight(), getBounds().toRectangle(), frame);
            applyCache(getBounds().toRectangle(), dithering);
        } catch (RuntimeException ex) {
            if (bitmap != null) {
                bitmap.dispose();
            }
            // The partly filled bitmap is freed and the image keeps its old source when dithering
            // fails.
            throw new ImageException("Can't perform dithering.", ex);
        }

        replacePixels(bitmap);
    }

    /**
     * Replaces current source to the specified image.
     *
     * @param bitmap Cache image.
     */
    protected void replacePixels(CachedRasterBitmap2 bitmap) {
        // The bitmap becomes the new pixel source, which also makes isStreamSeekable return true.
        setSource((ImageSource) bitmap);

        // A null bitmap clears the source but leaves the recorded size unchanged.
        if (bitmap != null) {
            setSize(bitmap.getWidth(), bitmap.getHeight());
        }

        // This is called on every replacement, including the null case, so subclasses are notified
        // of each change.
        onPixelsChanged();
    }

    private void renderTo(int width, int height, PixelCache cache) {
        // The bitmap takes the cache's dimensions, which may differ from the image's after a
        // quarter turn or a resized rotation.
        CachedRasterBitmap2 bitmap = new CachedRasterBitmap2(width, height);
        try {
            bitmap.setPalette(getPalette());

            PixelWriter writer = new PixelWriter(cache, bitmap);
            // The processor calls the writer's invoke for rectangles covering the new area, and
            // each call copies its rectangle from the cache into the bitmap.
            PartialAreaProcessor.process(new Rectangle2(0, 0, width, height), writer);
        } catch (RuntimeException ex) {
            // On failure the new bitmap is freed and the image keeps its previous source; the
            // caller's finally block still disposes the cache.
            bitmap.dispose();
            throw ex;
        }

        replacePixels(bitmap);
    }

    /**
     * Copies rectangles from a PixelCache into the bitmap that will replace the image. It reads
     * from whichever backing the cache holds: int array, byte array or stream.
     */
    private static class PixelWriter implements RectangleCallback {
        private final PixelCache source;
        private final CachedRasterBitmap2 target;

        public PixelWriter(PixelCache source, CachedRasterBitmap2 target) {
            this.source = source;
            this.target = target;
        }

        @Override
        public void invoke(Rectangle2 rectangle) {
            // A rectangle larger than the limit is refused. For example, with maxPixels 1000, a
            // 40x30 rectangle of 1200 pixels throws, while a limit of 0 allows any size.
            if (getMaxPixels() > 0 && rectangle.getWidth() * rectangle.getHeight() > getMaxPixels())
                throw new OutOfMemoryException();

            int targetWidth = rectangle.getWidth();
            int targetHeight = rectangle.getHeight();
            int targetLeft = rectangle.getLeft();
            int targetTop = rectangle.getTop();

            // The target bitmap was created with the cache's dimensions, so its width is also the
            // row stride of the cache buffer.
            int sourceWidth = target.getWidth();
            int sourceHeight = target.getHeight();

            if (source.getIntPixels() != null) {
                // A rectangle that covers the whole cache is saved directly from the cache's array
                // with no copy.
                if (targetLeft == 0 && targetTop == 0 && targetWidth == sourceWidth && targetHeight == sourceHeight) {
                    //source is not just clipped. overwrite all pixels
                    target.savePixels(rectangle.toRectangle(), source.getIntPixels());
                } else {
                    //copy the clipped area out of the source
                    int[] pixels = new int[targetWidth * targetHeight];

                    int to = 0;
                    int from = 0;
                    int[] sourcePixels = source.getIntPixels();
                    // Each row is copied from the cache at the rectangle's offset. For example,
                    // with stride 10, left 2, top 3 and width 4, row 0 reads source indexes 32 to
                    // 35 into pixels 0 to 3.
                    for (int ii = 0; ii < targetHeight; ii++) {
                        to = ii * targetWidth;
                        from = (ii + targetTop) * sourceWidth;
                        for (int i = 0; i < targetWidth; i++) {
                            pixels[i + to] = sourcePixels[i + targetLeft + from];
                        }
                    }

                    target.savePixels(rectangle.toRectangle(), pixels);
                }
            } else if (source.getBytePixels() != null) {
                // Byte-backed caches hold four bytes per pixel. Each pixel is read with the same
                // converter the caches use to write it, at byte offset pixel index times 4.
                int[] pixels = new int[targetWidth * targetHeight];
                byte[] buffer = source.getBytePixels();

                int to, from;
                for (int ii = 0; ii < targetHeight; ii++) {
                    to = ii * targetWidth;
                    from = (ii + targetTop) * sourceWidth;
                    for (int i = 0; i < targetWidth; i++) {
                        pixels[i + to] = PixelConverter.readInt(buffer, (i + targetLeft + from) * 4);
                    }
                }

                target.savePixels(rectangle.toRectangle(), pixels);
            } else {
                byte[] buffer = new byte[4];
                int[] pixels = new int[targetWidth * targetHeight];

                // Stream-backed caches are read through a wrapper that seeks to each pixel's four
                // bytes, decoded with the converter the caches use for their stream writes.
                BinaryStream sourceStream = new BinaryStream(new MemoryStream2(source.getStream().getStream()));
                try {
                    int to, from, index;
                    for (int ii = 0; ii < targetHeight; ii++) {
                        to = ii * targetWidth;
                        from = (ii + targetTop) * sourceWidth;
                        for (int i = 0; i < targetWidth; i++) {
                            index = (i + targetLeft + from) * 4;
                            int pixelIndex = i + to;

                            sourceStream.seek(index, 0);
                            // A short read means the stream holds fewer bytes than the cache size
                            // implies, so the copy stops with an error rather than filling in
                            // wrong colors.
                            if (sourceStream.read(buffer) != buffer.length) {
                                throw new ImageException("Cannot read color data. Unable to continue execution.");
                            }

                            pixels[pixelIndex] = ByteConverter2.readInt32(buffer, 0);
                        }
                    }
                } finally {
                    if (sourceStream != null) {
                        sourceStream.dispose();
                    }
                }

                target.savePixels(rectangle.toRectangle(), pixels);

            }
        }
    }

    /**
     * Collects canvas output in its own bitmap and hands that bitmap to the owner only when
     * complete is called.
     */
    private static class CanvasTarget extends DisposableObject2 implements CanvasWriter {

        private final RasterImage2 owner;

        private CachedRasterBitmap2 bitmap;

        public CanvasTarget(RasterImage2 owner, int width, int height) {
            this.bitmap = new CachedRasterBitmap2(width, height);
            this.owner = owner;
        }

        @Override
        public void write(int[] pixels, Rectangle2 rectangle, Point2 point, Point2 point1) {
            // Only the rectangle and pixels are used; both point arguments are ignored.
            bitmap.savePixels(rectangle.toRectangle(), pixels);
        }

        @Override
        public void complete() {
            // Ownership of the bitmap passes to the image here.
            owner.replacePixels(bitmap);
            // Clearing the field stops releaseResources from disposing a bitmap that the image now
            // uses as its source.
            bitmap = null;
        }

        @Override
        protected void releaseResources() {
            // The bitmap is non-null only when the canvas is disposed without complete, and then
            // its pixels are dropped.
            if (bitmap != null) {
                bitmap.dispose();
            }

            super.releaseResources();
        }
    }

    /**
     * Holds the transformed image in one of three backings, and exactly one of them is non-null
     * after construction. Subclasses fill it in writeFrame, and PixelWriter reads it back. The
     * width and height are those of the output image.
     */
    private static abstract class PixelCache extends DisposableObject2 implements FrameWriteCallback {

        public int[] getIntPixels() {
            return intPixels;
        }

        private int[] intPixels;

        public byte[] getBytePixels() {
            return bytePixels;
        }

        private byte[] bytePixels;

        public BinaryStream getStream() {
            return stream;
        }

        private BinaryStream stream;

        public int getWidth() {
            return width;
        }

        private final int width;

        public int getHeight() {
            return height;
        }

        private final int height;

        protected PixelCache(int width, int height) {
            stream = null;
            intPixels = null;
            bytePixels = null;

            this.width = width;
            this.height = height;

            // This is the pixel count; after the int-array attempt it is multiplied by four to
            // give the byte count.
            int pixelsCount = width * height;

            // An int array is tried only in regular mode. A byte array is tried only in byte-array
            // mode. Stream mode, or any failed allocation, ends with a stream, so a regular-mode
            // out-of-memory error goes straight to the stream.
            if (cacheMode == ImageCacheMode.regularMode) {
                intPixels = allocateInts(pixelsCount);
            }

            if (intPixels == null) {
                //Fall back to a byte array, then to a stream
                pixelsCount *= 4;

                if (cacheMode == ImageCacheMode.byteArrayMode) {
                    bytePixels = allocateBytes(pixelsCount);
                }

                if (bytePixels == null) {
                    // The stream is sized for four bytes per pixel. For example, a 100x50 cache
                    // needs a 20000-byte stream.
                    stream = StreamCache.createStream((long) pixelsCount);
                    stream.isStreamSeekable();
                }
            }
        }

        /**
         * Returns null instead of throwing when the heap cannot hold the array, so the constructor
         * can fall back to a stream.
         */
        private static int[] allocateInts(int count) {
            int[] buffer = null;
            try {
                buffer = new int[count];
            } catch (OutOfMemoryError e) {
                //ignore
            }

            return buffer;
        }

        private static byte[] allocateBytes(int count) {
            byte[] buffer = null;
            try {
                buffer = new byte[count];
            } catch (OutOfMemoryError e) {
                //ignore
            }

            return buffer;
        }

        @Override
        public abstract void writeFrame(Rectangle2 rectangle, int[] colors, Point2 point, Point2 point1);

        @Override
        protected void releaseResources() {
            // Only the stream needs explicit release; the arrays are left to the garbage
            // collector.
            if (stream != null) {
                stream.dispose();
            }

            super.releaseResources();
        }
    }

    /**
     * Rotates by any angle using inverse mapping. Each output pixel looks up the source pixel it
     * came from, so the result has no holes, and pixels with no source take the background color.
     */
    private static class RotateCache extends PixelCache {
        private final float angle;
        private final int backgroundColor;

        private RotateCache(int width, int height, double degrees, int backgroundColor) {
            super(width, height);
            // The angle arrives in degrees and is stored in radians.
            angle = (float) (degrees * 3.141592653589793 / 180.0);
            this.backgroundColor = backgroundColor;
        }

        public static RotateCache create(int width, int height, float angle, boolean resize, int backgroundColor) {
            if (resize) {
                // For example, a 100x50 image at 30 degrees gets a 112x94 cache.
                Size2 size = computeSize(width, height, angle);
                return new RotateCache(size.getWidth(), size.getHeight(), angle, backgroundColor);
            }
            return new RotateCache(width, height, angle, backgroundColor);
        }

        @Override
        public void writeFrame(Rectangle2 rectangle, int[] colors, Point2 point, Point2 point1) {
            int width = getWidth();
            int height = getHeight();
            int sourceWidth = rectangle.getWidth();
            int sourceHeight = rectangle.getHeight();
            int[] intPixels = getIntPixels();
            byte[] bytePixels = getBytePixels();
            // Precomputed row starts in the colors array, where each row has the rectangle's
            // width, so the inner loops index by addition.
            int[] rowOffsets = createRowOffsets(rectangle.getWidth(), rectangle.getHeight());
            int centerX = width / 2;
            int centerY = height / 2;
            int sourceCenterX = sourceWidth / 2;
            int sourceCenterY = sourceHeight / 2;
            // Rotating each output offset by the negative angle gives the source position it came
            // from. Both images are measured from their own centers, so the content stays centered
            // when the cache is larger.
            double sin = MathUtils.sin(-this.angle);
            double cos = MathUtils.cos(-this.angle);
            if (intPixels != null) {
                int index = 0;
                // Each call resamples the whole output from colors, using the rectangle's width
                // and height as the source size; the rectangle's left and top are not used.
                for (int y = 0; y < height; y++) {
                    int dy = y - centerY;
                    for (int x = 0; x < width; x++) {
                        int dx = x - centerX;
                        // Rounding picks the nearest source pixel. For example, at 90 degrees in a
                        // 4x4 cache, output (3, 2) has offset (1, 0) and samples source (2, 1).
                        int sourceX = TypeHelper.toInt(MathUtils.round(cos
                                * dx - sin * dy + sourceCenterX));
                        int sourceY = TypeHelper.toInt(MathUtils.round(sin
                                * dx + cos * dy + sourceCenterY));
                        if (sourceX >= 0 && sourceX < sourceWidth && sourceY >= 0 && sourceY < sourceHeight) {
                            intPixels[index++] = colors[rowOffsets[sourceY] + sourceX];
                        } else {
                            intPixels[index++] = backgroundColor;
                        }
                    }
                }
            } else if (bytePixels != null) {
                int index = 0;
                // The background's bytes are built once so each uncovered pixel is a four-byte
                // copy. The same converter is used as for covered pixels, so PixelWriter decodes
                // both the same way.
                byte[] background = PixelConverter.toBytes(backgroundColor);
                for (int y = 0; y < height; y++) {
                    int dy = y - centerY;
                    for (int x = 0; x < width; x++) {
                        int dx = x - centerX;
                        int sourceX = TypeHelper.toInt(MathUtils.round(cos
                                * dx - sin * dy + sourceCenterX));
                        int sourceY = TypeHelper.toInt(MathUtils.round(sin
                                * dx + cos * dy + sourceCenterY));
                        if (sourceX >= 0 && sourceX < sourceWidth && sourceY >= 0 && sourceY < sourceHeight) {
                            PixelConverter.writeInt(colors[rowOffsets[sourceY] + sourceX], bytePixels, index << 2);
                        } else {
                            ArrayAllocator.copy(background, 0, bytePixels,
                                    index << 2, 4);
                        }
                        index++;
                    }
                }
            } else {
                int index = 0;
                byte[] background = ByteConverter2.getBytes(backgroundColor);
                for (int y = 0; y < height; y++) {
                    int dy = y - centerY;
                    for (int x = 0; x < width; x++) {
                        int dx = x - centerX;
                        int sourceX = TypeHelper.toInt(MathUtils.round(cos
                                * dx - sin * dy + sourceCenterX));
                        int sourceY = TypeHelper.toInt(MathUtils.round(sin
                                * dx + cos * dy + sourceCenterY));
                        byte[] bytes;
                        if (sourceX >= 0 && sourceX < sourceWidth && sourceY >= 0 && sourceY < sourceHeight) {
                            bytes = ByteConverter2.getBytes(colors[rowOffsets[sourceY] + sourceX]);
                        } else {
                            bytes = background;
                        }
                        // Each pixel goes to byte offset index times 4, matching the offsets
                        // PixelWriter seeks to.
                        getStream().seek(index << 2, 0);
                        getStream().write(bytes, 0, 4);
                        index++;
                    }
                }
            }
        }

        /**
         * Full turns are added or removed until the angle is in [0, 360). For example, -30 becomes
         * 330 and 725 becomes 5.
         */
        public static float normalizeAngle(float angle) {
            if (angle < 0.0F) {
                do {
                    angle += 360.0F;
                } while (angle < 0.0F);
            } else {
                for (; angle >= 360.0F; angle -= 360.0F) {
                }
            }
            return angle;
        }

        // Folds an angle in [0, 360) into [0, 90] for the bounding box computation.
        private static float toAcuteAngle(float angle) {
            float result;
            // For example, 120 becomes 60, 200 becomes 160 and then 20, and 330 becomes 30. The
            // bounding box of a rotation depends only on this acute angle.
            if (angle <= 180.0F) {
                result = angle;
            } else {
                result = 360.0F - angle;
            }
            if (result > 90.0F) {
                result = 180.0F - result;
            }
            return result;
        }

        private static Size2 computeSize(int width, int height, float angle) {
            // The bounding box of a w x h rectangle turned by an acute angle a is (w cos a + h sin
            // a) by (w sin a + h cos a), rounded up. For example, 100x50 at 30 degrees gives
            // ceil(111.6) = 112 by ceil(93.3) = 94.
            float radians = (float) (toAcuteAngle(angle) * 3.141592653589793 / 180.0);
            int newHeight = TypeHelper.toInt(MathUtils.ceiling(width * MathUtils.sin(radians)
                    + height * MathUtils.cos(radians)));
            int newWidth = TypeHelper.toInt(MathUtils.ceiling(width * MathUtils.cos(radians)
                    + height * MathUtils.sin(radians)));
            return new Size2(newWidth, newHeight);
        }

        private static int[] createRowOffsets(int width, int height) {
            // For example, width 4 and height 3 give offsets 0, 4 and 8.
            int[] offsets = new int[height];
            int offset = 0;
            for (int i = 0; i < offsets.length; i++) {
                offsets[i] = offset;
                offset += width;
            }
            return offsets;
        }
    }

    /**
     * Turns the image half a turn, so each source pixel (x, y) goes to (width - 1 - x, height - 1
     * - y); the cache keeps the source dimensions.
     */
    private static class Rotate180Cache extends PixelCache {
        public Rotate180Cache(int width, int height) {
            super(width, height);
        }

        @Override
        public void writeFrame(Rectangle2 rectangle, int[] colors, Point2 point, Point2 point1) {
            int height = getHeight();
            int width = getWidth();
            int sourceWidth = rectangle.getWidth();
            int sourceHeight = rectangle.getHeight();
            int index = 0;
            int top = rectangle.getTop();
            int left = rectangle.getLeft();
            int[] intPixels = getIntPixels();
            byte[] bytePixels = getBytePixels();
            if (intPixels != null) {
                for (int y = 0; y < sourceHeight; y++) {
                    for (int x = 0; x < sourceWidth; x++) {
                        // For example, in a 3x2 image, source (0, 0) lands at index 2 + 1 * 3 = 5,
                        // the last pixel. The byte and stream paths below use the same index times
                        // 4.
                        intPixels[width - (x + left) - 1 + (height - (y + top) - 1) * width] = colors[index++];
                    }
                }
            } else if (bytePixels != null) {
                for (int y = 0; y < sourceHeight; y++) {
                    for (int x = 0; x < sourceWidth; x++) {
                        PixelConverter.writeInt(colors[index++], bytePixels, (width - (x + left) - 1 + (height - (y + top) - 1) * width) * 4);
                    }
                }
            } else {
                for (int y = 0; y < sourceHeight; y++) {
                    for (int x = 0; x < sourceWidth; x++) {
                        getStream().seek((width - (x + left) - 1 + (height - (y + top) - 1) * width) * 4, 0);
                        getStream().write(ByteConverter2.getBytes(colors[index++]), 0, 4);
                    }
                }
            }
        }
    }

    /**
     * Mirrors rows top to bottom, so source (x, y) goes to (x, height - 1 - y); columns are
     * unchanged.
     */
    private static class FlipVerticalCache extends PixelCache {
        public FlipVerticalCache(int width, int height) {
            super(width, height);
        }

        @Override
        public void writeFrame(Rectangle2 rectangle, int[] colors, Point2 point, Point2 point1) {
            int height = getHeight();
            int width = getWidth();
            int sourceWidth = rectangle.getWidth();
            int sourceHeight = rectangle.getHeight();
            int index = 0;
            int top = rectangle.getTop();
            int left = rectangle.getLeft();
            int[] intPixels = getIntPixels();
            byte[] bytePixels = getBytePixels();
            if (intPixels != null) {
                for (int y = 0; y < sourceHeight; y++) {
                    for (int x = 0; x < sourceWidth; x++) {
                        // For example, in a 3x2 image, source (1, 0) lands at 1 + 1 * 3 = 4, the
                        // middle of the bottom row.
                        intPixels[x + left + (height - (y + top) - 1) * width] = colors[index++];
                    }
                }
            } else if (bytePixels != null) {
                for (int y = 0; y < sourceHeight; y++) {
                    for (int x = 0; x < sourceWidth; x++) {
                        PixelConverter.writeInt(colors[index++], bytePixels, (x + left + (height - (y + top) - 1) * width) * 4);
                    }
                }
            } else {
                for (int y = 0; y < sourceHeight; y++) {
                    for (int x = 0; x < sourceWidth; x++) {
                        getStream().seek((x + left + (height - (y + top) - 1) * width) * 4, 0);
                        getStream().write(ByteConverter2.getBytes(colors[index++]), 0, 4);
                    }
                }
            }
        }
    }

    /**
     * Mirrors columns left to right, so source (x, y) goes to (width - 1 - x, y); rows are
     * unchanged.
     */
    private static class FlipHorizontalCache extends PixelCache {
        public FlipHorizontalCache(int width, int height) {
            super(width, height);
        }

        @Override
        public void writeFrame(Rectangle2 rectangle, int[] colors, Point2 point, Point2 point1) {
            getHeight();
            int width = getWidth();
            int sourceWidth = rectangle.getWidth();
            int sourceHeight = rectangle.getHeight();
            int index = 0;
            int top = rectangle.getTop();
            int left = rectangle.getLeft();
            int[] intPixels = getIntPixels();
            byte[] bytePixels = getBytePixels();
            if (intPixels != null) {
                for (int y = 0; y < sourceHeight; y++) {
                    for (int x = 0; x < sourceWidth; x++) {
                        // For example, in a 3x2 image, source (0, 1) lands at 2 + 1 * 3 = 5, the
                        // right end of the same row.
                        intPixels[width - (x + left) - 1 + (y + top) * width] = colors[index++];
                    }
                }
            } else if (bytePixels != null) {
                for (int y = 0; y < sourceHeight; y++) {
                    for (int x = 0; x < sourceWidth; x++) {
                        PixelConverter.writeInt(colors[index++], bytePixels, (width - (x + left) - 1 + (y + top) * width) * 4);
                    }
                }
            } else {
                for (int y = 0; y < sourceHeight; y++) {
                    for (int x = 0; x < sourceWidth; x++) {
                        getStream().seek((width - (x + left) - 1 + (y + top) * width) * 4, 0);
                        getStream().write(ByteConverter2.getBytes(colors[index++]), 0, 4);
                    }
                }
            }
        }
    }

    /**
     * Turns the image a quarter turn counterclockwise. The cache is built with swapped dimensions,
     * so source (x, y) goes to column y, row height - 1 - x.
     */
    private static class Rotate270Cache extends PixelCache {
        public Rotate270Cache(int width, int height) {
            super(width, height);
        }

        @Override
        public void writeFrame(Rectangle2 rectangle, int[] colors, Point2 point, Point2 point1) {
            int height = getHeight();
            int width = getWidth();
            int sourceWidth = rectangle.getWidth();
            int sourceHeight = rectangle.getHeight();
            int index = 0;
            int top = rectangle.getTop();
            int left = rectangle.getLeft();
            int[] intPixels = getIntPixels();
            byte[] bytePixels = getBytePixels();
            if (intPixels != null) {
                for (int y = 0; y < sourceHeight; y++) {
                    for (int x = 0; x < sourceWidth; x++) {
                        // For example, a 3x2 source gives a 2x3 cache, and source (0, 0) lands at
                        // 0 + 2 * 2 = 4, the bottom-left pixel.
                        intPixels[y + top + (height - (x + left) - 1) * width] = colors[index++];
                    }
                }
            } else if (bytePixels != null) {
                for (int y = 0; y < sourceHeight; y++) {
                    for (int x = 0; x < sourceWidth; x++) {
                        PixelConverter.writeInt(colors[index++], bytePixels, (y + top + (height - (x + left) - 1) * width) * 4);
                    }
                }
            } else {
                for (int y = 0; y < sourceHeight; y++) {
                    for (int x = 0; x < sourceWidth; x++) {
                        getStream().seek((y + top + (height - (x + left) - 1) * width) * 4, 0);
                        getStream().write(ByteConverter2.getBytes(colors[index++]), 0, 4);
                    }
                }
            }
        }
    }

    /**
     * Transposes across the anti-diagonal, so source (x, y) goes to column width - 1 - y, row
     * height - 1 - x of the swapped-size cache.
     */
    private static class TransverseCache extends PixelCache {
        public TransverseCache(int width, int height) {
            super(width, height);
        }

        @Override
        public void writeFrame(Rectangle2 rectangle, int[] colors, Point2 point, Point2 point1) {
            int height = getHeight();
            int width = getWidth();
            int sourceWidth = rectangle.getWidth();
            int sourceHeight = rectangle.getHeight();
            int index = 0;
            int top = rectangle.getTop();
            int left = rectangle.getLeft();
            int[] intPixels = getIntPixels();
            byte[] bytePixels = getBytePixels();
            if (intPixels != null) {
                for (int y = 0; y < sourceHeight; y++) {
                    for (int x = 0; x < sourceWidth; x++) {
                        // For example, with a 3x2 source and a 2x3 cache, source (0, 0) lands at 1
                        // + 2 * 2 = 5, the bottom-right pixel, and source (2, 1) lands at index 0.
                        intPixels[width - (y + top) - 1 + (height - (x + left) - 1) * width] = colors[index++];
                    }
                }
            } else if (bytePixels != null) {
                for (int y = 0; y < sourceHeight; y++) {
                    for (int x = 0; x < sourceWidth; x++) {
                        PixelConverter.writeInt(colors[index++], bytePixels, (width - (y + top) - 1 + (height - (x + left) - 1) * width) * 4);
                    }
                }
            } else {
                for (int y = 0; y < sourceHeight; y++) {
                    for (int x = 0; x < sourceWidth; x++) {
                        getStream().seek((width - (y + top) - 1 + (height - (x + left) - 1) * width) * 4, 0);
                        getStream().write(ByteConverter2.getBytes(colors[index++]), 0, 4);
                    }
                }
            }
        }
    }

    /**
     * Turns the image a quarter turn clockwise. The cache is built with swapped dimensions, so
     * source (x, y) goes to column width - 1 - y, row x, and the source's top row becomes the
     * rightmost column.
     */
    private static class Rotate90CwCache extends PixelCache {
        public Rotate90CwCache(int width, int height) {
            super(width, height);
        }

        @Override
        public void writeFrame(Rectangle2 rectangle, int[] colors, Point2 point, Point2 point1) {
            int width = getWidth();
            int sourceWidth = rectangle.getWidth();
            int sourceHeight = rectangle.getHeight();
            int index = 0;
            int top = rectangle.getTop();
            int left = rectangle.getLeft();
            int[] intPixels = getIntPixels();
            byte[] bytePixels = getBytePixels();
            if (intPixels != null) {
                for (int y = 0; y < sourceHeight; y++) {
                    for (int x = 0; x < sourceWidth; x++) {
                        // For example, a 3x2 source gives a 2x3 cache, and source (2, 0), its
                        // top-right corner, lands at 1 + 2 * 2 = 5, the bottom-right pixel.
                        intPixels[width - (y + top) - 1 + (x + left) * width] = colors[index++];
                    }
                }
            } else if (bytePixels != null) {
                for (int y = 0; y < sourceHeight; y++) {
                    for (int x = 0; x < sourceWidth; x++) {
                        PixelConverter.writeInt(colors[index++], bytePixels, (width - (y + top) - 1 + (x + left) * width) * 4);
                    }
                }
            } else {
                for (int y = 0; y < sourceHeight; y++) {
                    for (int x = 0; x < sourceWidth; x++) {
                        getStream().seek((width - (y + top) - 1 + (x + left) * width) * 4, 0);
                        getStream().write(ByteConverter2.getBytes(colors[index++]), 0, 4);
                    }
                }
            }
        }
    }

    /**
     * Transposes across the main diagonal, so source (x, y) goes to column y, row x of the
     * swapped-size cache.
     */
    private static class TransposeCache extends PixelCache {
        public TransposeCache(int width, int height) {
            super(width, height);
        }

        @Override
        public void writeFrame(Rectangle2 rectangle, int[] colors, Point2 point, Point2 point1) {
            int width = getWidth();
            int sourceWidth = rectangle.getWidth();
            int sourceHeight = rectangle.getHeight();
            int index = 0;
            int top = rectangle.getTop();
            int left = rectangle.getLeft();
            int[] intPixels = getIntPixels();
            byte[] bytePixels = getBytePixels();
            if (intPixels != null) {
                for (int y = 0; y < sourceHeight; y++) {
                    // The source row decides the output column, so it is computed once per row.
                    int targetX = y + top;
                    for (int x = 0; x < sourceWidth; x++) {
                        // For example, with a 3x2 source and a 2x3 cache, source (2, 0) lands at 0
                        // + 2 * 2 = 4, column 0 of the bottom row.
                        intPixels[targetX + (x + left) * width] = colors[index++];
                    }
                }
            } else if (bytePixels != null) {
                for (int y = 0; y < sourceHeight; y++) {
                    int targetX = y + top;
                    for (int x = 0; x < sourceWidth; x++) {
                        PixelConverter.writeInt(colors[index++], bytePixels, (targetX + (x + left) * width) * 4);
                    }
                }
            } else {
                for (int y = 0; y < sourceHeight; y++) {
                    int targetX = y + top;
                    for (int x = 0; x < sourceWidth; x++) {
                        getStream().seek((targetX + (x + left) * width) * 4, 0);
                        getStream().write(ByteConverter2.getBytes(colors[index++]), 0, 4);
                    }
                }
            }
        }
    }

    /**
     * Values for setCacheMode that PixelCache compares against when it chooses its backing.
     */
    public static final class ImageCacheMode extends EnumBase {

        public static final int regularMode = 0;
        public static final int byteArrayMode = 1;
        public static final int streamMode = 2;

        static {
            // Registers each constant with its display name so the enum base class can map between
            // names and values.
            register(new ConstantEnumBuilder(ImageCacheMode.class, Integer.class) {
                {
                    addConstant("RegularMode", regularMode);
                    addConstant("ByteArrayMode", byteArrayMode);
                    addConstant("StreamMode", streamMode);
                }
            });
        }

        private ImageCacheMode() {
        }
    }
}
