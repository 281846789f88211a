/*
 * Abstract raster image base in which every pixel edit ends by building a new PixelCache and
 * passing it to commit, which installs it as the image source, calls renderRegion with its size
 * and then fires onCacheUpdated. Right-angle rotations, flips and free-angle rotation push the
 * whole image through a PixelBuffer sink via requestPixels, where transform places each pixel.
 * rotateInto then copies that buffer into a fresh cache through a RegionReader. Cropping,
 * dithering and partial pixel writes fill a cache directly. Two static settings shared by all
 * instances steer this: memoryMode picks whether a PixelBuffer holds an int array, a byte array or
 * a scratch stream, and maxPixels caps the area of each rectangle RegionReader copies.
 */
package com.belvovio.viewer.internal.bytes;

import com.belvovio.viewer.internal.core.api.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.core.api.imaging.internal.Exceptions.OutOfMemoryException;
import com.belvovio.viewer.internal.c.a.i.internal.dithering.Dither;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.core.api.imaging.internal.raster.PixelCache;
import com.belvovio.viewer.internal.core.api.imaging.internal.raster.ColorPalette2;
import com.belvovio.viewer.internal.core.api.imaging.internal.raster.ImageDataSink;
import com.belvovio.viewer.internal.core.api.imaging.internal.raster.PixelSource;
import com.belvovio.viewer.internal.core.api.imaging.internal.raster.RegionLoader;
import com.belvovio.viewer.internal.core.api.imaging.internal.raster.RegionTarget;
import com.belvovio.viewer.internal.c.a.i.internal.util.ArrayUtils;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.ByteConverter2;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;
import com.belvovio.viewer.internal.imaging.exceptions.DataFormatException;
import com.belvovio.viewer.internal.io.stream2.MemoryStream2;
import com.belvovio.viewer.internal.sync.EnumBase;

/**
 * Subclasses implement renderRegion, which commit calls with the size of each newly installed
 * cache, and may override onCacheUpdated to react after every commit.
 */
public abstract class RasterCanvas extends RasterImage3 {

    /**
     * Storage choice for every PixelBuffer created afterwards: 0 tries an int array, 1 tries a
     * byte array, and any other value goes straight to a scratch stream. The values match the
     * RasterCacheMode constants. Being static, a change affects all instances at once.
     */
    private static int memoryMode = 0;

    protected RasterCanvas() {
        super();
    }

    protected RasterCanvas(ColorPalette2 palette) {
        super(palette);
    }


    public static int getMemoryMode() {
        return memoryMode;
    }

    /**
     * Takes effect only for buffers allocated later; buffers already built keep the storage they
     * got.
     */
    public static void setMemoryMode(int memoryMode) {
        RasterCanvas.memoryMode = memoryMode;
    }

    /**
     * Upper bound on width times height of a single rectangle copied by RegionReader.load; a
     * larger one throws OutOfMemoryException, and 0 or a negative value turns the check off.
     */
    private static int maxPixels = 0;

    public static int getMaxPixels() {
        return maxPixels;
    }

    public static void setMaxPixels(int maxPixels) {
        RasterCanvas.maxPixels = maxPixels;
    }

    /**
     * True when the current source is already a PixelCache, in which case savePixels writes into
     * it in place instead of building a new cache.
     */
    @Override
    public final boolean isPixelCacheSource() {
        return TypeHelper.isInstanceOf(getSource(), PixelCache.class);
    }

    @Override
    public final void clear() {
        // With an empty rectangle, which does not match the bounds of a non-empty image, and null
        // pixels, savePixels only converts a non-cache source into a PixelCache holding the
        // current pixels and commits it. When the source is already a PixelCache nothing changes.
        savePixels(Rectangle2.getEmpty().copy(), (int[]) null);
    }

    @Override
    public final void resizeRegion(int width, int height, int mode) {
        // The scaling itself is done by Resampler; this class only supplies itself as the image to
        // resize.
        Resampler.resizeRegion(this, width, height, mode);
    }

