/*
 * Keeps an image's pixels in a CachedRasterImage held as the delegate, and replaces that cache
 * whenever pixels are written, the image is cut to a rectangle, or it is rotated or flipped.
 * Rotations and flips share one path. A PixelBuffer subclass receives pixel blocks through its
 * transform callback and stores them at transformed positions. drawTransformed then copies the
 * buffer region by region into a new cache through RegionWriter. Each PixelBuffer picks an int
 * array, a byte array or a stream from the shared static cacheMode, and RegionWriter reads back
 * from whichever one is present. Every cache in this class is installed through setCache, which
 * notifies subclasses via onCacheSizeChanged and onCacheUpdated.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging6;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArrayCopier;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArrayUtil;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.BitConverter2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.OutOfMemoryException2;
import com.belvovio.viewer.internal.c.a.pd.internal.exceptions.ImagingException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.ColorTable;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.ImageEncoder;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.RasterDelegate;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.RegionSink;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.RegionVisitor;
import com.belvovio.viewer.internal.c.a.pd.internal.util.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.raster.CachedRasterImage;

/**
 * Raster image that keeps its pixels in a cached raster and supports rotate and flip operations.
 */
public abstract class RasterImage3 extends RasterImage4 {
    /**
     * Shared by all instances and read only when a PixelBuffer is constructed: 0 tries an int
     * array per pixel, 1 tries a byte array of four bytes per pixel, and any other value or a
     * failed allocation falls back to a stream.
     */
    private static int cacheMode;
    /**
     * Upper bound on the pixel count of one region copied by RegionWriter.copyTo; zero or below
     * turns the check off, and a larger region makes copyTo throw OutOfMemoryException2.
     */
    private static int maxPixelCount;

    protected RasterImage3() {
    }

    protected RasterImage3(ColorTable colorTable) {
        super(colorTable);
    }

    public static int getCacheMode() {
        return cacheMode;
    }

    /**
     * Takes effect for PixelBuffers constructed after the call; buffers already allocated keep
     * their store.
     */
    public static void setCacheMode(int value) {
        cacheMode = value;
    }

    public static int getMaxPixelCount() {
        return maxPixelCount;
    }

    /**
     * Read on every RegionWriter.copyTo call, so a change applies from the next region copied.
     */
    public static void setMaxPixelCount(int value) {
        maxPixelCount = value;
    }

    @Override
    public final boolean canReuseStream() {
        // True once the pixels live in a CachedRasterImage delegate, which writePixels,
        // clearRegion and the transform paths install.
        return TypeHelper.isInstanceOf(getDelegate(), CachedRasterImage.class);
    }

    @Override
    public final void writeToStream() {
        // With an empty rectangle and no pixels, writePixels only materializes the cache: without
        // a CachedRasterImage delegate it renders the whole image into a new one, and with one it
        // writes nothing.
        writePixels(Rectangle2.getEmpty().Clone(), null);
    }

    @Override
    public final void setDimensions(int width, int height, int options) {
        // Resizing is handed off entirely to ImageResampler, with this image as the target.
        ImageResampler.applyFilter(this, width, height, options);
    }

    @Override
    public final void setBitDepth(int bitDepth) {
        // The value selects a rotate or flip transform: 0 and 14 leave the pixels as they are,
        // pairs of values from 1 to 15 share a transform, and any other value throws
        // ImagingException.
        if (bitDepth == 14 || bitDepth == 0) {
            return;
        }

        // Declared outside try so finally can dispose whatever buffer was created, including any
        // stream behind it, even when the transform fails.
        PixelBuffer buffer = null;
        try {
            switch (bitDepth) {
                case 1:
                case 15:
                    // Cases 1/15, 3/13, 5/11 and 7/9 build the buffer getHeight() wide and
                    // getWidth() tall, because their transforms send source rows to output
                    // columns; cases 2/12, 4/10 and 6/8 keep the image's current dimensions.
                    buffer = new Rotate90(getHeight(), getWidth());
                    break;

                case 2:
                case 12:
                    buffer = new Rotate180(getWidth(), getHeight());
                    break;

                case 3:
                case 13:
                    buffer = new Rotate270(getHeight(), getWidth());
                    break;

                case 4:
                case 10:
                    buffer = new Rotate90FlipX(getWidth(), getHeight());
                    break;

                case 5:
                case 11:
                    buffer = new Transpose(getHeight(), getWidth());
                    break;

                case 6:
                case 8:
                    buffer = new FlipX(getWidth(), getHeight());
                    break;

                case 7:
                case 9:
                    buffer = new Rotate180FlipX(getHeight(), getWidth());
                    break;

                default:
                    throw new ImagingException("Unsupported rotate flip operation.");
            }

            // The buffer has to receive the source pixels through its transform callback before
            // drawTransformed reads them back; the bounds passed are those of the image before the
            // transform.
            writeFromBuffer(getBounds().Clone(), buffer);
            // The new cache takes the buffer's dimensions, so after a swapped-dimension transform
            // the image reports its new width and height through setCache.
            drawTransformed(buffer.getWidth(), buffer.getHeight(), buffer);
        } finally {
            if (buffer != null) {
                buffer.dispose();
            }
        }
    }

