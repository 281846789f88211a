/*
 * Keeps a raster image's pixels in a PixelCache and rebuilds that cache for whole-image
 * operations: quarter-turn rotations and flips, rotation by any angle, cropping to a rectangle and
 * dithering. The geometric operations first read the current pixels into a PixelBuffer subclass.
 * That subclass's transform method writes each incoming tile to its mapped position.
 * renderTransform then copies the buffer tile by tile into a fresh PixelCache through TileCopier.
 * Each rebuild ends in replaceCache, which installs the new cache as the source, calls
 * renderRegion with its size and then calls onCacheUpdated. Two static settings, cacheMode and
 * maxPixels, are shared by all instances: the first chooses how PixelBuffer stores pixels, and the
 * second caps the tile area that TileCopier accepts.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.drawing2;

import com.belvovio.viewer.internal.imaging.core.ps.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.imaging.core.ps.internal.Exceptions.OutOfMemoryException;
import com.belvovio.viewer.internal.c.a.ps.internal.array.ByteArrays;
import com.belvovio.viewer.internal.c.a.ps.internal.array.MathUtils;
import com.belvovio.viewer.internal.c.a.ps.internal.pixelcache.PixelCache;
import com.belvovio.viewer.internal.imaging.core.ps.internal.dithering.Dithering;
import com.belvovio.viewer.internal.imaging.core.ps.internal.errors.ImageException;
import com.belvovio.viewer.internal.imaging.core.ps.internal.memory.ArrayCopy;
import com.belvovio.viewer.internal.imaging.core.ps.internal.pixels.ColorPalette2;
import com.belvovio.viewer.internal.imaging.core.ps.internal.pixels.PixelLoader;
import com.belvovio.viewer.internal.imaging.core.ps.internal.pixels.TileSink;
import com.belvovio.viewer.internal.imaging.core.ps.internal.pixels.TileSource;
import com.belvovio.viewer.internal.imaging.core.ps.internal.util.TypeHelper;
import com.belvovio.viewer.internal.imaging.core.ps.runtime.EnumBase;
import com.belvovio.viewer.internal.imaging.core.ps.runtime.io.ByteArrayStream;

/**
 * The source may start as something other than a PixelCache. The first storePixels call, a
 * transform, setRegion, resize or a committed tile replaces it with a cache.
 */
public abstract class CachedRasterImage extends RasterImage2 {
    /**
     * Read once by each PixelBuffer constructor to pick its storage. It defaults to 0, the
     * int-array mode.
     */
    private static int cacheMode;
    /**
     * Tile-area limit checked by TileCopier. It defaults to 0, which turns the check off.
     */
    private static int maxPixels;

    protected CachedRasterImage() {
    }

    protected CachedRasterImage(ColorPalette2 palette) {
        super(palette);
    }

    public static int getCacheMode() {
        return cacheMode;
    }

    /**
     * Affects only PixelBuffers built after the call, since the mode is read in their constructor.
     * Values other than 0 and 1 select stream storage.
     */
    public static void setCacheMode(int cacheMode) {
        CachedRasterImage.cacheMode = cacheMode;
    }

    public static int getMaxPixels() {
        return maxPixels;
    }

    /**
     * A positive value makes every later TileCopier reject tiles whose area exceeds it. Zero or a
     * negative value disables the check.
     */
    public static void setMaxPixels(int maxPixels) {
        CachedRasterImage.maxPixels = maxPixels;
    }

    @Override
    public final boolean isCacheBacked() {
        // True when the current source is a PixelCache, as it is after any rebuild in this class
        // has gone through replaceCache.
        return TypeHelper.isInstanceOf(this.getSource(), PixelCache.class);
    }

    @Override
    protected final void storePixels(Rectangle2 rect, int[] pixels) {
        if (!TypeHelper.isInstanceOf(this.getSource(), PixelCache.class)) {
            PixelCache cache = null;

            try {
                cache = new PixelCache(this.getWidth(), this.getHeight());
                cache.setSource(this.getPixelSource());
                // When Rectangle2.covers reports that rect covers the whole bounds, the old pixels
                // would all be overwritten, so they are not copied first. For example, a 100x50
                // image with rect (0,0,100,50) goes straight into the cache.
                if (Rectangle2.covers(rect, this.getBounds()) && pixels != null) {
                    cache.storePixels(rect.toRectangle(), pixels);
                } else {
                    // Otherwise the current image is drawn into the new cache first, so pixels
                    // outside rect keep their values.
                    RasterWriter writer = new RasterWriter(cache);
                    this.drawRegion(this.getBounds().toRectangle(), writer);
                    if (pixels != null) {
                        cache.storePixels(rect.toRectangle(), pixels);
                    }
                }
            } catch (RuntimeException e) {
                if (cache != null) {
                    cache.dispose();
                }

                throw e;
            }

            this.replaceCache(cache);
        } else if (pixels != null) {
            TypeHelper.castTo(this.getSource(), PixelCache.class).storePixels(rect.toRectangle(), pixels);
        }
    }

