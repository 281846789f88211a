package com.belvovio.viewer.utils.io;

import java.io.OutputStream;

/**
 * A {@link MemoryStream} reused to measure the size of items of a mail store one at a time: each
 * {@link #toOutputStream()} empties it first, so {@link #getLength()} gives the size of the last
 * item written.
 */
public class ArchiveException extends MemoryStream {
    /**
     * Creates an empty buffer.
     */
    public ArchiveException() {
        super();
    }

    /**
     * Empties the buffer and gives a stream that writes into it.
     */
    @Override
    public OutputStream toOutputStream() {
        this.setLength(0);
        this.setPosition(0);
        return super.toOutputStream();
    }
}
