package com.belvovio.viewer.internal.c.a.n.internal.streams;

import com.belvovio.viewer.internal.io6.ByteStream;
import com.belvovio.viewer.internal.io6.StreamWriter2;

import java.io.OutputStream;

/**
 * Stream writer that, while flush always is set, only flushes instead of closing or disposing.
 */
public class FlushControlledStream extends StreamWriter2 {

    private boolean flushAlways;

    public FlushControlledStream(ByteStream stream) {
        super(stream);
    }

    public FlushControlledStream(OutputStream outputStream) {
        super(new OutputStreamAdapter(outputStream));
    }

    /**
     * Gets a value indicating whether flush always.
     *
     * @return Value indicating whether flush always.
     */
    public final boolean isFlushAlways() {
        return flushAlways;
    }

    /**
     * Sets a value indicating whether flush always.
     *
     * @param value Value indicating whether flush always.
     */
    public final void setFlushAlways(boolean value) {
        flushAlways = value;
    }

    /**
     * With flushAlways set, close only flushes pending text and leaves the stream open for further
     * writes. Set the flag to false to really close.
     */
    @Override
    public void close() {
        if (isFlushAlways()) {
            flush();
        } else {
            super.close();
        }
    }

    /**
     * Dispose follows the same rule as close.
     */
    @Override
    protected void dispose(boolean disposing) {
        if (isFlushAlways()) {
            flush();
        } else {
            super.dispose(disposing);
        }
    }
}