    @Override
    protected void invalidateRegion(ColorPalette2 oldPalette, ColorPalette2 newPalette) {
        if (TypeHelper.isInstanceOf(this.getSource(), PixelCache.class)) {
            // The cache is given the new palette before the base class handles the change.
            TypeHelper.castTo(this.getSource(), PixelCache.class).invalidate(newPalette);
        }

        super.invalidateRegion(oldPalette, newPalette);
    }

    /**
     * The source is set before renderRegion, so the subclass renders from the new cache. A null
     * cache clears the source and skips renderRegion, but onCacheUpdated still runs. Callers give
     * the cache to the image here and must not dispose it afterwards.
     */
    protected void replaceCache(PixelCache cache) {
        this.setSource(cache);
        if (cache != null) {
            this.renderRegion(cache.getWidth(), cache.getHeight());
        }

        this.onCacheUpdated();
    }

    /**
     * Called only from replaceCache, with the new cache's width and height, after that cache has
     * become the source.
     */
    protected abstract void renderRegion(int width, int height);

    /**
     * Hook run at the end of every replaceCache call, including one with a null cache.
     */
    protected void onCacheUpdated() {
    }

    @Override
    public final void transformPixels(int first, int second, int third) {
        ImageAdjuster.adjust(this, first, second, third);
    }

    @Override
    public final void clearAll() {
        // An empty rect with null pixels only forces cache backing. A non-cache source is drawn
        // into a new cache, while an image that is already cache-backed is left unchanged.
        this.storePixels(Rectangle2.getEmpty().toRectangle(), (int[]) null);
    }

    @Override
    public final void rotateFlip(int rotateFlipType) {
        // Codes 0 and 14 return with no change. Each other pair of codes in the switch selects one
        // of seven transforms. Codes above 15 or below 0 reach the default case and throw
        // ImageException.
        if (rotateFlipType != 14 && rotateFlipType != 0) {
            PixelBuffer buffer = null;

            try {
                switch (rotateFlipType) {
                case 1:
                case 15:
                    // Quarter turns and both transposes build their buffer with width and height
                    // swapped, so a 300x200 image yields a 200x300 cache.
                    buffer = new Rotate90ClockwiseTransform(this.getHeight(), this.getWidth());
                    break;
                case 2:
                case 12:
                    buffer = new Rotate180Transform(this.getWidth(), this.getHeight());
                    break;
                case 3:
                case 13:
                    buffer = new Rotate90CounterClockwiseTransform(this.getHeight(), this.getWidth());
                    break;
                case 4:
                case 10:
                    buffer = new FlipHorizontalTransform(this.getWidth(), this.getHeight());
                    break;
                case 5:
                case 11:
                    buffer = new TransposeTransform(this.getHeight(), this.getWidth());
                    break;
                case 6:
                case 8:
                    buffer = new FlipVerticalTransform(this.getWidth(), this.getHeight());
                    break;
                case 7:
                case 9:
                    buffer = new AntiTransposeTransform(this.getHeight(), this.getWidth());
                    break;
                default:
                    throw new ImageException("Unsupported rotate flip operation.");
                }

                // readPixelsInto passes the image's pixels to the buffer's transform, which places
                // each one at its mapped position.
                this.readPixelsInto(this.getBounds().toRectangle(), buffer);
                // The pixels are copied out into a new cache here, so the finally block can
                // dispose the buffer whether this succeeds or throws.
                this.renderTransform(buffer.getWidth(), buffer.getHeight(), buffer);
            } finally {
                if (buffer != null) {
                    buffer.dispose();
                }

            }

        }
    }

    @Override
    public void setScaleOptions(float angle, boolean resizeProportionally, int background) {
        this.checkDisposed();
        PixelBuffer buffer = null;

        try {
            float normalizedAngle = RotationTransform.normalizeAngle(angle);
            // After normalising into [0, 360), only a result of zero is below Float.MIN_VALUE. So
            // 720 or -360 returns with the image unchanged, and the finally block runs with a null
            // buffer.
            if (normalizedAngle < Float.MIN_VALUE) {
                return;
            }

            buffer = RotationTransform.create(this.getWidth(), this.getHeight(), normalizedAngle, resizeProportionally, background);
            this.readPixelsInto(this.getBounds().toRectangle(), buffer);
            this.renderTransform(buffer.getWidth(), buffer.getHeight(), buffer);
        } finally {
            if (buffer != null) {
                buffer.dispose();
            }

        }

    }

    /**
     * Builds a width x height cache with the same pixel source, copies the buffer into it tile by
     * tile through ImageIterator and TileCopier, and installs it. The buffer's own size is passed,
     * so the cache matches the transformed size that TileCopier assumes when it uses the cache
     * width as the buffer's row stride.
     */
    private void renderTransform(int width, int height, PixelBuffer buffer) {
        PixelCache cache = new PixelCache(width, height);

        try {
            cache.setSource(this.getPixelSource());
            TileCopier copier = new TileCopier(buffer, cache);
            ImageIterator.iterate(new Rectangle2(0, 0, width, height), copier);
        } catch (RuntimeException e) {
            cache.dispose();
            throw e;
        }

        this.replaceCache(cache);
    }

