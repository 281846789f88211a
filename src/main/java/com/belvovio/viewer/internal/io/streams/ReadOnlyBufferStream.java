/*
 * Seekable read-only stream over a ByteBuffer, where the logical length (storedLength) can be
 * smaller than the buffer. The stream position is kept in its own field and copied into the
 * buffer's position before each access, because read and the copy methods move the buffer's
 * position. seek checks bounds against the stored length. The copy methods move byte ranges into
 * another ByteBuffer after checking the start and the length. Length changes and writes throw
 * NotSupportedException here; ExpandableMemoryStream overrides them and uses the protected buffer
 * and length setters.
 */
package com.belvovio.viewer.internal.io.streams;

import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.c.a.ps.internal.array.MathUtils;
import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;
import com.belvovio.viewer.internal.c.a.ps.internal.io.AllocatorFactory;
import com.belvovio.viewer.internal.c.a.ps.system.EnumNames;
import com.belvovio.viewer.internal.c.a.ps.system.io.ImageSource;

import java.nio.ByteBuffer;

/**
 * Read-only stream over a memory buffer.
 */
public class ReadOnlyBufferStream extends ImageSource {

    // Fields
    private long position;

    /**
     * Its position is overwritten by read and the copy methods, so it never holds the stream
     * position between calls.
     */
    private ByteBuffer buffer;

    /**
     * Reads and copies stop at this logical length, even when the buffer holds more bytes.
     */
    private long storedLength;

    public ReadOnlyBufferStream(ByteBuffer memoryPointer, long storedLength) {
        if (memoryPointer == null) {
            throw new ArgumentNullException("pointer",
                    "memory pointer is not defined.");
        }
        if (storedLength < 0) {
            throw new ArgumentOutOfRangeException("length",
                    "length is less than zero.");
        }

        this.buffer = memoryPointer;
        this.storedLength = storedLength;
    }

    /**
     * Leaves the buffer null and both the position and the length at zero, for subclasses to fill
     * in.
     */
    protected ReadOnlyBufferStream() {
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
        return storedLength;
    }

    @Override
    public long getPosition() {
        return position;
    }

    @Override
    public void setPosition(long value) {
        // Unlike seek, this does not check bounds. A position beyond the length makes read return
        // 0.
        position = value;
    }

    public final ByteBuffer getBuffer() {
        return buffer;
    }

    protected final void setBuffer(ByteBuffer memory) {
        this.buffer = memory;
    }

    protected final long getStoredLength() {
        return storedLength;
    }

    protected final void setStoredLength(long value) {
        storedLength = value;
    }

    @Override
    public void flush() {
    }

    @Override
    public long seek(long offset, int origin) {
        // For example, with storedLength 100 and position 40: origin 1 with offset -50 gives -10
        // and throws, while origin 2 with offset 0 gives 100, which is accepted.
        long newPosition;
        switch (origin) {
            case 0: // begin
                newPosition = offset;
                break;

            case 1: // current
                newPosition = position + offset;
                break;

            case 2: // end
                newPosition = storedLength + offset;
                break;

            default:
                // Any origin other than 0, 1 or 2 throws NotSupportedException.
                throw new NotSupportedException(StringFormatter.format("specified seek origin type is not supported: {0}", new Object[]{EnumNames.toString(AllocatorFactory.class, origin)}));
        }

        // The end itself is accepted, so seeking to the end or to 0 in an empty stream is allowed.
        if ((newPosition < 0) || (newPosition > storedLength)) {
            throw new ArgumentOutOfRangeException("offset", "offset and origin do not specify a valid section in stream.");
        }
        position = newPosition;
        return position;
    }

    @Override
    public void setLength(long value) {
        throw new NotSupportedException(
                "set stream length operation is not supported for readonly stream.");
    }

    @Override
    public int read(byte[] dataBuffer, int offset, int count) {
        validateRange(dataBuffer, offset, count);
        long numBytesToRead;
        // Reads no more than what remains. For example, with length 10, position 8 and count 5,
        // only 2 bytes are read.
        numBytesToRead = MathUtils.min(count, storedLength - position);

        // At or past the end, this returns 0 rather than -1.
        if (numBytesToRead <= 0) {
            return 0;
        }

        // The stream position is narrowed to int to index the buffer.
        buffer.position((int) position);
        buffer.get(dataBuffer, offset, (int) numBytesToRead);
        position += numBytesToRead;
        return (int) numBytesToRead;
    }

    @Override
    public void write(byte[] buffer, int offset, int count) {
        throw new NotSupportedException(
                "write operation is not supported for readonly stream.");
    }

    /**
     * Copies whole stream data to specified memory.
     *
     * @param destMemory The pointer to memory where stream data must be copied.
     */
    public void copyAllTo(ByteBuffer destMemory) {
        // On an empty stream this throws, because copyRangeTo requires startPosition to be below
        // the length.
        copyTo(destMemory, 0);
    }

    /**
     * Copies stream data from the given position to the end into specified memory.
     *
     * @param destMemory    The pointer to memory where stream data must be copied.
     * @param startPosition The start position of stream data for copying.
     */
    public void copyTo(ByteBuffer destMemory, long startPosition) {
        // Copies from startPosition through the last stored byte.
        copyRangeTo(destMemory, startPosition, storedLength - startPosition);
    }

    /**
     * Copies specified range of stream data to specified memory.
     *
     * @param destMemory    The pointer to memory where stream data must be copied.
     * @param startPosition The start position of stream data for copying.
     * @param length        The number of bytes that must be copied.
     */
    public void copyRangeTo(ByteBuffer destMemory, long startPosition, long length) {
        if (destMemory == null) {
            throw new ArgumentNullException("destMemory",
                    "destination memory pointer is not defined.");
        }

        // The start must be strictly below the length, so a start at the end, or any start on an
        // empty stream, throws even when nothing would be copied.
        if ((startPosition < 0) || (startPosition >= storedLength)) {
            throw new ArgumentOutOfRangeException("startPosition",
                    "start position is outside the range of valid indexes for stream.");
        }

        if (length < 0) {
            throw new ArgumentOutOfRangeException("length",
                    "length is less than zero.");
        }

        if (startPosition + length > storedLength) {
            throw new ArgumentOutOfRangeException("startPosition",
                    "start position and stream do not specify a valid section in stream.");
        }

        // Moves the source buffer's position to startPosition but not the stream position. The
        // slice then starts there, and its limit caps the copy at length bytes.
        buffer.position((int) startPosition);
        ByteBuffer chunk = buffer.slice();
        chunk.limit((int) length);

        // Advances destMemory's position by length bytes, and throws BufferOverflowException if
        // destMemory has less room than that.
        destMemory.put(chunk);
    }

    /**
     * The offset must index an existing element, so an empty array is rejected even when count is
     * 0.
     */
    protected final void validateRange(byte[] buffer, int offset, int count) {
        if (buffer == null) {
            throw new ArgumentNullException("buffer", "buffer is null.");
        }

        if ((offset < 0) || (offset >= buffer.length)) {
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