    @Override
    public void applyFilter(float angle, boolean fillBackground, int fillColor) {
        checkNotDisposed();

        PixelBuffer buffer = null;
        try {
            // Brings the angle into [0, 360), so -90 becomes 270 and 725 becomes 5; the check
            // below only passes a result of zero, so 360 or 720 leave the image untouched.
            angle = AngleRotation.normalizeAngle(angle);
            if (angle < Float.MIN_VALUE) {
                return;
            }

            // fillBackground decides only whether the output canvas grows to the rotated bounding
            // box; both branches use fillColor for output pixels that map outside the source.
            buffer = AngleRotation.createRotated(getWidth(), getHeight(), angle, fillBackground, fillColor);
            writeFromBuffer(getBounds().Clone(), buffer);
            drawTransformed(buffer.getWidth(), buffer.getHeight(), buffer);
        } finally {
            if (buffer != null) {
                buffer.dispose();
            }
        }
    }

    @Override
    public void clearRegion(Rectangle2 rectangle) {
        checkNotDisposed();

        // Empty rectangles and negative position or size are rejected before the bounds check,
        // each with ArgumentException3.
        if (rectangle.isEmpty() ||
                rectangle.getX() < 0 ||
                rectangle.getY() < 0 ||
                rectangle.getWidth() < 0 ||
                rectangle.getHeight() < 0) {
            throw new ArgumentException3("Rectangle incorrect.", "rectangle");
        }

        // Partial overlap is rejected too, so the new cache below is never larger than the image.
        if (!getBounds().containsRectangle(rectangle.Clone())) {
            throw new ArgumentException3("Rectangle must be contained in the image bounds.", "rectangle");
        }

        CachedRasterImage cachedImage = null;
        try {
            // The image is cut down to the rectangle: its pixels are written at the origin of a
            // new cache of the rectangle's size, which then replaces the current pixels. A 10x10
            // image given (2, 3, 4, 5) becomes 4 wide and 5 tall, holding columns 2 to 5 and rows
            // 3 to 7.
            cachedImage = new CachedRasterImage(rectangle.getWidth(), rectangle.getHeight());
            final int[] pixels = readRegion(rectangle.Clone());
            cachedImage.writeRegion(new Rectangle2(Point3.getEmpty().Clone(), rectangle.getSize().Clone()), pixels);
        } catch (RuntimeException e) {
            if (cachedImage != null) {
                cachedImage.dispose();
            }
            throw new ImagingException("Can't clone cache image.", e);
        }
        // Reached only on success, so the delegate is replaced only by a fully written cache.
        setCache(cachedImage);
    }

    /**
     * Called by setCache with the dimensions of each non-null cache it installs, which can differ
     * from the previous size after a crop or a swapped-dimension transform.
     */
    protected abstract void onCacheSizeChanged(int width, int height);

    /**
     * The returned sink owns a fresh cache of the given size until commit installs it; disposing
     * the sink without commit releases that cache.
     */
    RegionSink createBufferSink(int width, int height) {
        return new CacheSink(this, width, height);
    }

    /**
     * Hook run after every setCache call, including one with a null cache; empty by default.
     */
    protected void onCacheUpdated() {
    }

    @Override
    protected final void writePixels(Rectangle2 rectangle, int[] pixels) {
        // First write without a cache: a full-size cache is built from the current image, the
        // given pixels are laid over it, and it becomes the delegate.
        if (!TypeHelper.isInstanceOf(getDelegate(), CachedRasterImage.class)) {
            CachedRasterImage cachedImage = null;
            try {
                cachedImage = new CachedRasterImage(getWidth(), getHeight());
                cachedImage.setColorSpace(getColorSpace());

                // When the pixels cover the whole bounds, rendering the old image first would only
                // be overwritten, so it is skipped.
                if (Rectangle2.isEqual(rectangle, getBounds()) && pixels != null) {
                    cachedImage.writeRegion(rectangle.Clone(), pixels);
                } else {
                    // Otherwise the whole image is rendered into the cache so areas outside
                    // rectangle keep their current pixels; with null pixels this is all that
                    // happens.
                    CacheRenderer renderer = new CacheRenderer(cachedImage);
                    renderRegionSafe(getBounds().Clone(), renderer);
                    if (pixels != null) {
                        cachedImage.writeRegion(rectangle.Clone(), pixels);
                    }
                }
            } catch (RuntimeException e) {
                // A failure disposes the unfinished cache and rethrows the same exception, so the
                // delegate is not replaced.
                if (cachedImage != null) {
                    cachedImage.dispose();
                }
                throw e;
            }
            setCache(cachedImage);
        } else {
            // With a cache already in place the pixels go straight into it; null pixels mean there
            // is nothing to write.
            if (pixels != null) {
                TypeHelper.castTo(getDelegate(), CachedRasterImage.class).writeRegion(rectangle.Clone(), pixels);
            }
        }
    }

    @Override
    protected void onColorSpaceChanged(ColorTable oldColorSpace, ColorTable newColorSpace) {
        // Keeps the cache's color space in step with the image before the superclass handles the
        // change.
        if (TypeHelper.isInstanceOf(getDelegate(), CachedRasterImage.class)) {
            TypeHelper.castTo(getDelegate(), CachedRasterImage.class).setColorSpace(newColorSpace);
        }
        super.onColorSpaceChanged(oldColorSpace, newColorSpace);
    }

