package com.belvovio.viewer.interfaces;

import java.io.OutputStream;

/**
 * Callback that creates the output stream of a page.
 */
@FunctionalInterface
public interface CreatePageStream {
    /**
     * Creates the stream.
     *
     * @param pageNumber the 1-based page number.
     * @return the output stream.
     */
    OutputStream invoke(int pageNumber);
}
