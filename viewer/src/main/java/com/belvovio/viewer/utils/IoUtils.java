package com.belvovio.viewer.utils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;

/**
 * I/O helpers; the stream work is done by {@link StreamUtils}.
 */
public final class IoUtils {
    private IoUtils() {
    }

    /**
     * Closes a resource, ignoring null and failures.
     */
    public static void closeQuietly(AutoCloseable closeable) {
        StreamUtils.closeQuietly(closeable);
    }

    /**
     * Copies the rest of the input into the output. Neither stream is closed.
     */
    public static long copy(InputStream input, OutputStream output) {
        return StreamUtils.copy(input, output);
    }

    /**
     * Reads the rest of the input as UTF-8 text.
     */
    public static String readText(InputStream input) {
        return StreamUtils.readText(input);
    }

    /**
     * Rewinds a stream to its start where the stream supports it.
     */
    public static void wrap(InputStream stream) {
        StreamUtils.wrap(stream);
    }

    /**
     * Writes bytes into a stream. Null bytes write nothing.
     */
    public static void write(OutputStream output, byte[] bytes) {
        if (bytes == null) {
            return;
        }
        try {
            output.write(bytes);
        } catch (IOException ex) {
            throw new UncheckedIOException(ex);
        }
    }

    /**
     * Gives the items of a collection typed as the caller expects. A null collection gives no
     * items. Returns the items, in order.
     */
    @SuppressWarnings("unchecked")
    public static <T> Iterable<T> iterate(Iterable<?> source) {
        List<T> items = new ArrayList<>();
        if (source != null) {
            for (Object item : source) {
                items.add((T) item);
            }
        }
        return items;
    }
}
