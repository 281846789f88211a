/*
 * Write-only stream that splits the bytes written to it into consecutive sequence-numbered chunks
 * on a BigEndianStream. Each chunk holds a length, a type tag, a sequence number, data up to the
 * buffer's capacity, and a CRC. writeData fills chunkBuffer, opening a chunk header when the
 * buffer is empty and emitting each full chunk through flushChunk, and flush emits the last
 * partial chunk. chunkCount is the sequence number of the next chunk, so a caller reads
 * getChunkCount afterwards to continue the numbering. Positions are translated between the logical
 * data offset and the base stream by removing or adding per-chunk overhead, and saveState and
 * restoreState snapshot the buffer and the counters.
 */
package com.belvovio.viewer.internal.c.a.i.internal.apng;

import com.belvovio.viewer.internal.core.graphics.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.c.a.i.internal.compression.Crc32;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.ByteConverter2;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.state.StateGuard;
import com.belvovio.viewer.internal.io.stream2.Stream2;
import com.belvovio.viewer.internal.png.stream.BigEndianStream;

public class ChunkedStream extends Stream2 implements StateGuard {
    /**
     * Overhead of one full chunk on the base stream: a 4-byte length, a 4-byte tag, a 4-byte
     * sequence number and a 4-byte CRC.
     */
    private static final int FRAME_HEADER_SIZE = 16;

    /**
     * Base-stream size of one full chunk: MAX_CHUNK_PAYLOAD plus FRAME_HEADER_SIZE.
     */
    private static final int MAX_CHUNK_SIZE = 32783;
    /**
     * Equals the 0x7fff cap that flushChunk puts on the length field, which counts the sequence
     * number and the data but not the tag.
     */
    private static final int MAX_CHUNK_PAYLOAD = 32767;
    /**
     * Bytes that come before a chunk's data: the length, the tag and the sequence number.
     */
    private static final int CHUNK_HEADER_SIZE = 12;

    /**
     * Holds the tag, the sequence number and the data of the chunk being built; it is 4 bytes
     * larger than MAX_CHUNK_PAYLOAD to make room for the tag, so a full buffer yields length
     * 32767.
     */
    private final byte[] chunkBuffer = new byte[MAX_CHUNK_PAYLOAD + 4];
    private int bufferPos;
    private final BigEndianStream baseStream;

    /**
     * Sequence number of the next chunk; it starts at the caller's value and rises by one for each
     * flushed chunk.
     */
    private int chunkCount;
    /**
     * Base position at construction; logical positions are measured from here.
     */
    private final long startPosition;

    private long maxPosition;

    /**
     * Every non-empty write sets it and flush clears it, so flush emits a partial chunk only when
     * buffered data exists.
     */
    private boolean dirty;

    public ChunkedStream(BigEndianStream baseStream, int chunkCount) {
        bufferPos = 0;
        this.baseStream = baseStream;
        this.chunkCount = chunkCount;
        startPosition = baseStream.getPosition();
        maxPosition = 0;
        dirty = false;
    }

    public final int getChunkCount() {
        return chunkCount;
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
        // Buffered bytes have not reached the base stream yet, so bufferPos and the 4-byte length
        // field still to come are added to the base position. E.g. nothing flushed and 100 bytes
        // buffered gives 104, reported as 104 - 12 = 92.
        long pending = bufferPos > 0 ? bufferPos + 4 : 0;
        long position = baseStream.getPosition() + pending - startPosition;
        // E.g. 40000 base bytes past the start contain one full span, giving 40000 - 16 = 39984,
        // and the partial span removes 12 more, leaving 39972.
        long result = position - (position / MAX_CHUNK_SIZE) * FRAME_HEADER_SIZE;
        if (position % MAX_CHUNK_SIZE > 0) {
            result -= CHUNK_HEADER_SIZE;
        }
        return result;
    }

    @Override
    public void setPosition(long value) {
        if (value < 0) {
            throw new ArgumentOutOfRangeException("value");
        }
        // Adds the first chunk header plus 16 bytes for each full MAX_CHUNK_PAYLOAD of data; e.g.
        // 40000 maps to startPosition + 40000 + 12 + 16.
        long chunks = value / MAX_CHUNK_PAYLOAD;
        baseStream.setPosition(startPosition + value + CHUNK_HEADER_SIZE + chunks * FRAME_HEADER_SIZE);
        // maxPosition keeps the highest logical offset ever set.
        if (maxPosition < value) {
            maxPosition = value;
        }
    }