    @Override
    public final void rotateFlip(int operation) {
        // Codes 0 and 14 leave the image as is. The other codes come in pairs that select the same
        // PixelBuffer, and any code outside these throws DataFormatException, with the finally
        // block still running while buffer is null.
        if (operation != 14 && operation != 0) {
            PixelBuffer buffer = null;
            try {
                switch (operation) {
                    case 1:
                    case 15:
                        // The buffer is height wide and width tall; its transform sends source (x,
                        // y) to (H-1-y, x), a quarter turn clockwise. In a 4x3 image the top-left
                        // pixel lands at column 2, row 0 of the 3x4 result.
                        buffer = new Rotate180(getHeight(), getWidth());
                        break;
                    case 2:
                    case 12:
                        // Same width and height; transform sends (x, y) to (W-1-x, H-1-y),
                        // mirroring both axes, which amounts to a half turn.
                        buffer = new FlipHorizontal(getWidth(), getHeight());
                        break;
                    case 3:
                    case 13:
                        // Swapped dimensions; transform sends (x, y) to (y, W-1-x), a quarter turn
                        // counterclockwise, so in a 4x3 image the top-right pixel (3, 0) lands at
                        // (0, 0).
                        buffer = new Rotate90(getHeight(), getWidth());
                        break;
                    case 4:
                    case 10:
                        // Same dimensions; transform sends (x, y) to (W-1-x, y), mirroring columns
                        // only.
                        buffer = new Rotate270(getWidth(), getHeight());
                        break;
                    case 5:
                    case 11:
                        // Swapped dimensions; transform sends (x, y) to (y, x), mirroring across
                        // the main diagonal.
                        buffer = new Transpose(getHeight(), getWidth());
                        break;
                    case 6:
                    case 8:
                        // Same dimensions; transform sends (x, y) to (x, H-1-y), mirroring rows
                        // only.
                        buffer = new FlipVertical(getWidth(), getHeight());
                        break;
                    case 7:
                    case 9:
                        // Swapped dimensions; transform sends (x, y) to (H-1-y, W-1-x), mirroring
                        // across the other diagonal, so the top-left pixel ends at the
                        // bottom-right corner.
                        buffer = new TransverseFlip(getHeight(), getWidth());
                        break;

                    default:
                        throw new DataFormatException("Unsupported rotate flip operation.");
                }

                // Feeds every pixel of the image through the buffer's transform; the buffer has to
                // be fully written before rotateInto reads it back.
                requestPixels(getBounds().copy(), buffer);
                // The new cache takes its size from the buffer, not from the image, which is how
                // swapped or expanded sizes reach the result.
                rotateInto(buffer.getWidth(), buffer.getHeight(), buffer);

            } finally {
                // Runs on success and failure alike; for a stream-backed buffer this releases the
                // scratch stream, whose pixels rotateInto has already copied out.
                if (buffer != null) {
                    buffer.dispose();
                }
            }
        }
    }

    /**
     * Rotates by an arbitrary angle in degrees about the image centre. With expand the result
     * grows to the bounding box of the turned image; otherwise it keeps the original size and the
     * corners are cut off. Output pixels with no source pixel get background.
     */
    @Override
    public void applyFilter(float angle, boolean expand, int background) {
        checkNotDisposed();
        PixelBuffer buffer = null;
        try {
            float normalized = AngleRotation.normalizeAngle(angle);
            // After normalising, a whole number of turns such as 360 or -720 becomes 0, the only
            // non-negative value below Float.MIN_VALUE, so the image is left untouched.
            if (normalized < Float.MIN_VALUE) {
                return;
            }

            buffer = AngleRotation.createRotated(getWidth(), getHeight(), normalized, expand, background);
            requestPixels(getBounds().copy(), buffer);
            rotateInto(buffer.getWidth(), buffer.getHeight(), buffer);
        } finally {
            if (buffer != null) {
                buffer.dispose();
            }
        }
    }

    /**
     * Replaces the image with the rectangle's contents. The new cache is the rectangle's size and
     * is committed, so a 10x10 image given (2, 3, 4, 5) becomes a 4x5 image holding the old pixels
     * that started at (2, 3).
     */
    @Override
    public void fillRectangle(Rectangle2 rectangle) {
        checkNotDisposed();
        if (rectangle.isEmpty() || rectangle.getX() < 0 || rectangle.getY() < 0 || rectangle.getWidth() < 0 || rectangle.getHeight() < 0) {
            throw new ArgumentException("Rectangle incorrect.", "rectangle");
        }
        if (!getBounds().contains(rectangle.copy())) {
            throw new ArgumentException("Rectangle must be contained in the image bounds.", "rectangle");
        }
        PixelCache cache = null;
        try {
            cache = new PixelCache(rectangle.getWidth(), rectangle.getHeight());

            int[] pixels = this.getPixels(rectangle.copy());
            // Pixels go to the origin of the smaller cache, since the cache covers only the
            // rectangle and has no offset of its own.
            cache.writePixels(new Rectangle2(Point2.getEmpty().copy(), rectangle.getSize().copy()), pixels);
        } catch (RuntimeException ex) {
            if (cache != null) {
                cache.dispose();
            }
            throw new DataFormatException("Can't clone cache image.", ex);
        }
        // Commit sits outside the try: once filled, the cache belongs to the image and is not
        // disposed here.
        commit(cache);
    }

    /**
     * Fills a full-size cache with the image passed through a Dither built from x, y, palette, the
     * image size and its bounds. The dither writes its output into the cache through DefaultState,
     * and the committed cache replaces the source.
     */
    @Override
    public void readRegion(int x, int y, ColorPalette2 palette) {
        checkNotDisposed();
        PixelCache cache = null;
        try {
            cache = new PixelCache(this.getWidth(), this.getHeight());

            DefaultState state = new DefaultState(cache);

            Dither dither = Dither.create(x, y, palette, this.getWidth(), this.getHeight(), this.getBounds().copy(), state);

            // requestPixels streams every pixel of the image into the dither, which is how the
            // cache gets filled.
            requestPixels(getBounds().copy(), dither);
        } catch (RuntimeException ex) {
            if (cache != null) {
                cache.dispose();
            }
            throw new DataFormatException("Can't perform dithering.", ex);
        }
        commit(cache);
    }

    /**
     * Package-level factory for a region target of the given size; pixels written to it reach this
     * image only when complete() is called.
     */
    RegionTarget createSource(int width, int height) {
        return new PartialImageSource(this, width, height);
    }

    /**
     * Called by commit with the new cache's width and height each time a non-null cache becomes
     * the source.
     */
    protected abstract void renderRegion(int width, int height);

