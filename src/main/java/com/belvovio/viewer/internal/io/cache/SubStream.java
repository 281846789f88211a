/*
 * Presents a window onto another OutputSink that starts at the inner stream's position when the
 * window is built, so position 0 here maps to that inner offset. Reads, seeks and position changes
 * are shifted by that start offset and forwarded to the inner stream, which holds all the data and
 * the real cursor. A positive length fixes the window's size; zero or less lets the window run to
 * the inner stream's end.
 */
package com.belvovio.viewer.internal.io.cache;

import com.belvovio.viewer.internal.exceptions2.NotSupportedException2;
import com.belvovio.viewer.internal.io.file.OutputSink;

public class SubStream extends OutputSink {

    private final OutputSink inner;
    private final long fixedLength;
    private final long origin;

    public SubStream(OutputSink stream, long length) {
        inner = stream;
        fixedLength = length;
        // The start offset is captured once, so the inner stream must already sit where the window
        // should begin.
        origin = stream.getPosition();
    }

    @Override
    public boolean canRead() {
        return inner.canRead();
    }

    @Override
    public boolean canSeek() {
        return inner.canSeek();
    }

    @Override
    public boolean canWrite() {
        return inner.canWrite();
    }

    @Override
    public long getLength() {
        // With origin 100 and no fixed length, an inner length of 500 gives 400.
        return fixedLength <= 0L ? inner.getLength() - origin : fixedLength;
    }

    @Override
    public long getPosition() {
        return inner.getPosition() - origin;
    }

    @Override
    public void setPosition(long value) {
        // Position 0 here writes inner position origin; negative values are passed through
        // unchecked.
        inner.setPosition(value + origin);
    }

    @Override
    public void flush() {
        inner.flush();
    }

    @Override
    public long seek(long offset, int origin) {
        // Inside this method origin names the seek mode argument, while setPosition still adds the
        // start-offset field.
        switch (origin) {
            case 0:
                setPosition(offset);
                break;
            case 1:
                setPosition(getPosition() + offset);
                break;
            case 2:
                setPosition(getLength() + offset);
                break;
            default:
                throw new NotSupportedException2();
        }
        return getPosition();
    }

    @Override
    public void setLength(long value) {
        // Only an open-ended window can be resized, and the new length is converted to an inner
        // length by adding the start offset.
        if (fixedLength > 0L)
            throw new NotSupportedException2("This operation is not supported in fixed size stream.");
        inner.setLength(value + origin);
    }

    @Override
    public int read(byte[] buffer, int offset, int count) {
        // Reads stop at the window end: at position 90 of a 100-byte window, a request for 20
        // bytes reads 10.
        if (getPosition() + count > getLength()) {
            count = (int) (getLength() - getPosition());
        }
        return inner.read(buffer, offset, count);
    }

    @Override
    public void write(byte[] array, int offset, int count) {
        // Writes are not shifted or limited here; they go to the inner stream at its current
        // position.
        inner.write(array, offset, count);
    }
}
