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
     *
     * @param closeable the resource.
     */
    public static void closeQuietly(final AutoCloseable closeable) {
        StreamUtils.closeQuietly(closeable);
    }

    /**
     * Copies the rest of the input into the output. Neither stream is closed.
     *
     * @param input  the input.
     * @param output the output.
     * @return the number of bytes copied.
     */
    public static long copy(final InputStream input, final OutputStream output) {
        return StreamUtils.copy(input, output);
    }

    /**
     * Reads the rest of the input as UTF-8 text.
     *
     * @param input the input.
     * @return the text.
     */
    public static String readText(final InputStream input) {
        return StreamUtils.readText(input);
    }

    /**
     * Rewinds a stream to its start where the stream supports it.
     *
     * @param stream the stream.
     */
    public static void wrap(final InputStream stream) {
        StreamUtils.wrap(stream);
    }

    /**
     * Writes bytes into a stream.
     *
     * @param output the output.
     * @param bytes  the bytes; null writes nothing.
     */
    public static void write(final OutputStream output, final byte[] bytes) {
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
     * Gives the items of a collection typed as the caller expects.
     *
     * @param source the collection; null gives no items.
     * @param <T>    the item type.
     * @return the items, in order.
     */
    @SuppressWarnings("unchecked")
    public static <T> Iterable<T> iterate(final Iterable<?> source) {
        final List<T> items = new ArrayList<>();
        if (source != null) {
            for (Object item : source) {
                items.add((T) item);
            }
        }
        return items;
    }
}