    /**
     * Hook run at the end of every commit, including a commit of null; it does nothing by default.
     */
    protected void onCacheUpdated() {
    }

    /**
     * When the source is a PixelCache, pixels are written straight into it, and null pixels do
     * nothing. Otherwise a full-size cache carrying the current colour space is built and
     * committed, so after a normal return the source is a PixelCache.
     */
    @Override
    protected final void savePixels(Rectangle2 rect, int[] pixels) {
        if (!TypeHelper.isInstanceOf(getSource(), PixelCache.class)) {
            PixelCache cache = null;
            try {
                cache = new PixelCache(getWidth(), getHeight());

                cache.setColorSpace(getColorSpace());

                // A write covering exactly the whole image needs none of the old pixels, so the
                // existing source is not read. Any other case first pulls the whole current image
                // into the cache and then overlays the new pixels.
                if (Rectangle2.isEqual(rect, getBounds()) && pixels != null) {
                    cache.writePixels(rect.copy(), pixels);
                } else {
                    DefaultState state = new DefaultState(cache);

                    // The old pixels are loaded first and the new ones written after, so inside
                    // rect the new pixels are what remains.
                    registerPixelLoader(getBounds().copy(), state);

                    if (pixels != null) {
                        cache.writePixels(rect.copy(), pixels);
                    }
                }
            } catch (RuntimeException ex) {
                if (cache != null) {
                    cache.dispose();
                }
                throw ex;
            }
            commit(cache);
        } else if (pixels != null) {
            TypeHelper.castTo(getSource(), PixelCache.class).writePixels(rect.copy(), pixels);
        }
    }

    /**
     * Updates the colour space stored in a cache source before the base class handles the change;
     * other kinds of source are left to the base class alone.
     */
    @Override
    protected void onColorSpaceChanged(ColorPalette2 oldSpace, ColorPalette2 newSpace) {
        if (TypeHelper.isInstanceOf(getSource(), PixelCache.class)) {
            TypeHelper.castTo(getSource(), PixelCache.class).setColorSpace(newSpace);
        }

        super.onColorSpaceChanged(oldSpace, newSpace);
    }

    /**
     * The single place where a new source is installed: setSource first, then renderRegion with
     * the cache's size, then onCacheUpdated. A null cache clears the source and skips renderRegion
     * but still runs the hook. Once passed here the cache is owned by the image, so callers do not
     * dispose it.
     */
    protected void commit(PixelCache cache) {
        this.setSource((PixelSource) cache);
        if (cache != null) {
            renderRegion(cache.getWidth(), cache.getHeight());
        }
        onCacheUpdated();
    }

    /**
     * Copies a filled PixelBuffer into a new width x height cache carrying the image's colour
     * space, with RegionProcessor.processWhole driving the reader's load over the whole rectangle.
     * Width and height must equal the buffer's, because RegionReader uses the cache width as the
     * row stride of the buffer.
     */
    private void rotateInto(int width, int height, final PixelBuffer buffer) {
        PixelCache cache = new PixelCache(width, height);
        try {
            cache.setColorSpace(getColorSpace());
            RegionReader reader = new RegionReader(buffer, cache);
            RegionProcessor.processWhole(new Rectangle2(0, 0, width, height), reader);
        } catch (RuntimeException ex) {
            cache.dispose();
            throw ex;
        }
        commit(cache);
    }

    /**
     * Free-angle rotation sink whose size is the output size. transform fills every output pixel
     * by mapping it back into the source block it receives.
     */
    private static class AngleRotation extends PixelBuffer {

        /**
         * Kept in radians; transform uses the negated value to map output pixels back to source
         * pixels.
         */
        private final float radians;
        /**
         * Pixel value written wherever the back-mapped position falls outside the source.
         */
        private final int background;

        private AngleRotation(int width, int height, double degrees, int background) {
            super(width, height);
            this.radians = (float) (degrees * Math.PI / 180.0D);
            this.background = background;
        }

        public static AngleRotation createRotated(int width, int height, float angle, boolean expand, int background) {
            if (expand) {
                // With expand the bounding box of the turned image replaces the size; the angle
                // itself is passed on unchanged, still in degrees.
                Size2 size = AngleRotation.rotatedOffset(width, height, angle);
                return new AngleRotation(size.getWidth(), size.getHeight(), angle, background);
            }

            return new AngleRotation(width, height, angle, background);
        }