    /**
     * A null image clears the delegate and skips onCacheSizeChanged, while onCacheUpdated runs in
     * both cases.
     */
    protected void setCache(CachedRasterImage image) {
        setDelegate((RasterDelegate) image);
        if (image != null) {
            onCacheSizeChanged(image.getWidth(), image.getHeight());
        }
        onCacheUpdated();
    }

    /**
     * Builds a cacheW by cacheH cache with the image's color space, lets RegionProcessor walk the
     * full area with RegionWriter as its visitor, and installs the cache only if that succeeds; on
     * failure the cache is disposed and the exception rethrown.
     */
    private void drawTransformed(int cacheW, int cacheH, PixelBuffer buffer) {
        CachedRasterImage cachedImage = new CachedRasterImage(cacheW, cacheH);
        try {
            cachedImage.setColorSpace(getColorSpace());
            RegionWriter writer = new RegionWriter(buffer, cachedImage);
            RegionProcessor.processRegion(new Rectangle2(0, 0, cacheW, cacheH), writer);
        } catch (RuntimeException e) {
            cachedImage.dispose();
            throw e;
        }
        setCache(cachedImage);
    }

    /**
     * Destination of a transform: subclasses place incoming pixel blocks at transformed positions
     * in the one store the constructor set up, and RegionWriter reads them back. Only one of
     * getPixels, getBytes and getStream is non-null, and pixels sit row by row at row * width +
     * column, with four bytes per pixel in the byte and stream forms.
     */
    private static abstract class PixelBuffer extends DisposableBase
            implements ImageEncoder {
        private OffsetStream _stream = null;
        private int[] _buffer = null;
        private byte[] _localPerBytePixelFormatBuffer = null;
        private final int width;
        private final int height;

        protected PixelBuffer(int width, int height) {
            this.width = width;
            this.height = height;

            // Pixel count; the byte and stream forms need four times as many bytes, so a 100x50
            // buffer needs 5000 ints or 20000 bytes.
            int size = width * height;
            if (cacheMode == 0) {
                _buffer = allocIntBuffer(size);
            }

            // A null here means either a mode other than 0 or a failed int allocation, and both
            // cases fall through to the byte forms.
            if (_buffer == null) {
                size = size * 4;

                if (cacheMode == 1) {
                    _localPerBytePixelFormatBuffer = allocByteBuffer(size);
                }

                // A failed mode-1 allocation and every mode other than 0 or 1 end up with a stream
                // of size bytes, rewound so writes are positioned from its start.
                if (_localPerBytePixelFormatBuffer == null) {
                    _stream = StreamFactory.createStream((long) size);
                    _stream.rewind();
                }
            }
        }

        public int[] getPixels() {
            return _buffer;
        }

        public byte[] getBytes() {
            return _localPerBytePixelFormatBuffer;
        }

        public OffsetStream getStream() {
            return _stream;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }

        @Override
        public abstract void transform(Rectangle2 region, int[] buffer, Point3 from, Point3 to);

        /**
         * Only the stream is released here; the arrays are left to garbage collection.
         */
        @Override
        protected void releaseManaged() {
            if (_stream != null) {
                _stream.dispose();
            }
            super.releaseManaged();
        }

        /**
         * Returns null instead of throwing when the array can't be allocated, which the
         * constructor takes as the signal to try the next store.
         */
        private static int[] allocIntBuffer(int size) {
            int[] result = null;
            try {
                result = new int[size];
            } catch (OutOfMemoryError e) {
                //ignore
            }
            return result;
        }

        /**
         * Same null-on-failure contract as allocIntBuffer, for the four-bytes-per-pixel store.
         */
        private static byte[] allocByteBuffer(int size) {
            byte[] result = null;
            try {
                result = new byte[size];
            } catch (OutOfMemoryError e) {
                //ignore
            }
            return result;
        }
    }

    /**
     * RegionSink that writes each block into its own cache at the block's region and hands that
     * cache to the owner on commit.
     */
    private static class CacheSink extends DisposableBase implements RegionSink {
        private final RasterImage3 owner;
        private CachedRasterImage cacheImage;

        public CacheSink(RasterImage3 owner, int width, int height) {
            cacheImage = new CachedRasterImage(width, height);
            this.owner = owner;
        }

        @Override
        public void write(int[] buffer, Rectangle2 region, Point3 startSource, Point3 startTarget) {
            // The block's pixels are placed by region alone.
            cacheImage.writeRegion(region.Clone(), buffer);
        }

        @Override
        public void commit() {
            owner.setCache(cacheImage);
            // Clearing the field passes ownership to the owner, so releaseManaged won't dispose
            // the cache the image now uses.
            cacheImage = null;
        }

        /**
         * Disposes the cache only when commit never ran.
         */
        @Override
        protected void releaseManaged() {
            if (cacheImage != null) {
                cacheImage.dispose();
            }
            super.releaseManaged();
        }
    }