    @Override
    public void setRegion(Rectangle2 rect) {
        this.checkDisposed();
        if (!rect.isEmpty() && rect.getX() >= 0 && rect.getY() >= 0 && rect.getWidth() >= 0 && rect.getHeight() >= 0) {
            if (!this.getBounds().contains(rect.toRectangle())) {
                throw new ArgumentException("Rectangle must be contained in the image bounds.", "rectangle");
            } else {
                PixelCache cache = null;

                try {
                    cache = new PixelCache(rect.getWidth(), rect.getHeight());
                    int[] pixels = this.getPixels(rect.toRectangle());
                    cache.storePixels(new Rectangle2(Color2.origin().toPoint(), rect.getSize().toPoint()), pixels);
                } catch (RuntimeException e) {
                    if (cache != null) {
                        cache.dispose();
                    }

                    throw new ImageException("Can't clone cache image.", e);
                }

                this.replaceCache(cache);
            }
        } else {
            throw new ArgumentException("Rectangle incorrect.", "rectangle");
        }
    }

    @Override
    public void resize(int first, int second, ColorPalette2 palette) {
        this.checkDisposed();
        PixelCache cache = null;

        try {
            cache = new PixelCache(this.getWidth(), this.getHeight());
            RasterWriter writer = new RasterWriter(cache);
            // The Dithering writes its output through the RasterWriter, so reading the image
            // bounds into it fills the cache.
            Dithering dithering = Dithering.create(first, second, palette, this.getWidth(), this.getHeight(), this.getBounds().toRectangle(), writer);
            this.readPixelsInto(this.getBounds().toRectangle(), dithering);
        } catch (RuntimeException e) {
            if (cache != null) {
                cache.dispose();
            }

            // Errors from building or running the dithering free the cache and are wrapped in
            // ImageException. The old source stays in place.
            throw new ImageException("Can't perform dithering.", e);
        }

        this.replaceCache(cache);
    }

    TileSink createTile(int width, int height) {
        // Returns a sink that collects tiles into its own cache. The image is unchanged until the
        // sink's commit installs that cache.
        return new CacheTile(this, width, height);
    }

    /**
     * Source pixel (sx, sy) lands at (sx, height-1-sy) in a buffer of the image's size. With
     * height 4, source row 0 fills buffer row 3.
     */
    private static class FlipVerticalTransform extends PixelBuffer {
        public FlipVerticalTransform(int width, int height) {
            super(width, height);
        }

        @Override
        public void transform(Rectangle2 rect, int[] source, Color2 firstColor, Color2 secondColor) {
            int height = this.getHeight();
            int width = this.getWidth();
            int rectWidth = rect.getWidth();
            int rectHeight = rect.getHeight();
            int index = 0;
            int top = rect.getSourceY();
            int left = rect.getSourceX();
            int[] pixels = this.getPixels();
            byte[] bytes = this.getBytes();
            if (pixels != null) {
                for (int y = 0; y < rectHeight; ++y) {
                    for (int x = 0; x < rectWidth; ++x) {
                        pixels[x + left + (height - (y + top) - 1) * width] = source[index++];
                    }
                }
            } else if (bytes != null) {
                for (int y = 0; y < rectHeight; ++y) {
                    for (int x = 0; x < rectWidth; ++x) {
                        ByteOrderConverter.writeBigEndian(source[index++], bytes, (x + left + (height - (y + top) - 1) * width) * 4);
                    }
                }
            } else {
                for (int y = 0; y < rectHeight; ++y) {
                    for (int x = 0; x < rectWidth; ++x) {
                        this.getStream().seek((x + left + (height - (y + top) - 1) * width) * 4, 0);
                        this.getStream().write(ByteArrays.toBytes(source[index++]), 0, 4);
                    }
                }
            }

        }
    }

    /**
     * (sx, sy) goes to (width-1-sx, height-1-sy). In a 3x2 buffer, source (0,0) becomes index
     * 2+1*3=5, the last pixel.
     */
    private static class Rotate180Transform extends PixelBuffer {
        public Rotate180Transform(int width, int height) {
            super(width, height);
        }