        /**
         * Ignores rect's position and from/to: src is read as one rect.getWidth() x
         * rect.getHeight() block starting at index 0, and every output pixel is recomputed on each
         * call. Each output pixel's offset from the output centre is turned by -radians, added to
         * the source centre and rounded to even. At 90 degrees sin is about -1 and cos about 0, so
         * output offset (1, 0) reads source (srcCenterX, srcCenterY - 1).
         */
        @Override
        public void transform(Rectangle2 rect, int[] src, Point2 from, Point2 to) {
            int width = getWidth();
            int height = getHeight();
            int srcWidth = rect.getWidth();
            int srcHeight = rect.getHeight();
            int[] dst = getIntPixels();
            byte[] dstBytes = getBytePixels();

            // Start index of each source row, y * srcWidth, so the inner loop reads src without a
            // multiply.
            int[] rowOffsets = AngleRotation.buildRowOffsets(srcWidth, srcHeight);

            // Integer division puts the centre of an even axis on the later of the two middle
            // pixels, for example 50 for width 100; source and output use the same rule.
            int centerX = width / 2;
            int centerY = height / 2;

            int srcCenterX = srcWidth / 2;
            int srcCenterY = srcHeight / 2;

            double sin = MathHelper.Sin(-radians);
            double cos = MathHelper.Cos(-radians);

            // The branch follows the storage the buffer ended up with, checked in the order int
            // array, byte array, stream, the same order RegionReader uses.
            if (dst != null) {
                int index = 0;
                for (int y = 0; y < height; y++) {
                    int dy = y - centerY;

                    for (int x = 0; x < width; x++) {
                        int dx = x - centerX;

                        int srcX = TypeHelper.castToInt32(MathHelper.RoundToEven((cos * dx) - (sin * dy) + srcCenterX));
                        int srcY = TypeHelper.castToInt32(MathHelper.RoundToEven((sin * dx) + (cos * dy) + srcCenterY));

                        // A position outside the source on either axis takes the background; this
                        // fills the corners of a turned or expanded result.
                        if (srcX < 0 || srcX >= srcWidth || srcY < 0 || srcY >= srcHeight) {
                            dst[index++] = background;
                        } else {
                            dst[index++] = src[rowOffsets[srcY] + srcX];
                        }
                    }
                }
            } else if (dstBytes != null) {
                int index = 0;
                // Background is converted once to the big-endian form this branch writes, which
                // RegionReader reads back with BigEndianConverter.readInt32.
                byte[] backgroundBytes = BigEndianConverter.getBytes(background);

                for (int y = 0; y < height; y++) {
                    int dy = y - centerY;

                    for (int x = 0; x < width; x++) {
                        int dx = x - centerX;

                        int srcX = TypeHelper.castToInt32(MathHelper.RoundToEven((cos * dx) - (sin * dy) + srcCenterX));
                        int srcY = TypeHelper.castToInt32(MathHelper.RoundToEven((sin * dx) + (cos * dy) + srcCenterY));

                        if (srcX < 0 || srcX >= srcWidth || srcY < 0 || srcY >= srcHeight) {
                            // Each pixel takes 4 bytes, so output index i starts at byte i << 2;
                            // pixel 10 starts at byte 40.
                            ArrayUtils.copyBytes(backgroundBytes, 0, dstBytes, index << 2, 4);
                        } else {
                            BigEndianConverter.writeInt32(src[rowOffsets[srcY] + srcX], dstBytes, index << 2);
                        }

                        index++;
                    }
                }
            } else {
                int index = 0;
                // The stream branch uses ByteConverter2 here and RegionReader reads it back with
                // ByteConverter2.readSignedInt32, so the byte order stays consistent.
                byte[] backgroundBytes = ByteConverter2.getBytesInt32(background);

                for (int y = 0; y < height; y++) {
                    int dy = y - centerY;

                    for (int x = 0; x < width; x++) {
                        int dx = x - centerX;

                        int srcX = TypeHelper.castToInt32(MathHelper.RoundToEven((cos * dx) - (sin * dy) + srcCenterX));
                        int srcY = TypeHelper.castToInt32(MathHelper.RoundToEven((sin * dx) + (cos * dy) + srcCenterY));

                        byte[] pixelBytes;

                        if (srcX < 0 || srcX >= srcWidth || srcY < 0 || srcY >= srcHeight) {
                            pixelBytes = backgroundBytes;
                        } else {
                            pixelBytes = ByteConverter2.getBytesInt32(src[rowOffsets[srcY] + srcX]);
                        }

                        // Seeks to the pixel's byte offset before every write, so the position
                        // never depends on earlier writes.
                        getPixelBuffer().seek(index << 2, 0);
                        getPixelBuffer().writeSegment(pixelBytes, 0, 4);

                        index++;
                    }
                }
            }
        }

        /**
         * Adds or subtracts whole turns until the angle is at least 0 and below 360: -90 becomes
         * 270, and 725 becomes 5.
         */
        public static float normalizeAngle(float angle) {
            if (angle < 0) {
                do {
                    angle += 360.0f;
                } while (angle < 0);
            } else {
                while (angle >= 360.0f) {
                    angle -= 360.0f;
                }
            }

            return angle;
        }

        /**
         * Maps an angle in [0, 360) to [0, 90] with the same absolute sine and cosine, which is
         * all the bounding-box formula needs: 200 folds to 160 and then 20, while 300 and 120 both
         * become 60.
         */
        private static float foldAngle(float angle) {
            float folded;

            if (angle <= 180.0f) {
                folded = angle;
            } else {
                folded = 360.0f - angle;
            }

            if (folded > 90.0f) {
                folded = 180.0f - folded;
            }

            return folded;
        }

        /**
         * Bounding box of a width x height rectangle turned by angle: width*cos + height*sin
         * across and width*sin + height*cos down. For 100x50 at 30 degrees that is about 111.6 x
         * 93.3 before the conversion to int.
         */
        private static Size2 rotatedOffset(int width, int height, float angle) {
            double rad = foldAngle(angle) * Math.PI / 180.0;
            int newHeight = TypeHelper.castToInt32(MathHelper.Abs((width * Math.sin(rad)) + (height * Math.cos(rad))));
            int newWidth = TypeHelper.castToInt32(MathHelper.Abs((width * Math.cos(rad)) + (height * Math.sin(rad))));
            return new Size2(newWidth, newHeight);
        }

