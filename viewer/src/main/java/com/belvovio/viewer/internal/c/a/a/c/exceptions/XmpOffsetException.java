/*
 * Carries an offset, set by its only constructor and read back through getOffset, alongside the
 * message; it derives from OutOfMemoryException2 rather than from any XMP base type.
 */
package com.belvovio.viewer.internal.c.a.a.c.exceptions;

import com.belvovio.viewer.internal.exceptions.OutOfMemoryException2;

public class XmpOffsetException extends OutOfMemoryException2 {
    private long offset = 1;

    public XmpOffsetException(String message, long offset) {
        super(message);
        this.offset = offset;
    }

    public final long getOffset() {
        return offset;
    }
}