        @Override
        public void transform(Rectangle2 rect, int[] source, Color2 firstColor, Color2 secondColor) {
            int height = this.getHeight();
            int width = this.getWidth();
            int rectWidth = rect.getWidth();
            int rectHeight = rect.getHeight();
            int index = 0;
            int top = rect.getSourceY();
            int left = rect.getSourceX();
            int[] pixels = this.getPixels();
            byte[] bytes = this.getBytes();
            if (pixels != null) {
                for (int y = 0; y < rectHeight; ++y) {
                    for (int x = 0; x < rectWidth; ++x) {
                        pixels[width - (x + left) - 1 + (height - (y + top) - 1) * width] = source[index++];
                    }
                }
            } else if (bytes != null) {
                for (int y = 0; y < rectHeight; ++y) {
                    for (int x = 0; x < rectWidth; ++x) {
                        ByteOrderConverter.writeBigEndian(source[index++], bytes, (width - (x + left) - 1 + (height - (y + top) - 1) * width) * 4);
                    }
                }
            } else {
                for (int y = 0; y < rectHeight; ++y) {
                    for (int x = 0; x < rectWidth; ++x) {
                        this.getStream().seek((width - (x + left) - 1 + (height - (y + top) - 1) * width) * 4, 0);
                        this.getStream().write(ByteArrays.toBytes(source[index++]), 0, 4);
                    }
                }
            }

        }
    }

    /**
     * Built with the image's width and height swapped. (sx, sy) goes to (width-1-sy, height-1-sx),
     * a reflection across the anti-diagonal. For a 3x2 image the buffer is 2x3, and source (0,0)
     * lands at (1,2), which is index 1+2*2=5.
     */
    private static class AntiTransposeTransform extends PixelBuffer {
        public AntiTransposeTransform(int width, int height) {
            super(width, height);
        }

        @Override
        public void transform(Rectangle2 rect, int[] source, Color2 firstColor, Color2 secondColor) {
            int height = this.getHeight();
            int width = this.getWidth();
            int rectWidth = rect.getWidth();
            int rectHeight = rect.getHeight();
            int index = 0;
            int top = rect.getSourceY();
            int left = rect.getSourceX();
            int[] pixels = this.getPixels();
            byte[] bytes = this.getBytes();
            if (pixels != null) {
                for (int y = 0; y < rectHeight; ++y) {
                    for (int x = 0; x < rectWidth; ++x) {
                        pixels[width - (y + top) - 1 + (height - (x + left) - 1) * width] = source[index++];
                    }
                }
            } else if (bytes != null) {
                for (int y = 0; y < rectHeight; ++y) {
                    for (int x = 0; x < rectWidth; ++x) {
                        ByteOrderConverter.writeBigEndian(source[index++], bytes, (width - (y + top) - 1 + (height - (x + left) - 1) * width) * 4);
                    }
                }
            } else {
                for (int y = 0; y < rectHeight; ++y) {
                    for (int x = 0; x < rectWidth; ++x) {
                        this.getStream().seek((width - (y + top) - 1 + (height - (x + left) - 1) * width) * 4, 0);
                        this.getStream().write(ByteArrays.toBytes(source[index++]), 0, 4);
                    }
                }
            }

        }
    }

    /**
     * Built with swapped dimensions. (sx, sy) goes to (sy, height-1-sx). For a 3x2 image the 2x3
     * buffer receives source (0,0) at (0,2), its bottom-left corner.
     */
    private static class Rotate90CounterClockwiseTransform extends PixelBuffer {
        public Rotate90CounterClockwiseTransform(int width, int height) {
            super(width, height);
        }

        @Override
        public void transform(Rectangle2 rect, int[] source, Color2 firstColor, Color2 secondColor) {
            int height = this.getHeight();
            int width = this.getWidth();
            int rectWidth = rect.getWidth();
            int rectHeight = rect.getHeight();
            int index = 0;
            int top = rect.getSourceY();
            int left = rect.getSourceX();
            int[] pixels = this.getPixels();
            byte[] bytes = this.getBytes();
            if (pixels != null) {
                for (int y = 0; y < rectHeight; ++y) {
                    for (int x = 0; x < rectWidth; ++x) {
                        pixels[y + top + (height - (x + left) - 1) * width] = source[index++];
                    }
                }
            } else if (bytes != null) {
                for (int y = 0; y < rectHeight; ++y) {
                    for (int x = 0; x < rectWidth; ++x) {
                        ByteOrderConverter.writeBigEndian(source[index++], bytes, (y + top + (height - (x + left) - 1) * width) * 4);
                    }
                }
            } else {
                for (int y = 0; y < rectHeight; ++y) {
                    for (int x = 0; x < rectWidth; ++x) {
                        this.getStream().seek((y + top + (height - (x + left) - 1) * width) * 4, 0);
                        this.getStream().write(ByteArrays.toBytes(source[index++]), 0, 4);
                    }
                }
            }

        }
    }

    /**
     * (sx, sy) goes to (width-1-sx, sy). Rows keep their order, so the buffer height plays no part
     * in the index.
     */
    private static class FlipHorizontalTransform extends PixelBuffer {
        public FlipHorizontalTransform(int width, int height) {
            super(width, height);
        }