        /**
         * Start index of each row in a row-major array with the given stride: stride 4 with 3 rows
         * gives 0, 4, 8.
         */
        private static int[] buildRowOffsets(int stride, int rows) {
            int[] offsets = new int[rows];

            int offset = 0;
            for (int i = 0; i < offsets.length; i++) {
                offsets[i] = offset;
                offset += stride;
            }

            return offsets;
        }
    }

    /**
     * The right-angle sinks all follow one pattern. src holds rect's pixels in row order, and each
     * source pixel at (x + left, y + top) is written to a fixed output position, so only the
     * position formula differs between them.
     */
    private static class FlipHorizontal extends PixelBuffer {

        public FlipHorizontal(int width, int height) {
            super(width, height);
        }

        @Override
        public void transform(Rectangle2 rect, int[] src, Point2 from, Point2 to) {

            int height = getHeight();
            int width = getWidth();
            int srcWidth = rect.getWidth();
            int srcHeight = rect.getHeight();
            int srcIndex = 0;
            int top = rect.getTop();
            int left = rect.getLeft();
            int[] dst = getIntPixels();
            byte[] dstBytes = getBytePixels();
            if (dst != null) {
                for (int y = 0; y < srcHeight; y++) {
                    for (int x = 0; x < srcWidth; x++) {
                        // Output index is column + row * width, with both mirrored: in a 4x3
                        // buffer source (0, 0) goes to 3 + 2 * 4 = 11, the last pixel.
                        dst[((width - (x + left)) - 1) + (((height - (y + top)) - 1) * width)] = src[srcIndex++];
                    }
                }
            } else if (dstBytes != null) {
                for (int y = 0; y < srcHeight; y++) {
                    for (int x = 0; x < srcWidth; x++) {
                        // Same position times 4 gives the byte offset, and the value is stored
                        // big-endian.
                        BigEndianConverter.writeInt32(src[srcIndex++], dstBytes, (((((width - (x + left)) - 1) + (((height - (y + top)) - 1) * width)) * 4)));
                    }
                }
            } else {
                for (int y = 0; y < srcHeight; y++) {
                    for (int x = 0; x < srcWidth; x++) {
                        // Stream form of the same write: 4 bytes per pixel via ByteConverter2
                        // after a seek to the pixel's offset.
                        getPixelBuffer().seek((((((width - (x + left)) - 1) + (((height - (y + top)) - 1) * width)) * 4)), 0);
                        getPixelBuffer().writeSegment(ByteConverter2.getBytesInt32(src[srcIndex++]), 0, 4);
                    }
                }
            }
        }
    }

    private static class FlipVertical extends PixelBuffer {

        public FlipVertical(int width, int height) {
            super(width, height);
        }

        @Override
        public void transform(Rectangle2 rect, int[] src, Point2 from, Point2 to) {
            int height = getHeight();
            int width = getWidth();
            int srcWidth = rect.getWidth();
            int srcHeight = rect.getHeight();
            int srcIndex = 0;
            int top = rect.getTop();
            int left = rect.getLeft();
            int[] dst = getIntPixels();
            byte[] dstBytes = getBytePixels();
            if (dst != null) {
                for (int y = 0; y < srcHeight; y++) {
                    for (int x = 0; x < srcWidth; x++) {
                        // Column kept, row mirrored: in a 4x3 buffer source (1, 0) goes to 1 + 2 *
                        // 4 = 9.
                        dst[(x + left) + (((height - (y + top)) - 1) * width)] = src[srcIndex++];
                    }
                }
            } else if (dstBytes != null) {
                for (int y = 0; y < srcHeight; y++) {
                    for (int x = 0; x < srcWidth; x++) {
                        BigEndianConverter.writeInt32(src[srcIndex++], dstBytes, ((((x + left) + (((height - (y + top)) - 1) * width)) * 4)));
                    }
                }
            } else {
                for (int y = 0; y < srcHeight; y++) {
                    for (int x = 0; x < srcWidth; x++) {
                        getPixelBuffer().seek((((((x + left) + (((height - (y + top)) - 1) * width)) * 4))), 0);
                        getPixelBuffer().writeSegment(ByteConverter2.getBytesInt32(src[srcIndex++]), 0, 4);
                    }
                }
            }
        }
    }

    private static class Rotate270 extends PixelBuffer {

        public Rotate270(int width, int height) {
            super(width, height);
        }

        @Override
        public void transform(Rectangle2 rect, int[] src, Point2 from, Point2 to) {

            int height = getHeight();
            int width = getWidth();
            int srcWidth = rect.getWidth();
            int srcHeight = rect.getHeight();
            int srcIndex = 0;
            int top = rect.getTop();
            int left = rect.getLeft();
            int[] dst = getIntPixels();
            byte[] dstBytes = getBytePixels();

            if (dst != null) {
                for (int y = 0; y < srcHeight; y++) {
                    for (int x = 0; x < srcWidth; x++) {
                        // Row kept, column mirrored: in a 4x3 buffer source (0, 1) goes to 3 + 1 *
                        // 4 = 7.
                        dst[((width - (x + left)) - 1) + ((y + top) * width)] = src[srcIndex++];
                    }
                }
            } else if (dstBytes != null) {
                for (int y = 0; y < srcHeight; y++) {
                    for (int x = 0; x < srcWidth; x++) {
                        BigEndianConverter.writeInt32(src[srcIndex++], dstBytes, (((((width - (x + left)) - 1) + ((y + top) * width)) * 4)));
                    }
                }
            } else {
                for (int y = 0; y < srcHeight; y++) {
                    for (int x = 0; x < srcWidth; x++) {
                        this.getPixelBuffer().seek((((((width - (x + left)) - 1) + ((y + top) * width)) * 4)), 0);
                        this.getPixelBuffer().writeSegment(ByteConverter2.getBytesInt32(src[srcIndex++]), 0, 4);
                    }
                }
            }
        }
    }

