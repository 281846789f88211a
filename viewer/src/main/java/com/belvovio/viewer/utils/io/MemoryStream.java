package com.belvovio.viewer.utils.io;

/**
 * Growable in-memory stream with a position, usable wherever the rendering engine takes a stream.
 * Writes go at the position and move it; so do reads. A typical use writes the content, sets the
 * position back to 0 and reads it through {@link #toInputStream()}.
 */
public class MemoryStream extends com.belvovio.viewer.internal.c.a.ms.System.IO.MemoryStream {
    /**
     * Creates an empty stream.
     */
    public MemoryStream() {
        super();
    }

    /**
     * Creates a stream over a copy of the given bytes, positioned at its start.
     */
    public MemoryStream(byte[] bytes) {
        super(bytes);
    }
}
