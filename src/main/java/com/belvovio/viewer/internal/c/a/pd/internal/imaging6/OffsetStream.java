package com.belvovio.viewer.internal.c.a.pd.internal.imaging6;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentNullException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArrayUtil;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.File2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.FileStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IntParser;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

/**
 * Manages input/output streaming operations.
 */
public class OffsetStream extends DisposableBase {

    /**
     * The chunk size, 4096 bytes, used for shifting and reading. It is also the default copy
     * buffer size.
     */
    public static final int stream = 0x1000;

    private final Stream baseStream;
    private final boolean leaveOpen;
    private final long origin;


    /**
     * Initializes a new instance of the {@code OffsetStream} class.
     *
     * @param base The stream to wrap.
     */
    public OffsetStream(final Stream base) {
        // Passes false, so disposing this instance leaves the base stream open.
        this(base, false);
    }

    /**
     * Initializes a new instance of the {@code OffsetStream} class.
     *
     * @param base   The stream to wrap.
     * @param toLeve The value indicating whether the base stream has to be disposed along with this instance.
     */
    public OffsetStream(final Stream base, final boolean toLeve) {
        if (base == null) {
            throw new ArgumentNullException2("stream");
        }

        this.baseStream = base;
        this.leaveOpen = toLeve;

        // The base position at this moment becomes the origin for all later relative positions.
        this.origin = this.baseStream.getPosition();
    }

    /**
     * Gets the position within the current stream, relative to the origin.
     */

    public long getPosition() {
        checkNotDisposed();

        // This is negative if the base stream has been moved before the origin.
        return this.baseStream.getPosition() - this.origin;
    }

    public void seekTo(long value) {
        checkNotDisposed();

        // value is relative; for example, with origin 20, seekTo(5) puts the base stream at 20 + 5
        // = 25.
        this.baseStream.setPosition(value + this.origin);
    }

    /**
     * Gets the base stream.
     */

    public Stream getBaseStream() {
        checkNotDisposed();

        return this.baseStream;
    }


    /**
     * Gets a value indicating whether the base stream has to be disposed along with this instance.
     */

    public boolean isLeaveOpen() {
        checkNotDisposed();

        return this.leaveOpen;
    }

    /**
     * Gets the length in bytes of the stream, relative to the origin.
     */

    public long getLength() {
        checkNotDisposed();

        // For example, a base length of 100 with origin 20 gives 80.
        return this.baseStream.getLength() - this.origin;
    }

    /**
     * Sets the length of the current stream, relative to the origin.
     */

    public void setLength(long value) {
        checkNotDisposed();

        // value is relative, so the base stream's length becomes value + origin.
        this.baseStream.setLength(value + this.origin);
    }

    /**
     * Gets a value indicating whether the current stream supports reading.
     */

    public boolean canRead() {
        checkNotDisposed();

        return this.baseStream.canRead();
    }

    public boolean canSeek() {
        checkNotDisposed();

        return this.baseStream.canSeek();
    }

    public boolean canWrite() {
        checkNotDisposed();

        return this.baseStream.canWrite();
    }

    /**
     * Returns null for null input and skips the disposed check.
     */
    public static Stream unwrap(OffsetStream value) {
        Stream result = null;

        if (value != null) {
            result = value.baseStream;
        }

        return result;
    }

    public void flush() {
        checkNotDisposed();

        this.baseStream.flush();
    }

    public void writeBytes(byte[] buffer) {
        checkNotDisposed();

        if (buffer == null) {
            throw new ArgumentNullException2("bytes");
        }

        this.baseStream.write(buffer, 0, buffer.length);
    }

    public void writeByte(byte value) {
        checkNotDisposed();

        this.baseStream.writeByte(value);
    }

    /**
     * Reads from the current stream and stores read data into a buffer.
     *
     * @param buffer The buffer to read into.
     * @return The number of bytes read.
     */
    public int readInto(byte[] buffer) {
        checkNotDisposed();

        if (buffer == null) {
            throw new ArgumentNullException2("bytes");
        }

        return this.baseStream.read(buffer, 0, buffer.length);
    }

    /**
     * Reads all data from the current stream.
     *
     * @return The data read.
     */