        @Override
        public void transform(Rectangle2 rect, int[] source, Color2 firstColor, Color2 secondColor) {
            this.getHeight();
            int width = this.getWidth();
            int rectWidth = rect.getWidth();
            int rectHeight = rect.getHeight();
            int index = 0;
            int top = rect.getSourceY();
            int left = rect.getSourceX();
            int[] pixels = this.getPixels();
            byte[] bytes = this.getBytes();
            if (pixels != null) {
                for (int y = 0; y < rectHeight; ++y) {
                    for (int x = 0; x < rectWidth; ++x) {
                        pixels[width - (x + left) - 1 + (y + top) * width] = source[index++];
                    }
                }
            } else if (bytes != null) {
                for (int y = 0; y < rectHeight; ++y) {
                    for (int x = 0; x < rectWidth; ++x) {
                        ByteOrderConverter.writeBigEndian(source[index++], bytes, (width - (x + left) - 1 + (y + top) * width) * 4);
                    }
                }
            } else {
                for (int y = 0; y < rectHeight; ++y) {
                    for (int x = 0; x < rectWidth; ++x) {
                        this.getStream().seek((width - (x + left) - 1 + (y + top) * width) * 4, 0);
                        this.getStream().write(ByteArrays.toBytes(source[index++]), 0, 4);
                    }
                }
            }

        }
    }

    /**
     * (sx, sy) goes to (sy, sx). The target column depends only on the source row, so it is
     * computed once per row as targetX. For a 3x2 image the 2x3 buffer receives source (2,1) at
     * index 1+2*2=5.
     */
    private static class TransposeTransform extends PixelBuffer {
        public TransposeTransform(int width, int height) {
            super(width, height);
        }

        @Override
        public void transform(Rectangle2 rect, int[] source, Color2 firstColor, Color2 secondColor) {
            int width = this.getWidth();
            int rectWidth = rect.getWidth();
            int rectHeight = rect.getHeight();
            int index = 0;
            int top = rect.getSourceY();
            int left = rect.getSourceX();
            int[] pixels = this.getPixels();
            byte[] bytes = this.getBytes();
            if (pixels != null) {
                for (int y = 0; y < rectHeight; ++y) {
                    int targetX = y + top;

                    for (int x = 0; x < rectWidth; ++x) {
                        pixels[targetX + (x + left) * width] = source[index++];
                    }
                }
            } else if (bytes != null) {
                for (int y = 0; y < rectHeight; ++y) {
                    int targetX = y + top;

                    for (int x = 0; x < rectWidth; ++x) {
                        ByteOrderConverter.writeBigEndian(source[index++], bytes, (targetX + (x + left) * width) * 4);
                    }
                }
            } else {
                for (int y = 0; y < rectHeight; ++y) {
                    int targetX = y + top;

                    for (int x = 0; x < rectWidth; ++x) {
                        this.getStream().seek((targetX + (x + left) * width) * 4, 0);
                        this.getStream().write(ByteArrays.toBytes(source[index++]), 0, 4);
                    }
                }
            }

        }
    }

    /**
     * Built with swapped dimensions. (sx, sy) goes to (width-1-sy, sx). For a 3x2 image the 2x3
     * buffer receives source (0,0) at (1,0), its top-right corner.
     */
    private static class Rotate90ClockwiseTransform extends PixelBuffer {
        public Rotate90ClockwiseTransform(int width, int height) {
            super(width, height);
        }

        @Override
        public void transform(Rectangle2 rect, int[] source, Color2 firstColor, Color2 secondColor) {
            int width = this.getWidth();
            int rectWidth = rect.getWidth();
            int rectHeight = rect.getHeight();
            int index = 0;
            int top = rect.getSourceY();
            int left = rect.getSourceX();
            int[] pixels = this.getPixels();
            byte[] bytes = this.getBytes();
            if (pixels != null) {
                for (int y = 0; y < rectHeight; ++y) {
                    for (int x = 0; x < rectWidth; ++x) {
                        pixels[width - (y + top) - 1 + (x + left) * width] = source[index++];
                    }
                }
            } else if (bytes != null) {
                for (int y = 0; y < rectHeight; ++y) {
                    for (int x = 0; x < rectWidth; ++x) {
                        ByteOrderConverter.writeBigEndian(source[index++], bytes, (width - (y + top) - 1 + (x + left) * width) * 4);
                    }
                }
            } else {
                for (int y = 0; y < rectHeight; ++y) {
                    for (int x = 0; x < rectWidth; ++x) {
                        this.getStream().seek((width - (y + top) - 1 + (x + left) * width) * 4, 0);
                        this.getStream().write(ByteArrays.toBytes(source[index++]), 0, 4);
                    }
                }
            }

        }
    }

    /**
     * Holds a width x height image of 32-bit pixels in one of three stores chosen at construction.
     * The getters for the unused stores return null, and transform and TileCopier use that to pick
     * their branch.
     */
    private abstract static class PixelBuffer extends ResourceBase implements PixelLoader {
        private ByteStream stream = null;
        private int[] pixels = null;
        private byte[] bytes = null;
        private final int width;
        private final int height;

