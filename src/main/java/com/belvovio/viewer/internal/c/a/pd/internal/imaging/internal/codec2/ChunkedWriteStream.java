package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.codec2;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.NumberConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.compression2.Checksum;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.imagedata.SourceStream;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.stateful.StatefulObject;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.Stream2;

/**
 * Write-only stream that splits the written data into chunks, each with a length, a type tag and a checksum.
 */
public class ChunkedWriteStream extends Stream2 implements StatefulObject {
    /**
     * Each chunk on the base stream is a 4-byte length, a 4-byte type tag, up to MAX_PAYLOAD
     * payload bytes and a 4-byte checksum, so a full chunk takes MAX_BLOCK_SIZE bytes.
     */
    private static final int BLOCK_OVERHEAD = 12;       // length + type + checksum
    private static final int HEADER_SIZE = 8;           // length + type

    private static final int MAX_PAYLOAD = 32767;       // 0x7FFF
    private static final int MAX_BLOCK_SIZE = 32779;    // MAX_PAYLOAD + BLOCK_OVERHEAD

    private final SourceStream baseStream;

    private final long startPosition;
    /**
     * A full buffer holds the 4-byte tag plus exactly MAX_PAYLOAD payload bytes, so one flushBlock
     * call never writes more than one chunk.
     */
    private final byte[] buffer = new byte[MAX_PAYLOAD + 4]; // 32771: type + payload
    private long maxPosition; // largest position set so far
    private boolean dirty; // flag indicating that buffer contains data not yet written to the base stream
    private int bufferedCount = 0; // number of bytes currently in the buffer

    public ChunkedWriteStream(SourceStream baseStream) {
        this.baseStream = baseStream;
        // Positions reported and accepted by this stream are relative to where the base stream
        // stood when it was wrapped.
        this.startPosition = baseStream.getPosition();
        this.maxPosition = 0;
        this.dirty = false;
    }

    @Override
    public boolean canRead() {
        return this.baseStream.canRead();
    }

    @Override
    public boolean canSeek() {
        return this.baseStream.canSeek();
    }

    @Override
    public boolean canWrite() {
        return this.baseStream.canWrite();
    }

    @Override
    public long getLength() {
        return this.baseStream.getLength();
    }

    @Override
    public long getPosition() {
        // bufferedCount includes the tag bytes of the unflushed chunk. For raw 65578 the result is
        // 65578 - 2 * 12 - 8 = 65546: 12 bytes are removed per full block and 8 for a partial one.
        // A buffered chunk also counts its 4-byte length field, which is not written yet.
        final long pending = this.bufferedCount > 0 ? this.bufferedCount + 4 : 0;
        final long raw = this.baseStream.getPosition() + pending - this.startPosition;
        long result = raw - (raw / MAX_BLOCK_SIZE) * BLOCK_OVERHEAD;
        if (raw % MAX_BLOCK_SIZE > 0)
            result -= HEADER_SIZE;

        return result;
    }

    @Override
    public void setPosition(long value) {
        if (value < 0)
            throw new ArgumentOutOfRangeException("value");

        final long blocks = (value / MAX_PAYLOAD);
        // For value 40000, blocks is 1, so the base stream moves to startPosition + 40000 + 8 +
        // 12.
        this.baseStream.setPosition(this.startPosition + value + HEADER_SIZE + blocks * BLOCK_OVERHEAD);
        if (this.maxPosition < value)
            this.maxPosition = value;
    }

    @Override
    public void flush() {
        // Nothing is written unless a non-empty write came after the last flush, so a stream that
        // never received bytes emits no chunk.
        if (!this.dirty)
            return;

        // If there is a chunk in progress yet, write it to the base stream.
        flushBlock();
        this.dirty = false;

        // Flush the base stream.
        this.baseStream.flush();
    }

    @Override
    public int read(byte[] buffer, int offset, int count) {
        throw new NotSupportedException();
    }

    @Override
    public void setLength(long value) {
        // Ignore this command.
    }

    @Override
    public void write(byte[] buffer, int offset, int count) {
        if (count <= 0) {
            return;
        } else {
            writeBuffered(buffer, offset, count);
            this.dirty = true;
        }
    }

    @Override
    public long seek(long offset, int origin) {
        switch (origin) {
            case 0:
                setPosition(offset);
                break;
            case 1:
                setPosition(getPosition() + offset);
                break;
            // Origin 2 adds offset to the base stream's length.
            case 2:
                setPosition(getLength() + offset);
                break;
            default:
                throw new ArgumentOutOfRangeException("origin");
        }

        return getPosition();
    }

    @Override
    public final Object saveState() {
        SavedState rv = new SavedState();
        rv.setDirty(this.dirty);
        rv.setBufferedCount(this.bufferedCount);
        // The buffer contents are copied too, so a restore also holds after a chunk was written.
        rv.setPosition(this.baseStream.getPosition());
        rv.buffer = java.util.Arrays.copyOf(this.buffer, this.bufferedCount);
        return rv;
    }

    @Override
    public final void restoreState(Object state) {
        SavedState st = TypeHelper.as(state, SavedState.class);
        if (st == null)
            return;

        // A state that is not a SavedState leaves the stream unchanged.
        this.dirty = st.isDirty();
        this.bufferedCount = st.getBufferedCount();
        this.baseStream.setPosition(st.getPosition());
        System.arraycopy(st.buffer, 0, this.buffer, 0, st.buffer.length);
    }

    private void writeHeader() {
        NumberConverter.writeLowInt(0x49444154L, this.buffer, 0);
        this.bufferedCount = 4;
    }

    private void flushBlock() {
        // bufferedCount includes the 4 tag bytes, and the payload is capped at MAX_PAYLOAD.
        int data = Math.min(MAX_PAYLOAD, this.bufferedCount - 4);
        // The order is length first, then tag and payload, then checksum. The length counts
        // payload bytes only.
        this.baseStream.writeUInt32((long) data);
        this.baseStream.write(this.buffer, 0, data + 4);
        // The checksum covers the tag and the payload, not the length field.
        final int crc = Checksum.compute(this.buffer, data + 4);
        this.baseStream.writeUInt32((long) crc);
        this.bufferedCount = 0;
    }

    private void writeBuffered(byte[] buffer, int offset, int count) {
        // Every new chunk starts with the type tag in the first 4 buffer bytes.
        if (this.bufferedCount == 0)
            writeHeader();

        // With 4 bytes buffered and a 40000-byte write, 32767 bytes fill this chunk and are
        // flushed. The other 7233 bytes start a new chunk with a fresh tag.
        if (count + this.bufferedCount > this.buffer.length) {
            int len = this.buffer.length - this.bufferedCount;
            writeBuffered(buffer, offset, len);
            flushBlock();
            writeBuffered(buffer, offset + len, count - len);
        } else {
            System.arraycopy(buffer, offset, this.buffer, this.bufferedCount, count);
            this.bufferedCount += count;
        }
    }

    private static class SavedState {
        private int bufferedCount;
        private byte[] buffer;

        public final int getBufferedCount() {
            return this.bufferedCount;
        }

        public final void setBufferedCount(int value) {
            this.bufferedCount = value;
        }

        private long position;

        public final long getPosition() {
            return this.position;
        }

        public final void setPosition(long value) {
            this.position = value;
        }

        private boolean dirty;

        public final boolean isDirty() {
            return this.dirty;
        }

        public final void setDirty(boolean value) {
            this.dirty = value;
        }

    }
}
