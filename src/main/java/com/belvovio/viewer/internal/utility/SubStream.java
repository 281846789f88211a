/*
 * Presents a window of a base stream that starts where the base stood at construction time.
 * Positions are offsets from that origin, and every call goes straight to the base, so the two
 * streams share one position. The length is either fixedLength or, when fixedLength is zero or
 * negative, the rest of the base stream.
 */
package com.belvovio.viewer.internal.utility;

import com.belvovio.viewer.internal.c.a.i.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.io.stream2.Stream2;

public class SubStream extends Stream2 {
    private final Stream2 baseStream;
    private final long fixedLength;
    private final long origin;

    public SubStream(Stream2 baseStream, long fixedLength) {
        this.baseStream = baseStream;
        this.fixedLength = fixedLength;
        // The origin is captured once; moving the base stream afterwards changes what getPosition
        // reports.
        this.origin = baseStream.getPosition();
    }

    @Override
    public boolean canRead() {
        return baseStream.canRead();
    }

    @Override
    public boolean canSeek() {
        return baseStream.canSeek();
    }

    @Override
    public boolean canWrite() {
        return baseStream.canWrite();
    }

    @Override
    public long getLength() {
        // For example, with no fixed length, a base length of 100 and an origin of 30, the length
        // is 70.
        return fixedLength <= 0 ? baseStream.getLength() - origin : fixedLength;
    }

    @Override
    public long getPosition() {
        return baseStream.getPosition() - origin;
    }

    @Override
    public void setPosition(long value) {
        baseStream.setPosition(value + origin);
    }

    @Override
    public void flush() {
        baseStream.flush();
    }

    @Override
    public long seek(long offset, int origin) {
        // The parameter shadows the origin field and uses codes 0, 1 and 2; any other value
        // throws. For example, End with offset -10 and length 70 gives position 60, which is base
        // position 90 when the origin is 30.
        switch (origin) {
            case 0: // SeekOrigin.Begin
                setPosition(offset);
                break;
            case 1: // SeekOrigin.Current
                setPosition(getPosition() + offset);
                break;
            case 2: // SeekOrigin.End
                setPosition(getLength() + offset);
                break;
            default:
                throw new NotSupportedException();
        }
        return getPosition();
    }

    @Override
    public void setLength(long value) {
        // Resizing is allowed only without a fixed length. The origin is added, so a new length of
        // 50 with an origin of 30 sets the base length to 80.
        if (fixedLength > 0) {
            throw new NotSupportedException("This operation is not supported in fixed size stream.");
        }
        baseStream.setLength(value + origin);
    }

    @Override
    public int read(byte[] buffer, int offset, int count) {
        // Clamps the read to the bytes left before getLength; for example, length 70, position 65
        // and count 10 read at most 5 bytes.
        if (getPosition() + count > getLength()) {
            count = (int) (getLength() - getPosition());
        }
        return baseStream.read(buffer, offset, count);
    }

    @Override
    public void write(byte[] buffer, int offset, int count) {
        // Unlike read, write does not limit count to getLength.
        baseStream.write(buffer, offset, count);
    }
}