    private static class Rotate90 extends PixelBuffer {

        public Rotate90(int width, int height) {
            super(width, height);
        }

        @Override
        public void transform(Rectangle2 rect, int[] src, Point2 from, Point2 to) {
            int height = getHeight();
            int width = getWidth();
            int srcWidth = rect.getWidth();
            int srcHeight = rect.getHeight();
            int srcIndex = 0;
            int top = rect.getTop();
            int left = rect.getLeft();
            int[] dst = getIntPixels();
            byte[] dstBytes = getBytePixels();
            if (dst != null) {
                for (int y = 0; y < srcHeight; y++) {
                    for (int x = 0; x < srcWidth; x++) {
                        // Here width and height are the buffer's, that is the source's height and
                        // width. A 4x3 source gets a 3x4 buffer, and source (3, 0) goes to 0 + (4
                        // - 3 - 1) * 3 = 0.
                        dst[(y + top) + ((height - (x + left)) - 1) * width] = src[srcIndex++];
                    }
                }
            } else if (dstBytes != null) {
                for (int y = 0; y < srcHeight; y++) {
                    for (int x = 0; x < srcWidth; x++) {
                        BigEndianConverter.writeInt32(src[srcIndex++], dstBytes, (((((y + top) + ((height - (x + left)) - 1) * width)) * 4)));
                    }
                }
            } else {
                for (int y = 0; y < srcHeight; y++) {
                    for (int x = 0; x < srcWidth; x++) {
                        getPixelBuffer().seek((((((y + top) + ((height - (x + left)) - 1) * width)) * 4)), 0);
                        getPixelBuffer().writeSegment(ByteConverter2.getBytesInt32(src[srcIndex++]), 0, 4);
                    }
                }
            }
        }
    }

    private static class TransverseFlip extends PixelBuffer {

        public TransverseFlip(int width, int height) {
            super(width, height);
        }

        @Override
        public void transform(Rectangle2 rect, int[] src, Point2 from, Point2 to) {
            int height = getHeight();
            int width = getWidth();
            int srcWidth = rect.getWidth();
            int srcHeight = rect.getHeight();
            int srcIndex = 0;
            int top = rect.getTop();
            int left = rect.getLeft();
            int[] dst = getIntPixels();
            byte[] dstBytes = getBytePixels();
            if (dst != null) {
                for (int y = 0; y < srcHeight; y++) {
                    for (int x = 0; x < srcWidth; x++) {
                        // For a 4x3 source with a 3x4 buffer, source (0, 0) goes to (3 - 0 - 1) +
                        // (4 - 0 - 1) * 3 = 11, the last pixel.
                        dst[((width - (y + top)) - 1) + (((height - (x + left)) - 1) * width)] = src[srcIndex++];
                    }
                }
            } else if (dstBytes != null) {
                for (int y = 0; y < srcHeight; y++) {
                    for (int x = 0; x < srcWidth; x++) {
                        BigEndianConverter.writeInt32(src[srcIndex++], dstBytes, ((((width - (y + top)) - 1) + (((height - (x + left)) - 1) * width)) * 4));
                    }
                }
            } else {
                for (int y = 0; y < srcHeight; y++) {
                    for (int x = 0; x < srcWidth; x++) {
                        getPixelBuffer().seek((((((width - (y + top)) - 1) + (((height - (x + left)) - 1) * width))) * 4), 0);
                        getPixelBuffer().writeSegment(ByteConverter2.getBytesInt32(src[srcIndex++]), 0, 4);
                    }
                }
            }
        }
    }

    private static class Rotate180 extends PixelBuffer {

        public Rotate180(int width, int height) {
            super(width, height);
        }

        @Override
        public void transform(Rectangle2 rect, int[] src, Point2 from, Point2 to) {
            int width = getWidth();
            int srcWidth = rect.getWidth();
            int srcHeight = rect.getHeight();
            int srcIndex = 0;
            int top = rect.getTop();
            int left = rect.getLeft();
            int[] dst = getIntPixels();
            byte[] dstBytes = getBytePixels();

            if (dst != null) {
                for (int y = 0; y < srcHeight; y++) {
                    for (int x = 0; x < srcWidth; x++) {
                        // Buffer width equals the source height, so the output row is x and the
                        // column mirrors y: for a 4x3 source, (0, 0) goes to 2 + 0 * 3 = 2.
                        dst[((width - (y + top)) - 1) + ((x + left) * width)] = src[srcIndex++];
                    }
                }
            } else if (dstBytes != null) {
                for (int y = 0; y < srcHeight; y++) {
                    for (int x = 0; x < srcWidth; x++) {
                        BigEndianConverter.writeInt32(src[srcIndex++], dstBytes, (((((width - (y + top)) - 1) + ((x + left) * width)) * 4)));
                    }
                }
            } else {
                for (int y = 0; y < srcHeight; y++) {
                    for (int x = 0; x < srcWidth; x++) {
                        getPixelBuffer().seek((((((width - (y + top)) - 1) + ((x + left) * width)) * 4)), 0);
                        getPixelBuffer().writeSegment(ByteConverter2.getBytesInt32(src[srcIndex++]), 0, 4);
                    }
                }
            }
        }
    }

