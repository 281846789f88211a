/*
 * Wraps a set of byte-array chunks as a data source that reports only the byte-arrays kind.
 * getValue returns the chunks, while the file name and output stream accessors return null.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.sources;

import java.io.OutputStream;

public class ByteArrayDataSource implements DataSource {
    private byte[][] chunks;

    /**
     * Keeps the given array itself rather than a copy, so later changes by the caller show through
     * getValue.
     */
    public ByteArrayDataSource(byte[][] chunks) {
        this.chunks = chunks;
    }

    @Override
    public final boolean isFileName() {
        return false;
    }

    @Override
    public final boolean isOutputStream() {
        return false;
    }

    @Override
    public final boolean isString() {
        return false;
    }

    @Override
    public final boolean isByteArrays() {
        return true;
    }

    @Override
    public final Object getValue() {
        return this.chunks;
    }

    @Override
    public final String getFileName() {
        return null;
    }

    @Override
    public final OutputStream getOutputStream() {
        return null;
    }
}
