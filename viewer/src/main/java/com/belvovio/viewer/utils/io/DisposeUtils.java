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
     */
    public static void release(AutoCloseable closeable) {
        StreamUtils.closeQuietly(closeable);
    }
}