    private static class Transpose extends PixelBuffer {

        public Transpose(int width, int height) {
            super(width, height);
        }

        @Override
        public void transform(Rectangle2 rect, int[] src, Point2 from, Point2 to) {
            int width = this.getWidth();
            int srcWidth = rect.getWidth();
            int srcHeight = rect.getHeight();
            int srcIndex = 0;
            int top = rect.getTop();
            int left = rect.getLeft();
            int[] dst = getIntPixels();
            byte[] dstBytes = getBytePixels();
            if (dst != null) {
                for (int y = 0; y < srcHeight; y++) {
                    int rowY = y + top;
                    for (int x = 0; x < srcWidth; x++) {
                        // Output column is y and output row is x; for a 4x3 source with a 3-wide
                        // buffer, (2, 1) goes to 1 + 2 * 3 = 7.
                        dst[(rowY) + ((x + left) * width)] = src[srcIndex++];
                    }
                }
            } else if (dstBytes != null) {
                for (int y = 0; y < srcHeight; y++) {
                    int rowY = y + top;
                    for (int x = 0; x < srcWidth; x++) {
                        BigEndianConverter.writeInt32(src[srcIndex++], dstBytes, (((((rowY) + ((x + left) * width)) * 4))));
                    }
                }
            } else {
                for (int y = 0; y < srcHeight; y++) {
                    int rowY = y + top;
                    for (int x = 0; x < srcWidth; x++) {
                        getPixelBuffer().seek((((((rowY) + ((x + left) * width)) * 4))), 0);
                        getPixelBuffer().writeSegment(ByteConverter2.getBytesInt32(src[srcIndex++]), 0, 4);
                    }
                }
            }
        }
    }

    /**
     * Destination for one transform: a width x height block of int pixels. At most one of the two
     * arrays is set, the stream is used only when neither is, and both the transforms and
     * RegionReader check them in that order.
     */
    private static abstract class PixelBuffer extends DisposableObject2 implements ImageDataSink {

        private SubStream pixelBuffer = null;
        private int[] intPixels = null;
        private byte[] bytePixels = null;
        private final int width;
        private final int height;

        /**
         * Falls back step by step. memoryMode 0 tries an int array and, if that fails for lack of
         * memory, goes straight to the stream, skipping the byte array. memoryMode 1 tries a byte
         * array of 4 bytes per pixel and then the stream. Any other mode uses the stream at once.
         */
        protected PixelBuffer(int width, int height) {
            this.width = width;
            this.height = height;

            int pixelCount = (width * height);

            if (memoryMode == 0) {
                intPixels = allocateInts(pixelCount);
            }

            if (intPixels == null) {
                int byteCount = 4 * pixelCount;

                if (memoryMode == 1) {
                    bytePixels = allocateBytes(byteCount);
                }

                if (bytePixels == null) {
                    pixelBuffer = ScratchStreams.allocate((long) byteCount);
                    // Starts the stream at position 0; the transforms also seek before each write.
                    pixelBuffer.rewind();
                }
            }
        }

        public int[] getIntPixels() {
            return intPixels;
        }

        public byte[] getBytePixels() {
            return bytePixels;
        }

        public SubStream getPixelBuffer() {
            return pixelBuffer;
        }


        public int getWidth() {
            return width;
        }


        public int getHeight() {
            return height;
        }


        @Override
        public abstract void transform(Rectangle2 rect, int[] src, Point2 from, Point2 to);

        /**
         * Only the scratch stream needs an explicit release; the arrays are left to the garbage
         * collector.
         */
        @Override
        protected void releaseManaged() {
            if (this.pixelBuffer != null) {
                pixelBuffer.dispose();
            }
            super.releaseManaged();
        }

        /**
         * Turns OutOfMemoryError into null so the constructor can try the next storage kind;
         * allocateBytes below follows the same rule.
         */
        private static int[] allocateInts(int count) {
            int[] ints = null;
            try {
                ints = new int[count];
            } catch (OutOfMemoryError ex) {
                // null makes the caller fall back to the next storage kind
            }
            return ints;
        }

        private static byte[] allocateBytes(int count) {
            byte[] bytes = null;
            try {
                bytes = new byte[count];
            } catch (OutOfMemoryError ex) {
                // null makes the caller fall back to the next storage kind
            }
            return bytes;
        }
    }

    /**
     * Collects pixel regions into its own cache and hands that cache to the owner on complete().
     * Ownership moves at that point: disposing before complete() frees the cache, while after it
     * the cache belongs to the image.
     */
    private static class PartialImageSource extends DisposableObject2 implements RegionTarget {

        private final RasterCanvas owner;
        private PixelCache cacheImage;