    /**
     * Visitor that copies one region of a filled PixelBuffer into the same region of the target
     * cache; drawTransformed makes the target as wide as the buffer, so the target width serves as
     * the buffer's row stride.
     */
    private static class RegionWriter implements RegionVisitor {
        private final PixelBuffer source;
        private final CachedRasterImage target;

        public RegionWriter(PixelBuffer source, CachedRasterImage target) {
            this.source = source;
            this.target = target;
        }

        @Override
        public void copyTo(Rectangle2 region) {
            // The check runs before any allocation, so with a limit of 10000 a 200x60 region
            // (12000 pixels) throws before its array is made.
            if (getMaxPixelCount() > 0 && region.getWidth() * region.getHeight() > getMaxPixelCount()) {
                throw new OutOfMemoryException2();
            }
            int subW = region.getWidth();
            int subH = region.getHeight();
            int extraX = region.getLeft();
            int extraY = region.getTop();
            int targetW = target.getWidth();
            int targetH = target.getHeight();
            int sourceOffset = 0;
            int targetOffset = 0;
            // The int store is laid out exactly like the target, so its values are copied without
            // conversion.
            if (source.getPixels() != null) {
                // A region covering the whole target takes the source buffer as it is.
                if (extraX == 0 && extraY == 0 && subW == targetW && subH == targetH) {
                    target.writeRegion(region.Clone(), source.getPixels());
                } else {
                    final int[] currentBuffer = new int[subW * subH];
                    final int[] sourceBuffer = source.getPixels();

                    for (int i = 0; i < subH; i++) {
                        // Row i of the region starts at buffer row top + i; a region with left 2,
                        // top 1 and width 3 in a 10-wide buffer reads indices 12, 13 and 14 for
                        // its first row.
                        sourceOffset = (i + extraY) * targetW;
                        targetOffset = i * subW;
                        for (int j = 0; j < subW; j++) {
                            int color = sourceBuffer[sourceOffset + extraX + j];
                            currentBuffer[targetOffset + j] = color;
                        }
                    }
                    target.writeRegion(region.Clone(), currentBuffer);
                }
            } else if (source.getBytes() != null) {
                final int[] currentBuffer = new int[subW * subH];
                final byte[] sourceBuffer = source.getBytes();
                for (int i = 0; i < subH; i++) {
                    sourceOffset = (i + extraY) * targetW;
                    targetOffset = i * subW;
                    for (int j = 0; j < subW; j++) {
                        int index = sourceOffset + extraX + j;
                        // Pixel index n starts at byte n * 4 and is decoded with PixelBytes, the
                        // same format the transforms used to write it.
                        currentBuffer[targetOffset + j] = PixelBytes.readInt(sourceBuffer, index * 4);
                    }
                }
                target.writeRegion(region.Clone(), currentBuffer);
            } else {
                final byte[] colorBuffer = new byte[4];
                final int[] currentBuffer = new int[subW * subH];

                // The buffer's stream is read out with readAll and wrapped in a separate
                // memory-backed stream, which finally disposes; this happens on each copyTo call.
                OffsetStream currentStream = new OffsetStream(new MemoryStream2(source.getStream().readAll()));

                try {
                    int position;
                    for (int i = 0; i < subH; i++) {
                        sourceOffset = (i + extraY) * targetW;
                        targetOffset = i * subW;
                        for (int j = 0; j < subW; j++) {
                            position = ((sourceOffset + extraX + j) * 4);
                            // Seeks from the start to the pixel's byte offset, the same index * 4
                            // layout the transforms write with, and decodes with BitConverter2 to
                            // match how they encoded it.
                            currentStream.seek(position, 0);
                            // A short read means the stream ended before this pixel, which stops
                            // the copy with ImagingException rather than storing a partial color.
                            if (currentStream.readInto(colorBuffer) != colorBuffer.length) {
                                throw new ImagingException("Cannot read color data. Unable to continue execution.");
                            }
                            currentBuffer[targetOffset + j] = BitConverter2.toInt32(colorBuffer, 0);
                        }
                    }
                } finally {
                    if (currentStream != null) {
                        currentStream.dispose();
                    }
                }
                target.writeRegion(region.Clone(), currentBuffer);
            }
        }
    }

    /**
     * Buffer for rotation by any angle: unlike the other buffers it samples in reverse, working
     * out for each output pixel which source pixel lands there, so each output pixel gets either a
     * source pixel or the background color.
     */
    private static class AngleRotation extends PixelBuffer {
        private final float angle;
        private final int background;

        private AngleRotation(int width, int height, double angle, int background) {
            super(width, height);
            // Degrees are converted to radians here; applyFilter has already normalized them to
            // [0, 360).
            this.angle = TypeHelper.toFloat(angle * Math.PI / 180.0, 14);
            this.background = background;
        }

        /**
         * With fillBackground the canvas is the bounding box from computeRotatedSize; without it
         * the canvas keeps the source size, so parts of the rotated image falling outside it are
         * dropped.
         */
        public static AngleRotation createRotated(int width, int height, float angle, boolean fillBackground, int fillColor) {
            if (fillBackground) {
                Size2 size = computeRotatedSize(width, height, angle).Clone();
                return new AngleRotation(size.getX(), size.getY(), angle, fillColor);
            } else {
                return new AngleRotation(width, height, angle, fillColor);
            }
        }