        protected PixelBuffer(int width, int height) {
            this.width = width;
            this.height = height;
            int pixelCount = width * height;
            // Mode 0 tries the int array and, if that fails, goes straight to the stream without
            // trying bytes. Mode 1 tries only the byte array before the stream. Any other mode
            // uses the stream. A 1000x1000 buffer needs 1,000,000 ints or 4,000,000 bytes.
            if (CachedRasterImage.cacheMode == 0) {
                this.pixels = allocIntArray(pixelCount);
            }

            // falls back to a byte array and then to a stream when memory is short
            if (this.pixels == null) {
                int byteCount = pixelCount * 4;
                if (CachedRasterImage.cacheMode == 1) {
                    this.bytes = allocByteArray(byteCount);
                }

                if (this.bytes == null) {
                    // The stream is sized for four bytes per pixel, and allocate is called before
                    // any transform seeks into it.
                    this.stream = TempStreamFactory.create((long) byteCount);
                    this.stream.allocate();
                }
            }

        }

        public int[] getPixels() {
            return this.pixels;
        }

        public byte[] getBytes() {
            return this.bytes;
        }

        public ByteStream getStream() {
            return this.stream;
        }

        public int getWidth() {
            return this.width;
        }

        public int getHeight() {
            return this.height;
        }

        @Override
        public abstract void transform(Rectangle2 rect, int[] source, Color2 firstColor, Color2 secondColor);

        @Override
        protected void disposeManaged() {
            if (this.stream != null) {
                this.stream.dispose();
            }

            super.disposeManaged();
        }

        /**
         * Returns null instead of throwing when the array cannot be allocated; the constructor
         * takes null as the cue to fall back.
         */
        private static int[] allocIntArray(int size) {
            int[] array = null;

            try {
                array = new int[size];
            } catch (OutOfMemoryError e) {
            }

            return array;
        }

        private static byte[] allocByteArray(int size) {
            byte[] array = null;

            try {
                array = new byte[size];
            } catch (OutOfMemoryError e) {
            }

            return array;
        }
    }

    /**
     * Unlike the other buffers, it computes every target pixel itself from the source rather than
     * placing source pixels. Pixels that fall outside the source are filled with background, so
     * every target pixel is written.
     */
    private static class RotationTransform extends PixelBuffer {
        private final float angleRadians;
        private final int background;

        private RotationTransform(int width, int height, double angleDegrees, int background) {
            super(width, height);
            // Degrees become radians, so 90 becomes about 1.5708.
            this.angleRadians = (float) (angleDegrees * 3.141592653589793D / 180.0D);
            this.background = background;
        }

        /**
         * With resizeProportionally the buffer takes the rotated bounding box, so a 4x2 image at
         * 90 degrees gets a 2x4 buffer. Otherwise it keeps width x height.
         */
        public static RotationTransform create(int width, int height, float angle, boolean resizeProportionally, int background) {
            if (resizeProportionally) {
                Point2 size = rotatedPoint(width, height, angle);
                return new RotationTransform(size.getWidth(), size.getHeight(), angle, background);
            } else {
                return new RotationTransform(width, height, angle, background);
            }
        }