        public PartialImageSource(RasterCanvas owner, int width, int height) {
            this.cacheImage = new PixelCache(width, height);
            this.owner = owner;
        }


        @Override
        public void writeRegion(int[] pixels, Rectangle2 rect, Point2 from, Point2 to) {
            this.cacheImage.writePixels(rect.copy(), pixels);
        }


        @Override
        public void complete() {
            this.owner.commit(cacheImage);
            // Clearing the field is what keeps releaseManaged from disposing the committed cache;
            // a second complete() would commit null.
            this.cacheImage = null;
        }

        @Override
        protected void releaseManaged() {
            if (cacheImage != null) {
                this.cacheImage.dispose();
            }
            super.releaseManaged();
        }
    }

    /**
     * Copies pixels from a filled PixelBuffer into a PixelCache one rectangle at a time, using
     * cache.getWidth() as the buffer's row stride, so both must have the same width.
     */
    private static class RegionReader implements RegionLoader {

        private final PixelBuffer buffer;
        private final PixelCache cache;

        public RegionReader(PixelBuffer buffer, PixelCache cache) {
            this.buffer = buffer;
            this.cache = cache;
        }


        @Override
        public void load(Rectangle2 rect) {
            // The area check uses the int product of width and height; with maxPixels at 0 or
            // below any size is accepted.
            if (getMaxPixels() > 0 && (rect.getWidth() * rect.getHeight()) > getMaxPixels()) {
                throw new OutOfMemoryException();
            }

            int width = rect.getWidth();
            int height = rect.getHeight();
            int left = rect.getLeft();
            int top = rect.getTop();
            int cacheWidth = this.cache.getWidth();
            int cacheHeight = this.cache.getHeight();
            if (buffer.getIntPixels() != null) {
                // A request for the whole cache hands over the buffer's int array as it is, with
                // no per-pixel copy.
                if (left == 0 && top == 0 && width == cacheWidth && height == cacheHeight) {
                    this.cache.writePixels(rect.copy(), buffer.getIntPixels());
                } else {
                    int[] pixels = new int[width * height];

                    int[] src = buffer.getIntPixels();
                    for (int y = 0; y < height; y++) {
                        int dstRow = y * width;
                        // Row start in the buffer: with left 2 and top 1 in a 10-wide buffer, row
                        // y = 0 of rect is read from index 12.
                        int srcRow = (y + top) * cacheWidth;
                        for (int x = 0; x < width; x++) {
                            pixels[x + dstRow] = src[(x + left) + srcRow];
                        }
                    }

                    this.cache.writePixels(rect.copy(), pixels);
                }
            } else if (buffer.getBytePixels() != null) {
                int[] pixels = new int[width * height];

                byte[] bytes = buffer.getBytePixels();
                for (int y = 0; y < height; y++) {
                    int dstRow = y * width;
                    int srcRow = (y + top) * cacheWidth;
                    for (int x = 0; x < width; x++) {
                        // Big-endian read, matching the writes of the byte-array branch in every
                        // transform.
                        pixels[x + dstRow] = BigEndianConverter.readInt32(bytes, (((((x + left) + srcRow) * 4))));
                    }
                }

                this.cache.writePixels(rect.copy(), pixels);
            } else {
                byte[] bytes = new byte[4];
                int[] pixels = new int[width * height];

                // The whole scratch stream is read into a memory stream on each call, and only
                // rect's pixels are then picked out by seeking.
                SubStream reader = new SubStream(new MemoryStream2(buffer.getPixelBuffer().readAll()));
                try {
                    for (int y = 0; y < height; y++) {
                        int dstRow = y * width;
                        int srcRow = (y + top) * cacheWidth;
                        for (int x = 0; x < width; x++) {
                            int offset = (((((x + left) + srcRow) * 4)));
                            int index = x + dstRow;

                            reader.seek(offset, 0);

                            // A short read means the data ended before this pixel; it is reported
                            // as DataFormatException instead of returning partial pixels.
                            if (reader.readInto(bytes) != bytes.length) {
                                throw new DataFormatException("Cannot read color data. Unable to continue execution.");
                            }

                            // Same byte order as ByteConverter2.getBytesInt32, used by the stream
                            // branch of the transforms.
                            pixels[index] = ByteConverter2.readSignedInt32(bytes, 0);
                        }
                    }
                } finally {
                    if (reader != null) {
                        reader.dispose();
                    }
                }

                this.cache.writePixels(rect.copy(), pixels);
            }
        }
    }

    /**
     * Names for the memoryMode values. PixelBuffer compares memoryMode with 0 and 1 directly, so
     * 2, like any value other than 0 and 1, selects the stream.
     */
    public static final class RasterCacheMode extends EnumBase {

        public static final int REGULAR = 0;
        public static final int BYTE_ARRAY = 1;
        public static final int STREAM = 2;


        static {

            // Registers display names for the three values with EnumBase, in the same 0, 1, 2
            // order as the int constants.
            register(new PlainEnumInfo(RasterCacheMode.class, Integer.class) {
                {
                    addConstant("RegularMode", 0L);
                    addConstant("ByteArrayMode", 1L);
                    addConstant("StreamMode", 2L);

                }

            });
        }

        /**
         * Private, so the class serves only as a holder of constants and no instances are made
         * from outside.
         */
        private RasterCacheMode() {
            super();
        }
    }
}
