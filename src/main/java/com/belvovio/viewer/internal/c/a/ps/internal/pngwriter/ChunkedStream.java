package com.belvovio.viewer.internal.c.a.ps.internal.pngwriter;

import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.BigEndianBytes;
import com.belvovio.viewer.internal.c.a.ps.internal.checksum.Crc32;
import com.belvovio.viewer.internal.c.a.ps.internal.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.ps.internal.pngsettings.BigEndianStream;
import com.belvovio.viewer.internal.c.a.ps.internal.state.StatefulObject;
import com.belvovio.viewer.internal.c.a.ps.platform.io.ImageSource;

/**
 * Write-only stream that frames everything written into PNG chunks of at most 32767 data bytes
 * each. Pending data stays in buffer until the chunk is full or flush is called.
 */
public class ChunkedStream extends ImageSource implements StatefulObject {

    private final BigEndianStream baseStream;
    private final long startPosition;
    // Room for the 4-byte chunk type followed by one block of data
    private final byte[] buffer = new byte[MAX_BLOCK_LENGTH + 4];
    private long maxWritten;
    private boolean dirty;
    private int bufferedLength = 0;

    /**
     * Framing per chunk is a 4-byte length, a 4-byte type and a 4-byte CRC. HEADER_SIZE is the
     * length and type that come before the data.
     */
    private static final int OVERHEAD_SIZE = 12;
    private static final int HEADER_SIZE = 8;
    private static final int MAX_BLOCK_LENGTH = 32 * 1024 - 1;
    /**
     * A full chunk takes 32767 + 12 = 32779 bytes in the base stream.
     */
    private static final int MAX_CHUNK_SIZE = MAX_BLOCK_LENGTH + OVERHEAD_SIZE;

    public ChunkedStream(BigEndianStream baseStream) {
        this.baseStream = baseStream;
        // Positions in this stream are measured from here.
        startPosition = baseStream.getPosition();
        maxWritten = 0;
        dirty = false;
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
        return baseStream.getLength();
    }

    @Override
    public long getPosition() {
        // Counts framing and data written since startPosition, including pending bytes, their 4
        // type bytes and the 4-byte length field not written yet. It removes 12 bytes for each
        // whole 32779-byte chunk and 8 more when a partial chunk is present.
        long pending = bufferedLength > 0 ? bufferedLength + 4 : 0;
        long chunkDataOverhead = baseStream.getPosition() + pending - startPosition;
        long removedDataOverhead = chunkDataOverhead / MAX_CHUNK_SIZE * OVERHEAD_SIZE;
        short extraOverhead = (chunkDataOverhead % MAX_CHUNK_SIZE > 0) ? HEADER_SIZE : (short) 0;
        return chunkDataOverhead - removedDataOverhead - extraOverhead;
    }

    @Override
    public void setPosition(long value) {
        // Maps a data position to the base stream. For example, 40000 crosses one 32767-byte
        // block, so the base position is startPosition + 40000 + 8 + 12.
        if (value < 0) {
            throw new ArgumentOutOfRangeException("value");
        }

        // Finds a number of extra bytes of overhead. Overhead precedes every
        // 32767 (MAX_BLOCK_LENGTH) bytes of data. Overhead consists of:
        //  - 4 bytes chunk data length,
        //  - 4 bytes chunk type,
        //  - 4 bytes chunk CRC code.
        long chunkDataOverhead = value / MAX_BLOCK_LENGTH * OVERHEAD_SIZE;

        // Adds 8 for chunk type and data length
        baseStream.setPosition(startPosition + value + HEADER_SIZE + chunkDataOverhead);
        if (maxWritten < value) {
            maxWritten = value;
        }
    }

    @Override
    public void setLength(long value) {
    }

    @Override
    public int read(byte[] buffer, int offset, int count) {
        // Only writing is supported.
        throw new NotSupportedException();
    }