    @Override
    public void flush() {
        // With nothing pending, no chunk is written, so flushing twice never emits an empty chunk.
        if (!dirty) {
            return;
        }

        flushChunk();
        dirty = false;

        baseStream.flush();
    }

    @Override
    public int read(byte[] buffer, int offset, int count) {
        throw new NotSupportedException();
    }

    @Override
    public void write(byte[] buffer, int offset, int count) {
        // Counts of zero or less are ignored, so they neither open a chunk header nor mark the
        // stream dirty.
        if (count <= 0) {
            return;
        }

        writeData(buffer, offset, count);
        dirty = true;
    }

    @Override
    public long seek(long offset, int origin) {
        // Origin 0 sets an absolute offset, 1 moves relative to getPosition, and 2 adds to the
        // base stream's length.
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
                throw new ArgumentOutOfRangeException("origin");
        }
        return getPosition();
    }

    @Override
    public void setLength(long value) {
    }

    @Override
    public final Object saveState() {
        // Copies only the filled part of the buffer, together with the cursor, the dirty flag, the
        // chunk count and the base position, so that a chunk still in progress can be resumed.
        StreamState result = new StreamState();
        result.setDirty(dirty);
        result.setBufferPos(bufferPos);
        result.setPosition7(baseStream.getPosition());
        result.chunkCount = chunkCount;
        result.buffer = java.util.Arrays.copyOf(chunkBuffer, bufferPos);
        return result;
    }

    @Override
    public final void restoreState(Object value) {
        // If safeCast yields null, nothing changes; restoring moves the base stream back but
        // leaves in place any bytes already written past that point, and startPosition and
        // maxPosition are not restored.
        StreamState state = TypeHelper.safeCast(value, StreamState.class);
        if (state == null) {
            return;
        }

        this.dirty = state.isDirty();
        this.bufferPos = state.getBufferPos();
        this.baseStream.setPosition(state.getPosition7());
        this.chunkCount = state.chunkCount;
        System.arraycopy(state.buffer, 0, chunkBuffer, 0, state.buffer.length);
    }

    // Chunk type tag followed by the sequence number
    private void writeHeader() {
        ByteConverter2.writeUnsignedInt(1717846356L, chunkBuffer, 0);
        ByteConverter2.writeUnsignedInt(chunkCount & 0xFFFFFFFFL, chunkBuffer, 4);
        bufferPos = 8;
    }

    private void flushChunk() {
        // A full buffer of 32771 bytes gives length 32767: the sequence number plus the data,
        // without the 4-byte tag.
        int length = MathHelper.Min(0x7fff, bufferPos - 4);

        baseStream.writeInt32(length & 0xFFFFFFFFL);

        baseStream.write(chunkBuffer, 0, length + 4);

        // The CRC covers the tag and the data, as PNG requires, but not the length field.
        int checksum = Crc32.checksumBytes(chunkBuffer, length + 4);

        baseStream.writeInt32(checksum & 0xFFFFFFFFL);

        // Each flushed chunk uses up one sequence number, and resetting bufferPos makes the next
        // write open a new header.
        chunkCount++;

        bufferPos = 0;
    }

    private void writeData(byte[] buffer, int offset, int count) {
        if (bufferPos == 0) {
            writeHeader();
        }

        // On overflow, the remaining space is filled, the full chunk is flushed, and the rest is
        // written by recursion behind a new header; e.g. bufferPos 32000 plus 1000 bytes fills the
        // buffer with 771, puts 229 after the 8-byte header, and leaves bufferPos at 237.
        if (count + bufferPos > chunkBuffer.length) {
            int space = chunkBuffer.length - bufferPos;
            writeData(buffer, offset, space);
            flushChunk();
            writeData(buffer, offset + space, count - space);
            return;
        }

        System.arraycopy(buffer, offset, chunkBuffer, bufferPos, count);
        bufferPos += count;
    }

    /**
     * Snapshot taken by saveState; position is the base stream position, and buffer is the filled
     * part of chunkBuffer.
     */
    private static class StreamState {
        private int bufferPos;
        private long position;
        private boolean dirty;
        private int chunkCount;
        private byte[] buffer;

        public final int getBufferPos() {
            return this.bufferPos;
        }

        public final void setBufferPos(int value) {
            this.bufferPos = value;
        }

        public final long getPosition7() {
            return this.position;
        }

        public final void setPosition7(long value) {
            this.position = value;
        }

        public final boolean isDirty() {
            return this.dirty;
        }

        public final void setDirty(boolean value) {
            this.dirty = value;
        }
    }
}