        /**
         * Each call fills the whole output from one block: coordinates are taken relative to the
         * block's own top-left using only its width and height, and output pixels are written in
         * order through a running count.
         */
        @Override
        public void transform(Rectangle2 region, int[] buffer, Point3 from, Point3 to) {
            int width = getWidth();
            int height = getHeight();
            int subW = region.getWidth();
            int subH = region.getHeight();
            int[] currentBuffer = getPixels();
            byte[] currentByteBuffer = getBytes();
            // Start index of each row of the block, used to turn a sampled (x, y) into an index in
            // buffer.
            int[] subBufferOffset = computeRowOffsets(subW, subH);
            int halfW1 = width / 2;
            int halfH1 = height / 2;
            int halfW2 = subW / 2;
            int halfH2 = subH / 2;
            // Each output pixel is rotated by the negative angle around the output center, shifted
            // to the block center and rounded. In a 3x3 image at 180 degrees, output (0, 0) gives
            // u = v = -1, so s = t = 1 + 1 = 2 and it takes the block's bottom-right pixel.
            double theta = -angle;
            double cos_theta = MathHelper.cos(theta);
            double sin_theta = MathHelper.sin(theta);
            if (currentBuffer != null) {
                int count = 0;
                for (int y = 0; y < height; y++) {
                    int v = y - halfH1;
                    for (int x = 0; x < width; x++) {
                        int u = x - halfW1;
                        double s = (cos_theta * u) - (sin_theta * v) + halfW2;
                        double t = (sin_theta * u) + (cos_theta * v) + halfH2;
                        int sourceX = TypeHelper.toInt(MathHelper.round(s), 14);
                        int sourceY = TypeHelper.toInt(MathHelper.round(t), 14);
                        // Samples outside the block get the background color, which fills the
                        // corners the rotation leaves uncovered.
                        if ((sourceX >= 0 && sourceX < subW) && (sourceY >= 0 && sourceY < subH)) {
                            int targetIndex = subBufferOffset[sourceY] + sourceX;
                            currentBuffer[count++] = buffer[targetIndex];
                        } else {
                            currentBuffer[count++] = background;
                        }
                    }
                }
            } else if (currentByteBuffer != null) {
                int count = 0;
                // Same sampling as the int path; each pixel is written as four bytes at count * 4
                // in PixelBytes format, and the background bytes are prepared once.
                byte[] fillBuffer = PixelBytes.toBytes(background);
                for (int y = 0; y < height; y++) {
                    int v = y - halfH1;
                    for (int x = 0; x < width; x++) {
                        int u = x - halfW1;
                        double s = (cos_theta * u) - (sin_theta * v) + halfW2;
                        double t = (sin_theta * u) + (cos_theta * v) + halfH2;
                        int sourceX = TypeHelper.toInt(MathHelper.round(s), 14);
                        int sourceY = TypeHelper.toInt(MathHelper.round(t), 14);
                        if ((sourceX >= 0 && sourceX < subW) && (sourceY >= 0 && sourceY < subH)) {
                            PixelBytes.writeInt(buffer[subBufferOffset[sourceY] + sourceX], currentByteBuffer, count << 2);
                        } else {
                            ArrayCopier.copy(ArrayUtil.wrap(fillBuffer), 0, ArrayUtil.wrap(currentByteBuffer), count << 2, 4);
                        }
                        count++;
                    }
                }
            } else {
                int count = 0;
                // The stream path encodes with BitConverter2, matching how RegionWriter decodes
                // the stream, and seeks to count * 4 before each write.
                byte[] fillBuffer = BitConverter2.getBytes(background);
                for (int y = 0; y < height; y++) {
                    int v = y - halfH1;
                    for (int x = 0; x < width; x++) {
                        int u = x - halfW1;
                        double s = (cos_theta * u) - (sin_theta * v) + halfW2;
                        double t = (sin_theta * u) + (cos_theta * v) + halfH2;
                        int sourceX = TypeHelper.toInt(MathHelper.round(s), 14);
                        int sourceY = TypeHelper.toInt(MathHelper.round(t), 14);
                        byte[] buf;
                        if ((sourceX >= 0 && sourceX < subW) && (sourceY >= 0 && sourceY < subH)) {
                            buf = BitConverter2.getBytes(buffer[subBufferOffset[sourceY] + sourceX]);
                        } else {
                            buf = fillBuffer;
                        }
                        getStream().seek(count << 2, 0);
                        getStream().writeChunk(buf, 0, 4);
                        count++;
                    }
                }
            }
        }

        /**
         * Adds or subtracts whole turns until the angle lies in [0, 360); -450 becomes 270 after
         * two additions.
         */
        public static float normalizeAngle(float angle) {
            if (angle < 0) {
                do {
                    angle = angle + 360.0f;
                } while (angle < 0);
            } else if (angle >= 360.0f) {
                do {
                    angle = angle - 360.0f;
                } while (angle >= 360.0f);
            }
            return angle;
        }

