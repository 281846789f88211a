package com.belvovio.viewer.internal.c.a.n.internal.streams;

import com.belvovio.viewer.internal.io6.ByteStream;
import com.belvovio.viewer.internal.c.a.n.internal.io6.bitsPerPixel;

/**
 * Stream wrapper whose closing and disposing can be suppressed.
 */
public class GuardedStream extends bitsPerPixel {

    private boolean flushSuppressed;

    public GuardedStream(ByteStream stream) {
        super(stream);
    }

    /**
     * Gets a value indicating whether flush suppressed.
     *
     * @return Value indicating whether flush suppressed.
     */
    public final boolean isFlushSuppressed() {
        return flushSuppressed;
    }

    /**
     * Sets a value indicating whether flush suppressed.
     *
     * @param value Value indicating whether flush suppressed.
     */
    public final void setFlushSuppressed(boolean value) {
        flushSuppressed = value;
    }

    /**
     * While flush suppression is set, close and dispose do nothing and the wrapped stream stays
     * open. Clear the flag before the final close, or the wrapped stream is never released.
     */
    @Override
    public void close() {
        if (!isFlushSuppressed()) {
            super.close();
        }
    }

    @Override
    protected void dispose(boolean disposing) {
        if (!isFlushSuppressed()) {
            super.dispose(disposing);
        }
    }
}
