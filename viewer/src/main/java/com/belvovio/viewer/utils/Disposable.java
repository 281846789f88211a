package com.belvovio.viewer.utils;

import java.io.Closeable;
import java.io.IOException;

/**
 * An object that holds resources until it is disposed; usable in try-with-resources.
 */
public interface Disposable extends Closeable {
    /**
     * Releases the resources.
     */
    void dispose();

    /**
     * The same as {@link #dispose()}. Throws IOException when an implementation fails to release a
     * resource.
     */
    @Override
    default void close() throws IOException {
        this.dispose();
    }
}