        /**
         * Folds an angle in [0, 360) into [0, 90] so its sine and cosine are non-negative, as
         * computeRotatedSize needs; 120 becomes 60, 200 becomes 20 and 300 becomes 60.
         */
        private static float foldAngle(float angle) {
            float result = (angle <= 180.0f) ? angle : 360.0f - angle;
            if (result > 90.0f) {
                result = 180.0f - result;
            }
            return result;
        }

        /**
         * Bounding box of a width by height rectangle turned by angle: width * cos + height * sin
         * across and width * sin + height * cos down, each floored. 100x50 at 30 degrees gives
         * 86.6 + 25 = 111.6, floored to 111 across, and 50 + 43.3 = 93.3, floored to 93 down.
         */
        private static Size2 computeRotatedSize(int width, int height, float angle) {
            float theta = TypeHelper.toFloat(foldAngle(angle) * Math.PI / 180.0, 14);
            int x = TypeHelper.toInt(MathHelper.floor((width * MathHelper.cos(theta)) + (height * MathHelper.sin(theta))), 14);
            int y = TypeHelper.toInt(MathHelper.floor((width * MathHelper.sin(theta)) + (height * MathHelper.cos(theta))), 14);
            return new Size2(x, y);
        }

        /**
         * Returns i * width for each of len rows; width 5 and three rows give 0, 5, 10.
         */
        private static int[] computeRowOffsets(int width, int len) {
            final int[] result = new int[len];
            int offset = 0;
            for (int i = 0; i < result.length; i++) {
                result[i] = offset;
                offset += width;
            }
            return result;
        }
    }

    /**
     * Sends the pixel at row r, column c to row height - r - 1, column width - c - 1 of a buffer
     * the same size as the image; in a 4-wide, 3-tall image the top-left pixel lands at index 2 *
     * 4 + 3 = 11, the last one.
     */
    private static class Rotate180 extends PixelBuffer {
        public Rotate180(int width, int height) {
            super(width, height);
        }

        @Override
        public void transform(Rectangle2 region, int[] buffer, Point3 from, Point3 to) {
            int height = getHeight();
            int width = getWidth();
            int subW = region.getWidth();
            int subH = region.getHeight();
            int sourceOffset = 0;
            int targetX = region.getTop();
            int targetY = region.getLeft();
            int[] currentBuffer = getPixels();
            byte[] currentByteBuffer = getBytes();
            int invY, invX;
            if (currentBuffer != null) {
                for (int i = 0; i < subH; i++) {
                    for (int j = 0; j < subW; j++) {
                        // Here and in the other buffers targetX holds the region's top and targetY
                        // its left, so i + targetX is the source row and j + targetY the source
                        // column, while the block is consumed in order through sourceOffset.
                        invY = height - (i + targetX) - 1;
                        invX = width - (j + targetY) - 1;
                        currentBuffer[invY * width + invX] = buffer[sourceOffset++];
                    }
                }
            } else if (currentByteBuffer != null) {
                for (int i = 0; i < subH; i++) {
                    for (int j = 0; j < subW; j++) {
                        invY = height - (i + targetX) - 1;
                        invX = width - (j + targetY) - 1;
                        int index = invY * width + invX;
                        PixelBytes.writeInt(buffer[sourceOffset++], currentByteBuffer, index * 4);
                    }
                }
            } else {
                for (int i = 0; i < subH; i++) {
                    for (int j = 0; j < subW; j++) {
                        invY = height - (i + targetX) - 1;
                        invX = width - (j + targetY) - 1;
                        int index = invY * width + invX;
                        getStream().seek(index * 4, 0);
                        getStream().writeChunk(BitConverter2.getBytes(buffer[sourceOffset++]), 0, 4);
                    }
                }
            }
        }
    }

    /**
     * Reverses the row order and keeps the columns: row r goes to row height - r - 1, so in a
     * 3-tall image row 0 lands on row 2 and the middle row stays put.
     */
    private static class FlipX extends PixelBuffer {
        public FlipX(int width, int height) {
            super(width, height);
        }

        @Override
        public void transform(Rectangle2 region, int[] buffer, Point3 from, Point3 to) {
            int height = getHeight();
            int width = getWidth();
            int subW = region.getWidth();
            int subH = region.getHeight();
            int sourceOffset = 0;
            int targetX = region.getTop();
            int targetY = region.getLeft();
            int[] currentBuffer = getPixels();
            byte[] currentByteBuffer = getBytes();
            if (currentBuffer != null) {
                for (int i = 0; i < subH; i++) {
                    for (int j = 0; j < subW; j++) {
                        int invY = height - (i + targetX) - 1;
                        currentBuffer[invY * width + (j + targetY)] = buffer[sourceOffset++];
                    }
                }
            } else if (currentByteBuffer != null) {
                for (int i = 0; i < subH; i++) {
                    for (int j = 0; j < subW; j++) {
                        int invY = height - (i + targetX) - 1;
                        int index = invY * width + (j + targetY);
                        PixelBytes.writeInt(buffer[sourceOffset++], currentByteBuffer, index * 4);
                    }
                }
            } else {
                for (int i = 0; i < subH; i++) {
                    for (int j = 0; j < subW; j++) {
                        int invY = height - (i + targetX) - 1;
                        int index = invY * width + (j + targetY);
                        getStream().seek(index * 4, 0);
                        getStream().writeChunk(BitConverter2.getBytes(buffer[sourceOffset++]), 0, 4);
                    }
                }
            }
        }
    }

