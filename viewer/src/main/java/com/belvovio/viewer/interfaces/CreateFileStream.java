package com.belvovio.viewer.interfaces;

import java.io.OutputStream;

/**
 * Callback that creates the output stream of a whole-file result.
 */
@FunctionalInterface
public interface CreateFileStream {
    /**
     * Creates the stream.
     */
    OutputStream invoke();
}
