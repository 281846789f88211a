package com.belvovio.viewer.utils.io;

import com.belvovio.viewer.utils.StreamUtils;

/**
 * Releases disposable objects.
 */
public final class DisposeUtils {
    private DisposeUtils() {
    }

    /**
     * Closes an object, ignoring null and failures.
     *
     * @param closeable the object.
     */
    public static void release(final AutoCloseable closeable) {
        StreamUtils.closeQuietly(closeable);
    }
}