    /**
     * Built with the image's own width and height; keeps each row and mirrors the columns, sending
     * column c to width - c - 1, so in a 4-wide image column 0 of row 1 goes to index 3 + 1 * 4 =
     * 7.
     */
    private static class Rotate90FlipX extends PixelBuffer {
        public Rotate90FlipX(int width, int height) {
            super(width, height);
        }

        @Override
        public void transform(Rectangle2 region, int[] buffer, Point3 from, Point3 to) {
            int height = getHeight();
            int width = getWidth();
            int subW = region.getWidth();
            int subH = region.getHeight();
            int currentCount = 0;
            int targetX = region.getTop();
            int targetY = region.getLeft();
            int[] currentBuffer = getPixels();
            byte[] currentByteBuffer = getBytes();
            if (currentBuffer != null) {
                for (int i = 0; i < subH; i++) {
                    for (int j = 0; j < subW; j++) {
                        int invY = width - (j + targetY) - 1;
                        currentBuffer[invY + (i + targetX) * width] = buffer[currentCount++];
                    }
                }
            } else if (currentByteBuffer != null) {
                for (int i = 0; i < subH; i++) {
                    for (int j = 0; j < subW; j++) {
                        int invY = width - (j + targetY) - 1;
                        int index = invY + (i + targetX) * width;
                        PixelBytes.writeInt(buffer[currentCount++], currentByteBuffer, index * 4);
                    }
                }
            } else {
                for (int i = 0; i < subH; i++) {
                    for (int j = 0; j < subW; j++) {
                        int invY = width - (j + targetY) - 1;
                        int index = invY + (i + targetX) * width;
                        getStream().seek(index * 4, 0);
                        getStream().writeChunk(BitConverter2.getBytes(buffer[currentCount++]), 0, 4);
                    }
                }
            }
        }
    }

    /**
     * Built getHeight() wide and getWidth() tall: source row r becomes output column r and source
     * column c becomes output row height - c - 1. In a 4-wide, 3-tall image the top-left pixel
     * goes to column 0 of row 3, the bottom-left of the 3x4 result.
     */
    private static class Rotate270 extends PixelBuffer {
        public Rotate270(int width, int height) {
            super(width, height);
        }

        @Override
        public void transform(Rectangle2 region, int[] buffer, Point3 from, Point3 to) {
            int height = getHeight();
            int width = getWidth();
            int subW = region.getWidth();
            int subH = region.getHeight();
            int sourceOffset = 0;
            int targetX = region.getTop();
            int targetY = region.getLeft();
            int[] currentBuffer = getPixels();
            byte[] currentByteBuffer = getBytes();
            if (currentBuffer != null) {
                for (int i = 0; i < subH; i++) {
                    for (int j = 0; j < subW; j++) {
                        int invY = height - (j + targetY) - 1;
                        currentBuffer[(i + targetX) + invY * width] = buffer[sourceOffset++];
                    }
                }
            } else if (currentByteBuffer != null) {
                for (int i = 0; i < subH; i++) {
                    for (int j = 0; j < subW; j++) {
                        int invY = height - (j + targetY) - 1;
                        int index = (i + targetX) + invY * width;
                        PixelBytes.writeInt(buffer[sourceOffset++], currentByteBuffer, index * 4);
                    }
                }
            } else {
                for (int i = 0; i < subH; i++) {
                    for (int j = 0; j < subW; j++) {
                        int invY = height - (j + targetY) - 1;
                        int index = (i + targetX) + invY * width;
                        getStream().seek(index * 4, 0);
                        getStream().writeChunk(BitConverter2.getBytes(buffer[sourceOffset++]), 0, 4);
                    }
                }
            }
        }
    }

    /**
     * Built with swapped dimensions: source row r goes to output column width - r - 1 and source
     * column c to output row height - c - 1. For a 4-wide, 3-tall image the top-left pixel ends at
     * row 3, column 2, index 3 * 3 + 2 = 11, the last pixel of the 3x4 result.
     */
    private static class Rotate180FlipX extends PixelBuffer {
        public Rotate180FlipX(int width, int height) {
            super(width, height);
        }

        @Override
        public void transform(Rectangle2 region, int[] buffer, Point3 from, Point3 to) {
            int height = getHeight();
            int width = getWidth();
            int subW = region.getWidth();
            int subH = region.getHeight();
            int sourceOffset = 0;
            int targetX = region.getTop();
            int targetY = region.getLeft();
            int[] currentBuffer = getPixels();
            byte[] currentByteBuffer = getBytes();
            if (currentBuffer != null) {
                for (int i = 0; i < subH; i++) {
                    for (int j = 0; j < subW; j++) {
                        int invX = width - (i + targetX) - 1;
                        int invY = height - (j + targetY) - 1;
                        currentBuffer[invY * width + invX] = buffer[sourceOffset++];
                    }
                }
            } else if (currentByteBuffer != null) {
                for (int i = 0; i < subH; i++) {
                    for (int j = 0; j < subW; j++) {
                        int invX = width - (i + targetX) - 1;
                        int invY = height - (j + targetY) - 1;
                        int index = invY * width + invX;
                        PixelBytes.writeInt(buffer[sourceOffset++], currentByteBuffer, index * 4);
                    }
                }
            } else {
                for (int i = 0; i < subH; i++) {
                    for (int j = 0; j < subW; j++) {
                        int invX = width - (i + targetX) - 1;
                        int invY = height - (j + targetY) - 1;
                        int index = invY * width + invX;
                        getStream().seek(index * 4, 0);
                        getStream().writeChunk(BitConverter2.getBytes(buffer[sourceOffset++]), 0, 4);
                    }
                }
            }
        }
    }

