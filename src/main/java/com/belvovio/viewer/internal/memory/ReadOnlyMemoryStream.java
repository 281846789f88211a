package com.belvovio.viewer.internal.memory;

import com.belvovio.viewer.internal.core.lib.base.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.core.lib.base.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.core.lib.base.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.core.lib.base.internal.io.SeekOrigin;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;
import com.belvovio.viewer.internal.io.stream2.Stream2;
import com.belvovio.viewer.internal.sync.EnumUtils;

import java.nio.ByteBuffer;

/**
 * Reads the first length bytes of a ByteBuffer. The stream keeps its own position and length, and
 * every read or copy overwrites the buffer's position.
 */
public class ReadOnlyMemoryStream extends Stream2 {
    private long position;
    private ByteBuffer buffer;
    private long length;

    public ReadOnlyMemoryStream(ByteBuffer pointer, long length) {

        if (pointer == null) {
            throw new ArgumentNullException("pointer", "memory pointer is not defined.");
        }
        if (length < 0) {
            throw new ArgumentOutOfRangeException("length", "length is less than zero.");
        }

        // The given buffer is stored as is. Reads and copies change its position.
        this.buffer = pointer;
        this.length = length;
    }

    /**
     * Leaves the buffer null and the length 0, so subclasses can allocate storage later.
     */
    protected ReadOnlyMemoryStream() {
        super();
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

    @Override
    public void setPosition(long value) {
        // No range check here; seek is the checked path.
        this.position = value;
    }

    public final ByteBuffer getBuffer() {
        return buffer;
    }

    protected final void setBuffer(ByteBuffer value) {
        this.buffer = value;
    }

    /**
     * Same value as getLength. Subclasses use the setter to change the length.
     */
    protected final long getLimit() {
        return length;
    }

    protected final void setLimit(long value) {
        this.length = value;
    }

    @Override
    public void flush() {
    }

    @Override
    public long seek(long offset, int origin) {
        long newPosition;
        // 0, 1 and 2 mean begin, current and end. For example, with a length of 100, seek(-10, 2)
        // moves to 90.
        switch (origin) {
            case 0: // from the beginning
                newPosition = offset;
                break;
            case 1: // from the current position
                newPosition = position + offset;
                break;
            case 2: // from the end
                newPosition = length + offset;
                break;
            default:
                throw new NotSupportedException(StringHelper.format("specified seek origin type is not supported: {0}", new Object[]{EnumUtils.toString(SeekOrigin.class, origin)}));
        }

        // A position equal to the length is accepted, so seeking to the end or to 0 in an empty
        // stream is allowed.
        if (newPosition < 0 || newPosition > length) {
            throw new ArgumentOutOfRangeException("offset", "offset and origin do not specify a valid section in stream.");
        }

        position = newPosition;
        return newPosition;
    }

    /**
     * Throws an exception because operation not supported by readonly stream.
     *
     * @param value The value.
     */
    @Override
    public void setLength(long value) {
        throw new NotSupportedException("set stream length operation is not supported for readonly stream.");
    }

    @Override
    public int read(byte[] buffer, int offset, int count) {
        validateBuffer(buffer, offset, count);

        // For example, with count 10, length 100 and position 95, 5 bytes are read. At or past the
        // end, 0 is returned.
        long n = MathHelper.Min(count, length - position);
        if (n <= 0) {
            return 0;
        }

        this.buffer.position((int) position);
        this.buffer.get(buffer, offset, (int) n);

        position += n;
        return (int) n;
    }

    /**
     * Throws an exception because operation not supported by readonly stream.
     *
     * @param buffer The buffer.
     * @param offset The offset.
     * @param count  Number of bytes.
     */
    @Override
    public void write(byte[] buffer, int offset, int count) {
        throw new NotSupportedException("write operation is not supported for readonly stream.");
    }

    /**
     * Copies the memory stream content to destination memory.
     *
     * @param destMemory A pointer to the destination memory.
     */
    public void copyTo(ByteBuffer destMemory) {
        copyTo(destMemory, 0);
    }

    /**
     * Copies the memory stream content to destination memory.
     *
     * @param destMemory A pointer to the destination memory.
     * @param from       Start position.
     */
    public void copyTo(ByteBuffer destMemory, long from) {
        // Copies from the given position to the end, which is length - from bytes. The destination
        // needs that much room remaining.
        long destLength = length - from;
        copyRange(destMemory, from, destLength);
    }

    /**
     * Copies the range.
     *
     * @param destMemory    A pointer to the destination memory.
     * @param startPosition Start position.
     * @param length        The length in bytes to copy.
     * @exception           ArgumentOutOfRangeException start position is less than
     *                      zero. -or- start position is outside the range of
     *                      valid indexes for stream. There is an extent of the
     *                      section defined by startPosition and length does not
     *                      belongs to stream.
     * @exception           ArgumentNullException destination memory is not
     *                      defined.
     */
    public void copyRange(ByteBuffer destMemory, long startPosition, long length) {
        if (destMemory == null) {
            throw new ArgumentNullException("destMemory", "destination memory pointer is not defined.");
        }

        // The start must index an existing byte, so on an empty stream this throws even when
        // length is 0.
        if (startPosition < 0 || startPosition >= this.length) {
            throw new ArgumentOutOfRangeException("startPosition", "start position is outside the range of valid indexes for stream.");
        }
        if (length < 0) {
            throw new ArgumentOutOfRangeException("length", "length is less than zero.");
        }
        if ((startPosition + length) > this.length) {
            throw new ArgumentOutOfRangeException("startPosition", "start position and stream do not specify a valid section in stream.");
        }

        // The slice starts at startPosition, and its limit caps the copy at length bytes. The
        // destination's position advances by length.
        buffer.position((int) startPosition);
        ByteBuffer src = buffer.slice();
        src.limit((int) length);

        destMemory.put(src);
    }

    /**
     * The offset must index an existing element, so an empty array is rejected even with count 0.
     * For example, with a buffer of length 10, offset 8 and count 3, 11 > 10 is rejected.
     */
    protected final void validateBuffer(byte[] buffer, int offset, int count) {

        if (buffer == null) {
            throw new ArgumentNullException("buffer", "buffer is null.");
        }

        if (offset < 0 || offset >= buffer.length) {
            throw new ArgumentOutOfRangeException("offset", "offset is outside the range of valid indexes for buffer.");
        }
        if (count < 0) {
            throw new ArgumentOutOfRangeException("count", "count is less than zero.");
        }
        if ((offset + count) > buffer.length) {
            throw new ArgumentOutOfRangeException("offset", "offset and count do not specify a valid section in buffer.");
        }
    }
}
