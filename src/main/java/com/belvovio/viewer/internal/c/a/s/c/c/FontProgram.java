package com.belvovio.viewer.internal.c.a.s.c.c;

import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;

/**
 * Represents the base class for font sources.
 */
public abstract class FontProgram {
    /**
     * Gets the file reference.
     *
     * @return The {@link AsyncStream} to the file itself.
     */
    public abstract AsyncStream getFileReference();

    /**
     * Gets a value indicating whether this font is supported.
     *
     * @return True if this font is supported; otherwise false.
     */
    public abstract boolean isSupported();
}
