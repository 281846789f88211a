package com.belvovio.viewer.utils.io;

/**
 * A {@link MemoryStream} used in try-with-resources blocks.
 */
public class CloseableMemoryStream extends MemoryStream {
    /**
     * Creates an empty stream.
     */
    public CloseableMemoryStream() {
        super();
    }
}