    /**
     * Built with swapped dimensions: source row r becomes output column width - r - 1 and source
     * column c becomes output row c, so in a 4-wide, 3-tall image the top-left pixel lands at
     * column 2 of row 0, the top-right of the 3x4 result.
     */
    private static class Rotate90 extends PixelBuffer {
        public Rotate90(int width, int height) {
            super(width, height);
        }

        @Override
        public void transform(Rectangle2 region, int[] buffer, Point3 from, Point3 to) {
            int width = getWidth();
            int subW = region.getWidth();
            int subH = region.getHeight();
            int sourceOffset = 0;
            int targetX = region.getTop();
            int targetY = region.getLeft();
            int[] currentBuffer = getPixels();
            byte[] currentByteBuffer = getBytes();
            if (currentBuffer != null) {
                for (int i = 0; i < subH; i++) {
                    for (int j = 0; j < subW; j++) {
                        int srcWidth = width - (i + targetX) - 1;
                        int srcHeight = j + targetY;
                        currentBuffer[srcHeight * width + srcWidth] = buffer[sourceOffset++];
                    }
                }
            } else if (currentByteBuffer != null) {
                for (int i = 0; i < subH; i++) {
                    for (int j = 0; j < subW; j++) {
                        int srcWidth = width - (i + targetX) - 1;
                        int srcHeight = j + targetY;
                        int index = srcHeight * width + srcWidth;
                        PixelBytes.writeInt(buffer[sourceOffset++], currentByteBuffer, index * 4);
                    }
                }
            } else {
                for (int i = 0; i < subH; i++) {
                    for (int j = 0; j < subW; j++) {
                        int srcWidth = width - (i + targetX) - 1;
                        int srcHeight = j + targetY;
                        int index = srcHeight * width + srcWidth;
                        getStream().seek(index * 4, 0);
                        getStream().writeChunk(BitConverter2.getBytes(buffer[sourceOffset++]), 0, 4);
                    }
                }
            }
        }
    }

    /**
     * Built with swapped dimensions and swaps row and column: source (r, c) goes to output row c,
     * column r, so row 1, column 2 of a 3-tall image lands at index 1 + 2 * 3 = 7.
     */
    private static class Transpose extends PixelBuffer {
        public Transpose(int width, int height) {
            super(width, height);
        }

        @Override
        public void transform(Rectangle2 region, int[] buffer, Point3 from, Point3 to) {
            int width = getWidth();
            int subW = region.getWidth();
            int subH = region.getHeight();
            int sourceOffset = 0;
            int targetX = region.getTop();
            int targetY = region.getLeft();
            int[] currentBuffer = getPixels();
            byte[] currentByteBuffer = getBytes();
            if (currentBuffer != null) {
                for (int i = 0; i < subH; i++) {
                    int srcWidth = i + targetX;
                    for (int j = 0; j < subW; j++) {
                        int srcHeight = j + targetY;
                        currentBuffer[srcWidth + srcHeight * width] = buffer[sourceOffset++];
                    }
                }
            } else if (currentByteBuffer != null) {
                for (int i = 0; i < subH; i++) {
                    int srcWidth = i + targetX;
                    for (int j = 0; j < subW; j++) {
                        int srcHeight = j + targetY;
                        int index = srcWidth + srcHeight * width;
                        PixelBytes.writeInt(buffer[sourceOffset++], currentByteBuffer, index * 4);
                    }
                }
            } else {
                for (int i = 0; i < subH; i++) {
                    int srcWidth = i + targetX;
                    for (int j = 0; j < subW; j++) {
                        int srcHeight = j + targetY;
                        int index = srcWidth + srcHeight * width;
                        getStream().seek(index * 4, 0);
                        getStream().writeChunk(BitConverter2.getBytes(buffer[sourceOffset++]), 0, 4);
                    }
                }
            }
        }
    }

    /**
     * Named values 0, 1 and 2, the numbers PixelBuffer compares cacheMode with for the int array,
     * the byte array and, through the fallback, the stream; the static block registers them with
     * EnumBase under those names.
     */
    public static final class ColorMode extends EnumBase {
        public static final int REGULAR_MODE = 0;
        public static final int BYTE_ARRAY_MODE = 1;
        public static final int STREAM_MODE = 2;

        private ColorMode() {
        }

        static {
            register(new EnumBuilder(ColorMode.class, Integer.class) {
                {
                    addMember("RegularMode", 0L);
                    addMember("ByteArrayMode", 1L);
                    addMember("StreamMode", 2L);
                }
            });
        }
    }
}
