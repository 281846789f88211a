package com.belvovio.viewer.interfaces;

import java.io.OutputStream;

/**
 * Supplies one output stream per rendered page and takes it back when the page is written.
 */
public interface PageStreamFactory {
    /**
     * Creates the stream a page is written to.
     */
    OutputStream createPageStream(int pageNumber);

    /**
     * Releases a stream obtained from {@link #createPageStream(int)}.
     */
    void closePageStream(int pageNumber, OutputStream pageStream);
}