    @Override
    public void flush() {
        // Write to stream only if base stream has been changed
        if (!this.dirty) {
            return;
        }

        // dirty is set only after a non-empty write, so the buffer then holds the type and at
        // least one data byte. Framing an empty buffer would give a data length of -4. Each flush
        // closes the current chunk, and the next write starts a new one.
        flushBlock();
        this.dirty = false;
        this.baseStream.flush();
    }

    @Override
    public void write(byte[] buffer, int offset, int count) {
        // Zero or negative counts start no chunk and leave dirty false.
        if (count <= 0) {
            return;
        }

        bufferWrite(buffer, offset, count);
        this.dirty = true;
    }

    @Override
    public long seek(long offset, int origin) {
        switch (origin) {
            case 0:
                setPosition(offset);
                break;
            case 1:
                setPosition(this.getPosition() + offset);
                break;
            case 2:
                setPosition(this.getLength() + offset);
                break;
            default:
                throw new ArgumentOutOfRangeException("origin");
        }
        return getPosition();
    }

    private void writeHeader() {
        // Writes 'IDAT' header
        BigEndianBytes.writeLowInt(1229209940L, buffer, 0);
        // Chunk data is appended after the 4 type bytes.
        bufferedLength = 4;
    }

    private void flushBlock() {
        // Writes chunk
        int chunkDataLen = Math.min(MAX_BLOCK_LENGTH, bufferedLength - 4);
        baseStream.writeUInt32(chunkDataLen);
        baseStream.write(buffer, 0, chunkDataLen + 4);
        // The CRC covers type and data but not the length field, as PNG requires.
        int crc = Crc32.compute(buffer, chunkDataLen + 4);
        baseStream.writeUInt32(crc);

        // The next write starts a new chunk.
        bufferedLength = 0;
    }

    /**
     * Appends to the pending chunk, starting one when it is empty. An overflowing write fills the
     * chunk, flushes it and continues recursively in a new chunk.
     */
    private void bufferWrite(byte[] array, int index, int count) {
        if (bufferedLength == 0) {
            writeHeader();
        }

        // If buffer cannot satisfy write operation then split it
        if (count + bufferedLength > buffer.length) {
            // Example: with 32000 bytes buffered (type plus 31996 data) and count 1000, 771 bytes
            // complete a 32767-byte chunk and 229 start the next one.
            int blockSize = buffer.length - bufferedLength;
            bufferWrite(array, index, blockSize);
            flushBlock();
            bufferWrite(array, index + blockSize, count - blockSize);
            return;
        }

        // An exactly full buffer is flushed only by the next write or flush.
        System.arraycopy(array, index, buffer, bufferedLength, count);
        bufferedLength += count;
    }


    @Override
    public final Object saveState() {
        // Records the pending byte count, the dirty flag and the base position, and copies the
        // pending bytes, so a restore also holds after a chunk was written.
        StreamState streamState = new StreamState();
        streamState.setDirty(dirty);
        streamState.setLength(bufferedLength);
        streamState.setPosition(baseStream.getPosition());
        streamState.buffer = java.util.Arrays.copyOf(buffer, bufferedLength);
        return streamState;
    }

    @Override
    public final void restoreState(Object value) {
        StreamState state = TypeHelper.safeCast(value, StreamState.class);
        // Values of another type leave the stream unchanged.
        if (state == null) {
            return;
        }

        dirty = state.isDirty();
        bufferedLength = state.getLength();
        baseStream.setPosition(state.getPosition());
        System.arraycopy(state.buffer, 0, buffer, 0, state.buffer.length);
    }


    private static class StreamState {

        private int length;
        private long position;
        private boolean dirty;
        private byte[] buffer;

        public final int getLength() {
            return length;
        }

        public final void setLength(int value) {
            length = value;
        }

        public final long getPosition() {
            return position;
        }

        public final void setPosition(long value) {
            position = value;
        }

        public final boolean isDirty() {
            return dirty;
        }

        public final void setDirty(boolean value) {
            dirty = value;
        }

    }
}
