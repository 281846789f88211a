/*
 * Exposes an OutputStream as a data source whose only true flag is isOutputStream. getValue and
 * getOutputStream return the stream, and getFileName returns null.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.sources;

import java.io.OutputStream;

public final class OutputStreamSource implements DataSource {
    private OutputStream stream;

    public OutputStreamSource(OutputStream stream) {
        this.stream = stream;
    }

    @Override
    public final boolean isFileName() {
        return false;
    }

    @Override
    public final boolean isOutputStream() {
        return true;
    }

    @Override
    public final boolean isString() {
        return false;
    }

    @Override
    public final boolean isByteArrays() {
        return false;
    }

    @Override
    public final Object getValue() {
        return this.stream;
    }

    @Override
    public final String getFileName() {
        // isFileName is false, so the cast is never reached and null is returned.
        return this.isFileName() ? (String) this.getValue() : null;
    }

    @Override
    public final OutputStream getOutputStream() {
        return this.stream;
    }
}