    public byte[] readAll() {
        checkNotDisposed();

        // On an empty stream readRange rejects position 0, so this throws instead of returning an
        // empty array.
        return this.readRange(0L, this.getLength());
    }

    /**
     * <p>Shifts the data by specified offset.</p>
     *
     * @param toShift The amount of bytes to shift the block of data.
     *                The block spans from <b>current position</b> to the <b>end of stream</b>.
     *                Stream length will be extended if positive shift is applied
     *                and reduced if negative shift is applied.
     *                If negative offset is set, current position must be greater
     *                or equal to its absolute.
     */
    public void shiftData(long toShift) {
        // The current position must lie in [0, length). Being exactly at the end throws.
        if ((this.getPosition() >= this.getLength()) || (this.getPosition() < 0)) {
            throw new IllegalStateException(
                    "FrameworkException: Cannot perform shift as position is out of stream bounds.");
        }

        if (toShift == 0) {
            return;
        }

        long systemLength = this.getLength();

        // The stream grows before any bytes move, so the forward writes near the end have room.
        if (toShift > 0) {
            this.setLength(systemLength + toShift);
        }

        // Only a backward shift can fail this check.
        if ((this.getPosition() + toShift) < 0) {
            throw new ArgumentOutOfRangeException2("shift",
                    "The backward shift causes data to pass stream beginning. Cannot proceed.");
        }

        // Bytes move in 4096-byte chunks. A forward shift works from the end backwards, and a
        // backward shift works from the start forwards. In both cases each chunk is read before
        // the write that would overwrite it. Example: with length 10000, position 0 and shift
        // +100, the chunks at 5904 and 1808 each move 100 forward, then the final chunk of 1808 at
        // 0 moves, and the loop ends with 0.
        byte[] data = new byte[stream];
        long shiftStart = this.getPosition();

        int offset = (int) (MathHelper.min(data.length, systemLength - shiftStart));
        long offsetter =
                (toShift > 0)
                        ? systemLength - offset
                        :
                        this.getPosition();

        while (offset > 0) {
            this.seekTo(offsetter);

            // A short read aborts at once. Chunks already moved stay moved.
            if (this.baseStream.read(data, 0, offset) != offset) {
                throw new IllegalStateException(
                        "FrameworkException: Shift error occured. Cannot proceed. The data may be corrupted.");
            }

            this.seekTo(offsetter + toShift);
            this.baseStream.write(data, 0, offset);

            if (toShift < 0) {
                offsetter += offset;
                offset = (int) MathHelper.min(data.length, systemLength - offsetter);
            } else {
                offset = (int) MathHelper.min(data.length, offsetter - shiftStart);
                offsetter -= offset;
            }
        }

        // A backward shift truncates only after all moves, so the tail bytes are copied before the
        // end is cut.
        if (toShift < 0) {
            this.setLength(this.getLength() + toShift);
        }
    }

    /**
     * Reads <i>bytesCount</i> bytes starting from <i>position</i>.
     *
     * @param position   From where to start reading.
     * @param bytesCount Amount of data to read.
     * @return The data collected.
     */
    public byte[] readRange(long position, long bytesCount) {
        checkNotDisposed();

        // position must be in [0, length), and position + bytesCount must not pass the end.
        if ((position >= this.getLength()) || (position < 0)) {
            throw new ArgumentOutOfRangeException2("position", "The starting position is out of stream bounds.");
        }

        if (bytesCount > this.getLength()) {
            throw new ArgumentOutOfRangeException2("bytesCount", "The stream does not contain so many bytes.");
        }

        if (((bytesCount + position) > this.getLength()) && (bytesCount > 0)) {
            throw new ArgumentException3("Reading so many bytes will cause passing the stream end.");
        }

        // A non-seekable stream is accepted only if it already sits at the requested position.
        if (this.baseStream.canSeek()) {
            this.seekTo(position);
        } else if (this.getPosition() != position) {
            throw new IllegalStateException(
                    "Cannot seek to the desired position. The stream does not support seeking.");
        }

        byte[] result = new byte[(int) bytesCount];
        long totalBytesRead = 0;
        byte[] buffer = new byte[stream];
        long toGo = bytesCount;
        int copying;

        while (toGo > 0) {
            copying = (int) MathHelper.min(buffer.length, toGo);

            // Each read must fill the whole chunk, or the method throws.
            if (this.baseStream.read(buffer, 0, copying) != copying) {
                throw new IllegalStateException(StringHelper.concat("Copy operation cannot complete. Cannot read ",
                        IntParser.toString(copying), " bytes."));
            }

            ArrayUtil.copy(ArrayUtil.wrap(buffer), 0L, ArrayUtil.wrap(result), totalBytesRead, copying);
            totalBytesRead += copying;
            toGo -= copying;
        }

        return result;
    }


