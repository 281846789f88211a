/*
 * Exposes a ByteBuffer as a seekable, read-only stream of a given length. The stream keeps its own
 * long position, separate from the buffer's position. Each read moves the buffer to that position,
 * copies as many bytes as remain up to the request, and advances the position. seek computes a
 * target from one of three origins and range-checks it, while setPosition stores any value
 * unchecked. Subclasses replace the buffer and length through the protected setters.
 */
package com.belvovio.viewer.internal.components.common.shared.support.streams;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.delegates.EnumUtil;
import com.belvovio.viewer.internal.exceptions2.ArgumentNullException2;
import com.belvovio.viewer.internal.exceptions2.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.exceptions2.NotSupportedException2;
import com.belvovio.viewer.internal.io.file.OutputSink;
import com.belvovio.viewer.internal.components.common.shared.support.io2.ItemCollection3;

import java.nio.ByteBuffer;

public class BufferStream extends OutputSink {

    private ByteBuffer buffer;
    private long position;
    private long length;

    /**
     * The buffer must not be null and the length must not be negative. The length is not compared
     * with the buffer's size.
     */
    public BufferStream(ByteBuffer buffer, long length) {
        if (buffer == null) {
            throw new ArgumentNullException2("pointer", "memory pointer is not defined.");
        }

        if (length < 0) {
            throw new ArgumentOutOfRangeException2("length", "length is less than zero.");
        }

        this.buffer = buffer;
        this.length = length;
    }

    /**
     * Leaves the buffer null and the length 0 for subclasses, which set them later through
     * setBuffer and setStoredLength.
     */
    protected BufferStream() {
    }

    @Override
    public boolean canRead() {
        return true;
    }

    @Override
    public boolean canSeek() {
        return true;
    }

    @Override
    public boolean canWrite() {
        return false;
    }

    @Override
    public long getLength() {
        return length;
    }

    @Override
    public long getPosition() {
        return position;
    }

    /**
     * There is no bounds check here. A position past the length makes read return 0 instead of
     * failing.
     */
    @Override
    public void setPosition(long value) {
        this.position = value;
    }

    public final ByteBuffer getBuffer() {
        return this.buffer;
    }

    protected final void setBuffer(ByteBuffer value) {
        this.buffer = value;
    }

    protected final void setStoredLength(long value) {
        this.length = value;
    }

    @Override
    public void flush() {
    }

    @Override
    public long seek(long offset, int seekOrigin) {
        long newPos = 0L;

        // origin: 0 = begin, 1 = current position, 2 = end
        switch (seekOrigin) {
            case 0:
                newPos = offset;
                break;
            case 1:
                newPos = position + offset;
                break;
            case 2:
                newPos = length + offset;
                break;
            default:
                throw new NotSupportedException2(Strings.format("specified seek origin type is not supported: {0}",
                        new Object[]{EnumUtil.toString(ItemCollection3.class, seekOrigin)}));
        }

        // The target must lie within the stream or at its end. With length 10, 0 to 10 are
        // accepted, so seeking to the end or to 0 in an empty stream is allowed.
        if (newPos < 0 || newPos > length) {
            throw new ArgumentOutOfRangeException2("offset", "offset and origin do not specify a valid section in stream.");
        }
        position = newPos;
        return newPos;
    }

    @Override
    public void setLength(long newLength) {
        throw new NotSupportedException2("set stream length operation is not supported for readonly stream.");
    }

    @Override
    public int read(byte[] buffer, int offset, int count) {
        validateBuffer(buffer, offset, count);
        // Copies the smaller of the request and what remains. For example, with length 10,
        // position 8 and count 5, two bytes are read and the position becomes 10.
        long availableLength = MathOps.min(count, length - position);
        // A value of zero or below means the stream is at its end or count was 0. In that case
        // read returns 0 and the position stays where it is.
        if (availableLength <= 0) {
            return 0;
        }

        // The buffer's own position is reset from the stream position before every copy, so
        // earlier moves of the buffer do not shift where data is read.
        this.buffer.position((int) position);
        this.buffer.get(buffer, offset, (int) availableLength);
        position += availableLength;
        return (int) availableLength;
    }

    @Override
    public void write(byte[] buffer, int offset, int count) {
        throw new NotSupportedException2("write operation is not supported for readonly stream.");
    }

    protected final void validateBuffer(byte[] buffer, int offset, int count) {

        if (buffer == null) {
            throw new ArgumentNullException2("buffer", "buffer is null.");
        }

        // The offset must index an existing element, so a zero-length array is rejected even when
        // count is 0.
        if (offset < 0 || offset >= buffer.length) {
            throw new ArgumentOutOfRangeException2("offset", "offset is outside the range of valid indexes for buffer.");
        }

        if (count < 0) {
            throw new ArgumentOutOfRangeException2("count", "count is less than zero.");
        }

        // Checks that the range fits the array: in a 10-byte array, offset 8 allows a count of at
        // most 2.
        if (offset + count > buffer.length) {
            throw new ArgumentOutOfRangeException2("offset", "offset and count do not specify a valid section in buffer.");
        }
    }
}
