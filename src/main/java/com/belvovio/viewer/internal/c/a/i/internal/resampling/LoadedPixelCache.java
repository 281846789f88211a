/*
 * Keeps one process-wide table that maps each raster image to a 64-bit state packing a reference
 * count and a hash. retain adds a reference and records a hash. loadPartialPixels checks that
 * state, may load the requested area through a processor wrapper chosen by payload, runtime and
 * image access modes, and then drops one reference. Every access to the table happens while
 * holding lock.
 */
package com.belvovio.viewer.internal.c.a.i.internal.resampling;

import com.belvovio.viewer.internal.core.api.imaging.Argb64PixelProcessor;
import com.belvovio.viewer.internal.drawing3.PixelProcessor;
import com.belvovio.viewer.internal.drawing3.Point2;
import com.belvovio.viewer.internal.drawing3.RasterImage3;
import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.core.api.imaging.internal.hashing.ObjectLongMap;
import com.belvovio.viewer.internal.licensing.PayloadReader;

/**
 * Implements a global pixel cache for raster images.
 */
public final class LoadedPixelCache {
    // The following states are packed into a single 64-bit integer.
    // 32 MSB: reference count
    // 32 LSB: hash code assigned to the image
    private final ObjectLongMap<RasterImage3> refCounts = new ObjectLongMap<RasterImage3>();

    private final Object lock = new Object();

    /**
     * Created eagerly when the class loads; getInstance always returns this same object.
     */
    private static final LoadedPixelCache instance = new LoadedPixelCache();

    public static LoadedPixelCache getInstance() {
        return instance;
    }

    /**
     * Increases the reference count for an image and assigns the specified hash code to it.
     *
     * @param image the reference to the image.
     * @param hashCode a hash code to assign to the image pixels.
     */
    public void retain(RasterImage3 image, int hashCode) {
        synchronized (lock) {
            // An image not yet in the table starts from state 0, so its first retain gives a count
            // of 1; retain(img, 7) then stores 0x0000000100000007.
            long state = 0;
            if (refCounts.containsKey(image)) {
                state = refCounts.get(image);
            }
            int refCount = CounterPacker.refCount(state);
            state = CounterPacker.withRefCount(state, ++refCount);
            state = CounterPacker.withHash(state, hashCode);
            refCounts.put(image, state);
        }
    }

    /**
     * Splits a state into a reference count in the high 32 bits and a hash in the low 32 bits, and
     * rebuilds it when one half changes.
     */
    static final class CounterPacker {
        private CounterPacker() {
        }

        static int refCount(long state) {
            // The unsigned shift stops the sign bit of the low half from being smeared into the
            // count.
            return (int) (state >>> 32);
        }

        static int hashCode(long state) {
            return (int) state;
        }

        static long withRefCount(long state, int refCount) {
            // The cast to long must come before the shift, because Java masks an int shift
            // distance to 5 bits, so shifting an int by 32 would leave it unchanged.
            return (state & 0xFFFFFFFFL) | ((long) refCount << 32);
        }

        static long withHash(long state, int hashCode) {
            // Masking the int stops a negative hash from sign-extending over the count: hash -1
            // becomes 0x00000000FFFFFFFF.
            return (state & 0xFFFFFFFF00000000L) | (hashCode & 0xFFFFFFFFL);
        }
    }

    static class CachingProcessor implements PixelProcessor {

        private final PixelProcessor inner;
        private final RasterImage3 source;

        public CachingProcessor(RasterImage3 source, PixelProcessor inner) {
            this.inner = inner;
            this.source = source;
        }

        @Override
        public void process(Rectangle2 rectangle, int[] argb32Pixels, Point2 pixelSize, Point2 offset) {
            // Each block is stored under the source image's hash XOR TitleField.instance's hash,
            // and only then passed to the inner processor.
            int cacheHashCode = this.source.hashCode() ^ TitleField.instance.hashCode();
            TitleField.forImage(source, cacheHashCode).store(rectangle, argb32Pixels);
            this.inner.process(rectangle, argb32Pixels, pixelSize, offset);
        }
    }

