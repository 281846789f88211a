/*
 * Base for write-only encoding streams placed in front of another stream. Bytes written to it pass
 * straight through to the wrapped stream, while reading, seeking, resizing and repositioning all
 * throw. Subclasses either override write to change bytes on the way or override copyFrom to
 * encode a whole input at once. Length and position are taken from the wrapped stream.
 */
package com.belvovio.viewer.internal.c.a.i.internal.pdfcontent;

import com.belvovio.viewer.internal.c.a.i.internal.Exceptions.InvalidOperationException;
import com.belvovio.viewer.internal.c.a.i.internal.utils.AdaptiveResampler;
import com.belvovio.viewer.internal.c.a.i.system.io.Stream;

public class FilterStream extends Stream {

    /**
     * Destination that every subclass writes its encoded output into.
     */
    protected final Stream baseStream;

    FilterStream(final Stream baseStream) {
        this.baseStream = baseStream;
    }

    /**
     * Flush and close do nothing, so closing the filter does not close the wrapped stream.
     */
    @Override
    public void flush() {
    }

    @Override
    public void close() {
    }

    @Override public long seek(long offset, int origin) {
        throw new InvalidOperationException();
    }

    @Override public void setLength(long length) {
        throw new InvalidOperationException();
    }

    @Override public int readByte() {
        throw new InvalidOperationException();
    }

    @Override public int read(byte[] buffer, int offset, int count) {
        throw new InvalidOperationException();
    }

    @Override public void writeByte(byte value) {
        throw new InvalidOperationException();
    }

    @Override public void write(byte[] buffer, int offset, int count) {
        this.baseStream.write(buffer, offset, count);
    }

    /**
     * Hands this filter to the helper as the destination, so the copied bytes pass through
     * whatever write override the subclass has.
     */
    public void copyFrom(Stream input) {
        AdaptiveResampler.copyFrom(input, this);
    }

    @Override public boolean canRead() {
        return false;
    }

    @Override public boolean canSeek() {
        return false;
    }

    @Override public boolean canWrite() {
        return true;
    }

    @Override public long getLength() {
        return this.baseStream.getLength();
    }

    @Override public long getPosition() {
        return this.baseStream.getPosition();
    }

    @Override public void setPosition(long value) {
        throw new InvalidOperationException();
    }
}
