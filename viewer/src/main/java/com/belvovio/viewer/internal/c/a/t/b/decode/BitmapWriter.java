package com.belvovio.viewer.internal.c.a.t.b.decode;

/**
 * Represents the color data that should be written into the
 * bitmap-based underlying pixel storage of destination.
 */
public interface BitmapWriter {
    /**
     * Writes the color data into the underlying pixel storage of the
     * write destination.
     */
    void write();
}