    /**
     * Provides the pixel cache for raster image objects.
     */
    public static class ArgbCachingProcessor implements Argb64PixelProcessor {

        private final Argb64PixelProcessor inner;
        private final RasterImage3 source;

        public ArgbCachingProcessor(RasterImage3 source, Argb64PixelProcessor inner) {
            this.inner = inner;
            this.source = source;
        }

        @Override
        public final void process(Rectangle2 rectangle, int[] argb32Pixels, Point2 pixelSize, Point2 offset) {
            int cacheHashCode = this.source.hashCode() ^ TitleField.instance.hashCode();
            TitleField.forImage(source, cacheHashCode).store(rectangle, argb32Pixels);
            this.inner.process(rectangle, argb32Pixels, pixelSize, offset);
        }

        @Override
        public final void process64(Rectangle2 rectangle, long[] argb64Pixels, Point2 pixelSize, Point2 offset) {
            int cacheHashCode = this.source.hashCode() ^ TitleField.instance.hashCode();
            TitleField.forImage(source, cacheHashCode).store(rectangle, argb64Pixels);
            this.inner.process64(rectangle, argb64Pixels, pixelSize, offset);
        }
    }

    public void loadPartialPixels(RasterImage3 image, Rectangle2 area, PixelProcessor processor) {
        boolean shouldUseCache = false;
        synchronized (lock) {
            if (refCounts.containsKey(image)) {
                long state = refCounts.get(image);
                // The cache is used only while exactly one reference is held and the stored hash
                // equals this cache's hash XOR the image's, so retain must be called with that
                // value.
                shouldUseCache = CounterPacker.refCount(state) == 1 && CounterPacker.hashCode(state) == ((instance.hashCode()) ^ (image.hashCode()));
            }
        }

        // The finally block releases one reference whether or not pixels were loaded and even if
        // loading throws.
        try {
            if (shouldUseCache) {
                int payload = PayloadReader.readRootInt(image);
                LicenseMode licenseMode = RuntimeProvider.getDefaultFactory();
                int imageAccess = image.getAccessMode();
                PixelProcessor pixelProcessor;
                // These modes pick a caching wrapper; otherwise the processor gets a wrapper that
                // does not store pixels.
                if ((payload == 0 && imageAccess == 0 && licenseMode == LicenseMode.Evaluation) || payload == 1 || imageAccess == 2) {
                    // The 64-bit path is taken only when the processor accepts 64-bit pixels and
                    // the image has more than 32 bits per pixel.
                    if (processor instanceof Argb64PixelProcessor && image.getBitsPerPixel() > 32) {
                        pixelProcessor = new ArgbCachingProcessor(image, (Argb64PixelProcessor) processor);
                    } else {
                        pixelProcessor = new CachingProcessor(image, processor);
                    }
                } else if (processor instanceof Argb64PixelProcessor && image.getBitsPerPixel() > 32) {
                    pixelProcessor = new PixelProcessorWrapper((Argb64PixelProcessor) processor);
                } else {
                    pixelProcessor = new CurveNode(processor);
                }
                // Pixels are loaded only inside this branch, through the chosen wrapper.
                image.loadPartialArgb32Pixels(area, pixelProcessor);
            }
        } finally {
            synchronized (lock) {
                // Releasing an image that was never retained does nothing because of this check.
                if (refCounts.containsKey(image)) {
                    long state = refCounts.get(image);
                    int refCount = CounterPacker.refCount(state);
                    refCount--;
                    // When the count reaches zero the entry is removed entirely, so a later retain
                    // starts from state 0 again.
                    if (refCount == 0) {
                        refCounts.remove(image);
                    } else {
                        state = CounterPacker.withRefCount(state, refCount);
                        refCounts.put(image, state);
                    }
                }
            }
        }
    }
}
