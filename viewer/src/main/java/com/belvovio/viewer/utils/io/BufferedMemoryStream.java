package com.belvovio.viewer.utils.io;

/**
 * A {@link MemoryStream} that buffers a rendered image before it is read back.
 */
public class BufferedMemoryStream extends MemoryStream {
    /**
     * Creates an empty stream.
     */
    public BufferedMemoryStream() {
        super();
    }
}