        @Override
        public void transform(Rectangle2 rect, int[] source, Color2 firstColor, Color2 secondColor) {
            int width = this.getWidth();
            int height = this.getHeight();
            int sourceWidth = rect.getWidth();
            int sourceHeight = rect.getHeight();
            int[] pixels = this.getPixels();
            byte[] bytes = this.getBytes();
            // Start index of each source row in source, used instead of multiplying per pixel.
            int[] rowOffsets = buildRowOffsets(rect.getWidth(), rect.getHeight());
            int centerX = width / 2;
            int centerY = height / 2;
            int sourceCenterX = sourceWidth / 2;
            int sourceCenterY = sourceHeight / 2;
            double sin = MathUtils.sin(-this.angleRadians);
            double cos = MathUtils.cos(-this.angleRadians);
            // each target pixel is mapped back into the source by the inverse rotation
            if (pixels != null) {
                int index = 0;
                for (int y = 0; y < height; ++y) {
                    int dy = y - centerY;
                    for (int x = 0; x < width; ++x) {
                        int dx = x - centerX;
                        int sourceX = TypeHelper.toInt(MathUtils.floor(cos * dx - sin * dy + sourceCenterX));
                        int sourceY = TypeHelper.toInt(MathUtils.floor(sin * dx + cos * dy + sourceCenterY));
                        // Positions outside the source rectangle, such as the corners of a
                        // proportionally resized rotation, get the background colour.
                        if (sourceX >= 0 && sourceX < sourceWidth && sourceY >= 0 && sourceY < sourceHeight) {
                            pixels[index++] = source[rowOffsets[sourceY] + sourceX];
                        } else {
                            pixels[index++] = this.background;
                        }
                    }
                }
            } else if (bytes != null) {
                int index = 0;
                // The background is encoded once, big-endian like the pixel writes in this branch,
                // and copied into place wherever it is needed.
                byte[] backgroundBytes = ByteOrderConverter.toBigEndianBytes(this.background);
                for (int y = 0; y < height; ++y) {
                    int dy = y - centerY;
                    for (int x = 0; x < width; ++x) {
                        int dx = x - centerX;
                        int sourceX = TypeHelper.toInt(MathUtils.floor(cos * dx - sin * dy + sourceCenterX));
                        int sourceY = TypeHelper.toInt(MathUtils.floor(sin * dx + cos * dy + sourceCenterY));
                        if (sourceX >= 0 && sourceX < sourceWidth && sourceY >= 0 && sourceY < sourceHeight) {
                            ByteOrderConverter.writeBigEndian(source[rowOffsets[sourceY] + sourceX], bytes, index << 2);
                        } else {
                            ArrayCopy.copy(backgroundBytes, 0, bytes, index << 2, 4);
                        }

                        ++index;
                    }
                }
            } else {
                int index = 0;
                // The stream branch encodes with ByteArrays.toBytes, the same encoding the other
                // stream writers use and TileCopier decodes with ByteArrays.readInt32.
                byte[] backgroundBytes = ByteArrays.toBytes(this.background);
                for (int y = 0; y < height; ++y) {
                    int dy = y - centerY;
                    for (int x = 0; x < width; ++x) {
                        int dx = x - centerX;
                        int sourceX = TypeHelper.toInt(MathUtils.floor(cos * dx - sin * dy + sourceCenterX));
                        int sourceY = TypeHelper.toInt(MathUtils.floor(sin * dx + cos * dy + sourceCenterY));
                        byte[] colorBytes;
                        if (sourceX >= 0 && sourceX < sourceWidth && sourceY >= 0 && sourceY < sourceHeight) {
                            colorBytes = ByteArrays.toBytes(source[rowOffsets[sourceY] + sourceX]);
                        } else {
                            colorBytes = backgroundBytes;
                        }

                        this.getStream().seek(index << 2, 0);
                        this.getStream().write(colorBytes, 0, 4);
                        ++index;
                    }
                }
            }

        }

        /**
         * Wraps the angle into [0, 360) by repeated steps of 360, so -90 becomes 270 and 725
         * becomes 5.
         */
        public static float normalizeAngle(float angle) {
            if (angle < 0.0F) {
                do {
                    angle += 360.0F;
                } while (angle < 0.0F);
            } else {
                while (angle >= 360.0F) {
                    angle -= 360.0F;
                }
            }

            return angle;
        }

        /**
         * Folds a normalised angle into [0, 90] so that its sine and cosine are both non-negative.
         * For example, 120 becomes 60, 200 becomes 20, and 270 becomes 90.
         */
        private static float foldAngle(float angle) {
            float folded;
            if (angle <= 180.0F) {
                folded = angle;
            } else {
                folded = 360.0F - angle;
            }

            if (folded > 90.0F) {
                folded = 180.0F - folded;
            }

            return folded;
        }

        /**
         * Bounding box of the rotated image: width is w*cos+h*sin and height is w*sin+h*cos, both
         * rounded. A 100x50 image at 30 degrees gives 86.6+25 = 111.6, rounded to 112 wide, and
         * 50+43.3 = 93.3, rounded to 93 high.
         */
        private static Point2 rotatedPoint(int width, int height, float angle) {
            float radians = (float) (foldAngle(angle) * 3.141592653589793D / 180.0D);
            int rotatedHeight = TypeHelper.toInt(MathUtils.round(width * MathUtils.sin(radians) + height * MathUtils.cos(radians)));
            int rotatedWidth = TypeHelper.toInt(MathUtils.round(width * MathUtils.cos(radians) + height * MathUtils.sin(radians)));
            return new Point2(rotatedWidth, rotatedHeight);
        }

        /**
         * Row r starts at r*rowLength, so a row length of 4 gives offsets 0, 4, 8 and so on.
         */
        private static int[] buildRowOffsets(int rowLength, int rowCount) {
            int[] offsets = new int[rowCount];
            int offset = 0;

            for (int row = 0; row < offsets.length; row++) {
                offsets[row] = offset;
                offset += rowLength;
            }

            return offsets;
        }
    }

    /**
     * TileSource used by ImageIterator that copies each tile of a PixelBuffer into the same
     * rectangle of a PixelCache. It uses the cache width as the buffer's row stride, so both must
     * have the same size, as renderTransform ensures.
     */
    private static class TileCopier implements TileSource {
        private final PixelBuffer source;
        private final PixelCache target;

        public TileCopier(PixelBuffer source, PixelCache target) {
            this.source = source;
            this.target = target;
        }

