/*
 * Records memory figures in megabytes to the shared UsageTracker, at most once per registration.
 * addToCache registers a signature for the calling thread; a later record call on the same thread
 * with a matching signature removes that registration and adds its figure, while calls without a
 * match discard the figure. All threads share one static dictionary keyed by thread id and guarded
 * by one lock.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.drawing8.RasterBitmap;
import com.belvovio.viewer.internal.drawing8.SizeF2;
import com.belvovio.viewer.internal.core.engine.slides.common.io.Stream;
import com.belvovio.viewer.internal.threading3.ManagedThread;
import com.belvovio.viewer.internal.c.a.s.c.css2.StreamUtils;
import com.belvovio.viewer.internal.c.a.s.c.css2.UsageTracker;
import com.belvovio.viewer.internal.c.a.connector.collections.Dictionary2;
import com.belvovio.viewer.internal.arrays2.StyleGuid;

class MemoryTracker {
    /**
     * Signatures registered per thread id.
     */
    private static final Dictionary2<Long, StyleGuid> cache = new Dictionary2<>();
    private static final Object lock = new Object();

    /**
     * Registers the signature for the current thread unless one is already registered.
     */
    public static void addToCache(StyleGuid signature) {
        long threadId = ManagedThread.getCurrent().getId();
        synchronized (lock) {
            // Stores signature.getValue(); record callers likewise pass getValue() into
            // removeFromCache, which compares the two with StyleGuid.sameAs.
            if (!cache.containsKey(threadId)) {
                cache.addItem(threadId, signature.getValue());
            }
        }
    }

    /**
     * Returns the stream size in megabytes and records it if the signature was registered for the current thread.
     */
    public static double recordStreamSize(StyleGuid signature, Stream data) {
        // The size is measured and returned whether or not it is recorded.
        double res = getStreamSizeMb(data);
        if (removeFromCache(signature.getValue())) {
            UsageTracker.getInstance().addValue(res);
        }

        return res;
    }

    public static void recordBitmapUsage(StyleGuid signature, SizeF2 size) {
        if (removeFromCache(signature.getValue())) {
            UsageTracker.getInstance().addValue(getBitmapMemoryMb(size.duplicate()));
        }
    }

    public static void recordPixelUsage(StyleGuid signature, RasterBitmap data) {
        if (removeFromCache(signature.getValue())) {
            UsageTracker.getInstance().addValue(getPixelMemoryMb(data));
        }
    }

    /**
     * Checks whether the signature is registered for the current thread and, if so, removes the registration.
     */
    public static boolean removeFromCache(StyleGuid signature) {
        long threadId = ManagedThread.getCurrent().getId();
        synchronized (lock) {
            StyleGuid itemName = new StyleGuid();
            StyleGuid[] itemNameOut = new StyleGuid[]{itemName};
            // Succeeds only when the current thread has an entry that matches the given signature;
            // a mismatch leaves the entry in place.
            boolean result = cache.tryGetValue(threadId, itemNameOut) && StyleGuid.sameAs(itemNameOut[0], signature);
            itemNameOut[0].reset(itemName);
            if (result) {
                cache.removeItemByKey(threadId);
                return true;
            }

            return false;
        }
    }

    private static double getStreamSizeMb(Stream data) {
        if (data == null) {
            return 0.0D;
        } else {
            // ensureSeekable may return a different stream; only that copy is disposed, so the
            // caller's stream stays open. Dividing by 1048576 bytes converts to megabytes, so
            // 5,242,880 bytes give 5.0.
            Stream streamCopy = StreamUtils.ensureSeekable(data);
            double res = streamCopy.getLength() / 1048576.0D;
            if (streamCopy != data) {
                streamCopy.dispose();
            }

            return res;
        }
    }

    private static double getPixelMemoryMb(RasterBitmap data) {
        // A 1000 by 1000 bitmap gives 32,000,000 / 1048576, about 30.5.
        return data != null ? data.getWidth() * data.getHeight() * 32 / 1048576.0D : 0.0D;
    }

    private static double getBitmapMemoryMb(SizeF2 size) {
        return size.getWidth() * size.getHeight() * 32.0F / 1048576.0D;
    }
}
