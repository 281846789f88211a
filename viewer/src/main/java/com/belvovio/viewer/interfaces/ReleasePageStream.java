package com.belvovio.viewer.interfaces;

import java.io.OutputStream;

/**
 * Callback that releases the output stream of a page.
 */
@FunctionalInterface
public interface ReleasePageStream {
    /**
     * Releases the stream.
     */
    void invoke(int pageNumber, OutputStream pageStream);
}
