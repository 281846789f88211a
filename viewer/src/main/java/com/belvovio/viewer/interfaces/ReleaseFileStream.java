package com.belvovio.viewer.interfaces;

import java.io.OutputStream;

/**
 * Callback that releases the output stream of a whole-file result.
 */
@FunctionalInterface
public interface ReleaseFileStream {
    /**
     * Releases the stream.
     */
    void invoke(OutputStream fileStream);
}
