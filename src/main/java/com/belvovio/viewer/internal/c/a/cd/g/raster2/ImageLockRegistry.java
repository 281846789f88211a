package com.belvovio.viewer.internal.c.a.cd.g.raster2;

import com.belvovio.viewer.internal.codepages.Point2;
import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.c.a.cd.g.dictionaries.ObjectToLongMap;
import com.belvovio.viewer.internal.shaded.imaging.cd.support.licensing.TokenUtil;

/**
 * Keeps a lock count and a token for each image, packed into one long value.
 */
public final class ImageLockRegistry {
    /**
     * The packed lock count (high part) and token (low part) of each image.
     */
    private static final ObjectToLongMap<RasterImageBase> countsByImage = new ObjectToLongMap<RasterImageBase>();

    /**
     * Gets the instance.
     */
    public static ImageLockRegistry getInstance() {
        return instance;
    }

    /**
     * The instance.
     */
    private static ImageLockRegistry instance = new ImageLockRegistry();

    /**
     * The lock handle.
     */
    private static final Object lock = new Object();

    /**
     * Increments the lock count of the image and stores the token.
     *
     * @param image
     *            the image.
     * @param modificationDetector
     *            the token stored in the low part.
     */
    public final void acquire(RasterImageBase image, int modificationDetector) {
        // Every read and write of the shared map happens under the one static lock, so acquire and
        // apply may run on different threads.
        synchronized (lock) {
            // An image with no entry starts from zero, with a count of 0 and a token of 0.
            long valueIndexer = 0;

            if (countsByImage.containsKey(image)) {
                valueIndexer = countsByImage.get(image);
            }

            // Adds one to the count in the high 32 bits and overwrites the low 32 bits with the
            // new token. For example, count 1 with token 5, acquired with token 7, gives count 2
            // with token 7. Only the token of the last acquire is kept.
            valueIndexer = LongPacker.withLow(LongPacker.withHigh(valueIndexer, LongPacker.getHigh(valueIndexer) + 1),
                    modificationDetector);

            countsByImage.put(image, valueIndexer);
        }
    }

    /**
     * Applies the image lock.
     *
     * @param image
     *            the image
     * @param region
     *            the region.
     * @param sink
     *            the sink.
     */
    public static void apply(RasterImageBase image, Rectangle2 region, PixelSink sink) {
        long currentKey;
        boolean restore = false;

        synchronized (lock) {
            // The sink is replaced only if the image holds a single lock acquired with this registry's token.
            if (restore = countsByImage.containsKey(image)) {
                currentKey = countsByImage.get(image);
                // When two or more acquires are outstanding, the sink is left unchanged even if
                // the token matches.
                restore = LongPacker.getHigh(currentKey) == 1
                        && LongPacker.getLow(currentKey) == (instance.hashCode() ^ image.hashCode());
            }
        }

        // The finally block releases one count even if building or installing the sink throws.
        try {
            if (restore) {
                // Choose the sink by the image token and the license type.
                int token = TokenUtil.readRootInt(image);
                LicenseType licenseType = LicenseProvider.getCurrentLicenseType();
                PixelSink wrapped;
                // A token of 1 always selects LockedPixelSink. A token of 0 selects it only under
                // an evaluation license. Any other value wraps the sink in ScaleInfo.
                if ((token == 0 && licenseType == LicenseType.Evaluation) || token == 1) {
                    wrapped = new LockedPixelSink(image, sink);
                } else {
                    wrapped = new ScaleInfo(sink);
                }
                image.setPixelSink(region.copy(), wrapped);
            }
        } finally {
            synchronized (lock) {

                long valueIndexer;
                // Calling apply with no entry for the image changes nothing.
                if (countsByImage.containsKey(image)) {
                    valueIndexer = countsByImage.get(image);
                    int locks = LongPacker.getHigh(valueIndexer) - 1;
                    // At zero the entry is removed, so the next acquire starts again from zero.
                    if (locks == 0) {
                        countsByImage.remove(image);

                    } else {
                        valueIndexer = LongPacker.withHigh(valueIndexer, locks);
                        countsByImage.put(image, valueIndexer);
                    }
                }
            }
        }
    }

    /**
     * LockedPixelSink.
     */
    static class LockedPixelSink implements PixelSink {
        /**
         * The next sink.
         */
        private final PixelSink next;

        /**
         * The image.
         */
        private final RasterImageBase image;

        /**
         * LockedPixelSink
         *
         * @param image
         *            The image.
         * @param next
         *            The next.
         */
        public LockedPixelSink(RasterImageBase image, PixelSink next) {
            this.next = next;

            this.image = image;
        }

        /**
         * Passes the pixels through the render cache of the image, then writes them to the next sink.
         *
         * @param region
         *            The region.
         * @param pixels
         *            The pixels.
         * @param start
         *            The start point.
         * @param end
         *            The end point.
         */
        @Override
        public void writePixels(Rectangle2 region, int[] pixels, Point2 start, Point2 end) {
            // This is the same render cache key used by RendererRegistry and CheckedPixelSink: the
            // image hash XOR the hash of RenderCache.cacheLock.
            int cacheInfo = image.hashCode() ^ RenderCache.cacheLock.hashCode();

            // The cache processes the pixels in place before the next sink receives the same
            // array.
            RenderCache.getCache(image, cacheInfo).process(region, pixels);
            next.writePixels(region, pixels, start, end);
        }
    }

    /**
     * Packs two int values into one long value.
     */
    static final class LongPacker {
        /**
         * Gets the high value of the value.
         *
         * @param value
         *            The source value.
         * @return The high value.
         */
        static int getHigh(long value) {
            // The unsigned shift keeps the sign of the low half out of the result. For example,
            // 0xFFFFFFFF00000000L gives -1.
            return (int) (value >>> 32);
        }

        /**
         * Gets the low value of the argument.
         *
         * @param value
         *            The source value.
         * @return The low value.
         */
        static int getLow(long value) {
            return (int) value;
        }

        /**
         * Sets the HIGH value of the long value.
         *
         * @param value
         *            The input value.
         * @param high
         *            The new value.
         * @return The new argument.
         */
        static long withHigh(long value, int high) {
            // The mask keeps only the low half, then the new high half is put in place. For
            // example, withHigh(0x000000050000000AL, 6) gives 0x000000060000000AL.
            return ((value) & (0x00000000ffffffffL)) | (((long) high) << 32);
        }

        /**
         * Sets the LOW value of the long value.
         *
         * @param value
         *            The input value
         * @param low
         *            The new value.
         * @return New value.
         */
        static long withLow(long value, int low) {
            // The mask on low stops a negative int from sign-extending into the high half. For
            // example, withLow(0x0000000200000000L, -1) gives 0x00000002FFFFFFFFL.
            return ((value) & (0xffffffff00000000L)) | ((low) & (0x00000000ffffffffL));
        }
    }

    /**
     * Private constructor to prevent direct instantiation.
     */
    private ImageLockRegistry() {
    }

}