        @Override
        public void copyPixels(Rectangle2 rect) {
            // With maxPixels at 1,000,000, a 2000x600 tile (1,200,000 pixels) throws
            // OutOfMemoryException before anything is copied.
            if (CachedRasterImage.getMaxPixels() > 0 && rect.getWidth() * rect.getHeight() > CachedRasterImage.getMaxPixels()) {
                throw new OutOfMemoryException();
            }

            int rectWidth = rect.getWidth();
            int rectHeight = rect.getHeight();
            int left = rect.getSourceX();
            int top = rect.getSourceY();
            int targetWidth = this.target.getWidth();
            int targetHeight = this.target.getHeight();
            if (this.source.getPixels() != null) {
                // A tile covering the whole cache passes the buffer's int array directly, with no
                // intermediate copy.
                if (left == 0 && top == 0 && rectWidth == targetWidth && rectHeight == targetHeight) {
                    this.target.storePixels(rect.toRectangle(), this.source.getPixels());
                } else {
                    // Otherwise the tile is gathered into a compact row-by-row array of
                    // rectWidth*rectHeight pixels for storePixels.
                    int[] region = new int[rectWidth * rectHeight];
                    int[] sourcePixels = this.source.getPixels();

                    for (int y = 0; y < rectHeight; ++y) {
                        int regionOffset = y * rectWidth;
                        int sourceOffset = (y + top) * targetWidth;

                        for (int x = 0; x < rectWidth; ++x) {
                            region[x + regionOffset] = sourcePixels[x + left + sourceOffset];
                        }
                    }

                    this.target.storePixels(rect.toRectangle(), region);
                }
            } else if (this.source.getBytes() != null) {
                int[] region = new int[rectWidth * rectHeight];
                byte[] sourceBytes = this.source.getBytes();

                for (int y = 0; y < rectHeight; ++y) {
                    int regionOffset = y * rectWidth;
                    int sourceOffset = (y + top) * targetWidth;

                    for (int x = 0; x < rectWidth; ++x) {
                        // Decodes the four big-endian bytes that the transforms wrote for each
                        // pixel.
                        region[x + regionOffset] = ByteOrderConverter.readInt32BigEndian(sourceBytes, (x + left + sourceOffset) * 4);
                    }
                }

                this.target.storePixels(rect.toRectangle(), region);
            } else {
                byte[] buffer = new byte[4];
                int[] region = new int[rectWidth * rectHeight];
                // A separate reader over the buffer stream's base stream does the per-pixel seeks.
                // It is disposed in finally even when a read fails.
                ByteStream reader = new ByteStream(new ByteArrayStream(this.source.getStream().getBaseStream()));

                try {
                    for (int y = 0; y < rectHeight; ++y) {
                        int regionOffset = y * rectWidth;
                        int sourceOffset = (y + top) * targetWidth;

                        for (int x = 0; x < rectWidth; ++x) {
                            int position = (x + left + sourceOffset) * 4;
                            int regionIndex = x + regionOffset;
                            reader.seek(position, 0);
                            // A short read means the stream holds fewer bytes than the pixel
                            // offset needs, and the copy stops with ImageException.
                            if (reader.read(buffer) != buffer.length) {
                                throw new ImageException("Cannot read color data. Unable to continue execution.");
                            }

                            region[regionIndex] = ByteArrays.readInt32(buffer, 0);
                        }
                    }
                } finally {
                    if (reader != null) {
                        reader.dispose();
                    }

                }

                this.target.storePixels(rect.toRectangle(), region);
            }
        }
    }

    /**
     * Collects tiles into its own cache and hands that cache to the owning image only on commit.
     */
    private static class CacheTile extends ResourceBase implements TileSink {
        private final CachedRasterImage owner;
        private PixelCache tile;

        public CacheTile(CachedRasterImage owner, int width, int height) {
            // The cache belongs to this sink until commit.
            this.tile = new PixelCache(width, height);
            this.owner = owner;
        }

        @Override
        public void writeTile(int[] pixels, Rectangle2 rect, Color2 firstColor, Color2 secondColor) {
            this.tile.storePixels(rect.toRectangle(), pixels);
        }

        @Override
        public void commit() {
            this.owner.replaceCache(this.tile);
            // After commit the image owns the cache, so the field is cleared to keep disposal from
            // freeing a cache that is now in use.
            this.tile = null;
        }

        @Override
        protected void disposeManaged() {
            // A tile that was never committed is still owned here and is freed.
            if (this.tile != null) {
                this.tile.dispose();
            }

            super.disposeManaged();
        }
    }

    /**
     * Named values for cacheMode: 0 stores PixelBuffers as int arrays, 1 as byte arrays and 2 in a
     * stream.
     */
    public static final class CacheMode extends EnumBase {
        public static final int REGULAR_MODE = 0;
        public static final int BYTE_ARRAY_MODE = 1;
        public static final int STREAM_MODE = 2;

        private CacheMode() {
        }

        static {
            // Registers the display names with EnumBase, mapping each to the same number as the
            // matching field.
            register(new EnumBase.ConstantEntry(CacheMode.class, Integer.class) {
                {
                    this.addConstant("RegularMode", 0L);
                    this.addConstant("ByteArrayMode", 1L);
                    this.addConstant("StreamMode", 2L);
                }
            });
        }
    }
}