    /**
     * Reads a sequence of bytes from the current stream and advances the position within the stream so many bytes as read.
     *
     * @param buffer The collection of bytes to write to.
     * @param offset The offset in buffer at which to begin writing data read from the stream.
     * @param count  The maximum number of bytes to read.
     * @return The total number of bytes read into the buffer.
     */

    public int readChunk(byte[] buffer, int offset, int count)
    {
        checkNotDisposed();

        return this.baseStream.read(buffer, offset, count);
    }


    /**
     * Reads a byte from the stream and advances the position within the stream by one byte,
     * or returns -1 if at the end of the stream.
     *
     * @return The unsigned byte cast to an Int32, or -1 if at the end of the stream.
     */

    public int readByte()
    {
        checkNotDisposed();

        return this.baseStream.readByte();
    }

    /**
     * Sets the position within the current stream.
     *
     * @param offset    A byte offset relative to the origin parameter.
     * @param seekOrigin A value indicating the reference point used to obtain the new position.
     * @return The new position within the current stream.
     */

    public long seek(long offset, int seekOrigin)
    {
        checkNotDisposed();

        // Seeking from the beginning is relative to this instance's origin.
        if (seekOrigin == 0) {
            this.baseStream.seek(offset + this.origin, seekOrigin);
        } else {
            // Seeks from the current position or from the end go straight to the base stream. The
            // return value is still relative to the origin.
            this.baseStream.seek(offset, seekOrigin);
        }

        return this.getPosition();
    }

    /**
     * Rewinds position to beginning.
     */
    public void rewind() {
        checkNotDisposed();

        // Returns to the origin, not to the base stream's start.
        this.baseStream.seek(this.origin, 0);
    }

    /**
     * Writes a sequence of bytes to the current stream and advances the current position within this stream by the number of bytes written.
     *
     * @param buffer The buffer to write data from.
     * @param offset The zero-based byte offset in buffer from which to begin copying bytes to the stream.
     * @param count  The maximum number of bytes to write.
     */
    public void writeChunk(byte[] buffer, int offset, int count) {
        checkNotDisposed();

        this.baseStream.write(buffer, offset, count);
    }

    /**
     * Copies all data from the current position to the specified stream.
     *
     * @param destinationStream A stream to be copied to.
     */

    public void copyTo(Stream destinationStream) {
        // Copies up to the full relative length, starting from the current position. The copy
        // stops early once the base stream returns no data.
        this.copyTo(destinationStream, stream, this.getLength());
    }

    /**
     * Copies all data from the current position to the specified stream.
     *
     * @param destinationStream A stream to be copied to.
     * @param bufferSize        The copy buffer size.
     */
    void copyTo(Stream destinationStream, int bufferSize) {
        this.copyTo(destinationStream, bufferSize, this.getLength());
    }

    /**
     * Copies <i>bytesCount</i> bytes from the current position to the specified stream and changes the current position.
     *
     * @param toStream   A stream to be copied to.
     * @param bufferSize The copy buffer size.
     * @param bytesCount The bytes to copy.
     */
    public void copyTo(final Stream toStream, final int bufferSize, final long bytesCount)
    {
        checkNotDisposed();

        if (toStream == null) {
            throw new ArgumentNullException2("destinationStream");
        }

        // Writing to the base stream itself is rejected.
        if (toStream == this.baseStream) {
            throw new IllegalStateException("Saving to the same stream is not allowed.");
        }

        if (bufferSize <= 0) {
            throw new ArgumentOutOfRangeException2("bufferSize", "The buffer must be positive.");
        }

        // This hook runs before any bytes are copied.
        this.onStreamChanged(toStream);

        // The buffer is capped at bytesCount. A count of 0 copies nothing, and a negative count
        // makes this allocation throw.
        byte[] buffer = new byte[(int) MathHelper.min(bufferSize, bytesCount)];
        long toDump = bytesCount;
        int fillWith;

        while (toDump > 0) {
            fillWith = (int) MathHelper.min(buffer.length, toDump);
            fillWith = this.baseStream.read(buffer, 0, fillWith);

            // The loop stops at end of data, so fewer than bytesCount bytes may be written without
            // error.
            if (fillWith <= 0) {
                break;
            }

            toStream.write(buffer, 0, fillWith);
            toDump -= fillWith;
        }
    }

