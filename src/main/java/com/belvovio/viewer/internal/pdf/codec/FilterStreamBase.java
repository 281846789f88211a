/*
 * Write-only pass-through stream over another stream: writeBytes forwards data unchanged to inner,
 * position and length report inner's values, and every read, seek, resize, reposition or
 * single-byte write throws. Encoding subclasses override writeBytes to transform the data on its
 * way to inner.
 */
package com.belvovio.viewer.internal.pdf.codec;

import com.belvovio.viewer.internal.io7.Stream2;
import com.belvovio.viewer.internal.core.rendering.engine.system.InvalidOperationException2;

public class FilterStreamBase extends Stream2 {

    protected final Stream2 inner;

    public FilterStreamBase(Stream2 inner) {
        this.inner = inner;
    }

    /**
     * Flush and close do nothing, so closing the filter leaves inner open and its owner must close
     * it.
     */
    @Override
    public void flush() {
    }

    @Override
    public void close() {
    }

    @Override
    public long seek(long offset, int origin) {
        throw new InvalidOperationException2();
    }

    @Override
    public void setLength(long value) {
        throw new InvalidOperationException2();
    }

    @Override
    public int readByte() {
        throw new InvalidOperationException2();
    }

    @Override
    public int readBytes(byte[] buffer, int offset, int count) {
        throw new InvalidOperationException2();
    }

    /**
     * Only the array form of write is usable; byte-at-a-time callers get an exception.
     */
    @Override
    public void writeByte(byte value) {
        throw new InvalidOperationException2();
    }

    @Override
    public void writeBytes(byte[] buffer, int offset, int count) {
        inner.writeBytes(buffer, offset, count);
    }

    @Override
    public boolean canRead() {
        return false;
    }

    @Override
    public boolean canSeek() {
        return false;
    }

    @Override
    public boolean canWrite() {
        return true;
    }

    @Override
    public long getPosition() {
        return inner.getPosition();
    }

    @Override
    public long getLength() {
        return inner.getLength();
    }

    @Override
    public void setPosition(long position) {
        throw new InvalidOperationException2();
    }
}
