package com.belvovio.viewer.interfaces;

import java.io.OutputStream;

/**
 * Callback that releases the output stream of a whole-file result.
 */
@FunctionalInterface
public interface ReleaseFileStream {
    /**
     * Releases the stream.
     *
     * @param fileStream the stream created by {@link CreateFileStream}.
     */
    void invoke(OutputStream fileStream);
}
