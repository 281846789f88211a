package com.belvovio.viewer.interfaces;

import java.io.OutputStream;

/**
 * Callback that creates the output stream of a page.
 */
@FunctionalInterface
public interface CreatePageStream {
    /**
     * Creates the stream.
     */
    OutputStream invoke(int pageNumber);
}