    /**
     * Saves the data, starting from the beginning of the base stream, to the specified file.
     *
     * @param filePath The full file path to the file being created for writing.
     */
    public void saveTo(final String filePath) {
        this.saveTo(filePath, stream, this.getLength());
    }

    /**
     * Saves the data, starting from the beginning of the base stream, to the specified file.
     *
     * @param filePath   The full file path to the file being created for writing.
     * @param bufferSize The buffer size.
     */
    public void saveTo(String filePath, int bufferSize) {
        this.saveTo(filePath, bufferSize, this.getLength());
    }

    /**
     * Copies <i>bytesCount</i> bytes, starting from the beginning of the base stream, to the specified file
     * and changes the current position.
     *
     * @param filePath   The full file path to the file being created for writing.
     * @param bufferSize The buffer size.
     * @param bytesCount The amount of bytes to copy.
     */
    public void saveTo(String filePath, int bufferSize, long bytesCount) {
        checkNotDisposed();

        if (filePath == null) {
            throw new ArgumentNullException2("filePath");
        }

        // Moves the base stream to the origin of this stream.
        this.baseStream.setPosition(this.origin);

        // The file is created before copying and is disposed even if the copy fails.
        FileStream2 outputStream = File2.create(filePath);

        try {
            this.copyTo(outputStream, bufferSize, bytesCount);
        } finally {
            if (outputStream != null) {
                outputStream.dispose();
            }
        }
    }

    /**
     * Copies all data from the current position to the specified stream.
     *
     * @param userStream The stream to be copied.
     */

    public void copyTo(OffsetStream userStream) {
        // Copies the bytes from the current position to the end.
        long count = this.getLength() - this.getPosition();
        if (count > 0) {
            userStream.writeBytes(this.readRange(this.getPosition(), count));
        }
    }

    /**
     * Copies <i>containerCount</i> bytes from the start of this stream's data to the specified stream.
     *
     * @param userStream     The stream to be copied.
     * @param containerCount The amount of bytes to copy.
     */
    public void copyTo(final OffsetStream userStream, final long containerCount) {
        // Buffers the whole relative content in memory. readAll seeks to the origin and leaves the
        // position at the end, and it throws on an empty stream.
        MemoryStream2 moveBuffer = new MemoryStream2(this.readAll());

        try {
            long countdown = containerCount;
            byte[] moveBytes = new byte[stream];
            int probe;

            while (countdown > 0) {
                probe = (int) (MathHelper.min(moveBytes.length, countdown));

                // A count larger than the buffered data makes a read come up short, and the method
                // throws.
                if (moveBuffer.read(moveBytes, 0, probe) != probe) {
                    throw new IllegalStateException(StringHelper.concat("Copy operation cannot complete. Cannot read ",
                            IntParser.toString(probe), " bytes."));
                }

                countdown -= probe;
                userStream.writeChunk(moveBytes, 0, probe);
            }
        } finally {
            if (moveBuffer != null) {
                moveBuffer.dispose();
            }
        }
    }

    /**
     * These hooks do nothing here. They run around disposal of the base stream.
     */
    protected void onDisposed() {
    }

    protected void onDisposing() {
    }

    public void onStreamChanged(Stream newStream) {
    }

    @Override
    protected void releaseManaged() {
        try {
            // The base release always runs, even if disposing the stream throws.
            this.disposeStream();
        } finally {
            super.releaseManaged();
        }
    }

    private void disposeStream() {
        // The base stream is disposed only when leaveOpen is true. onDisposed runs even if that
        // dispose throws.
        if (this.leaveOpen) {
            this.onDisposing();

            try {
                this.baseStream.dispose();
            } finally {
                this.onDisposed();
            }
        }
    }

}
