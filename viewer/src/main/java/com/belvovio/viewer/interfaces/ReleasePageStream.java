package com.belvovio.viewer.interfaces;

import java.io.OutputStream;

/**
 * Callback that releases the output stream of a page.
 */
@FunctionalInterface
public interface ReleasePageStream {
    /**
     * Releases the stream.
     *
     * @param pageNumber the 1-based page number.
     * @param pageStream the stream created by {@link CreatePageStream}.
     */
    void invoke(int pageNumber, OutputStream pageStream);
}
