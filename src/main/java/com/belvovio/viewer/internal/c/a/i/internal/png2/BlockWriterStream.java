/*
 * Splits written bytes into PNG-style chunks on a BigEndianStream, each a 4-byte length, a 4-byte
 * type, up to Short.MAX_VALUE payload bytes and a CRC-32. write appends to an in-memory buffer
 * that starts with the type; when a write would overflow it, the part that fits is copied, the
 * chunk is written out, and the rest starts a new chunk. Positions seen by callers count only
 * payload bytes, and getPosition and setPosition convert between those and the underlying offset
 * measured from where this stream began. flush writes the pending partial chunk, and saveState and
 * restoreState snapshot the buffer and the underlying position.
 */
package com.belvovio.viewer.internal.c.a.i.internal.png2;

import com.belvovio.viewer.internal.drawing3.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.drawing3.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.c.a.i.internal.compression.Crc32;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.png.stream.BigEndianStream;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.ByteConverter2;
import com.belvovio.viewer.internal.drawing3.internal.state.StateGuard;
import com.belvovio.viewer.internal.io.stream2.Stream2;

public class BlockWriterStream extends Stream2 implements StateGuard {

    /**
     * 4-byte length plus 4-byte type plus 4-byte CRC around each payload.
     */
    private static final int OVERHEAD = 12;
    /**
     * The length and type fields that precede the payload of every chunk.
     */
    private static final int CHECKSUM_SIZE = 2 * 4;
    private static final int MAX_PAYLOAD = Short.MAX_VALUE;
    private static final int BLOCK_LENGTH = MAX_PAYLOAD + OVERHEAD;

    private final BigEndianStream source;
    private final long startPosition;
    /**
     * Holds the 4-byte type followed by up to MAX_PAYLOAD payload bytes.
     */
    private final byte[] buffer = new byte[MAX_PAYLOAD + 4];

    private long maxPosition;
    private boolean dirty;
    private int bufferLength = 0;

    public BlockWriterStream(BigEndianStream stream) {
        source = stream;
        startPosition = stream.getPosition();
        maxPosition = 0;
        dirty = false;
    }

    @Override
    public boolean canRead() {
        return source.canRead();
    }

    @Override
    public boolean canSeek() {
        return source.canSeek();
    }

    @Override
    public boolean canWrite() {
        return source.canWrite();
    }

    @Override
    public long getLength() {
        return this.source.getLength();
    }

    @Override
    public long getPosition() {
        // A buffered chunk also counts its 4-byte length field, which is not written yet.
        long pending = this.bufferLength > 0 ? this.bufferLength + 4 : 0;
        long raw = this.source.getPosition() + pending - this.startPosition;
        // Every complete block adds 12 framing bytes and a partial one adds its 8 leading bytes;
        // e.g. with nothing flushed and 100 payload bytes buffered, bufferLength is 104, raw is
        // 108 and the result is 108 - 0 - 8 = 100.
        long pos = raw - raw / BLOCK_LENGTH * OVERHEAD;

        if (raw % BLOCK_LENGTH > 0) {
            pos -= CHECKSUM_SIZE;
        }

        return pos;
    }

    @Override
    public void setPosition(long value) {
        // Counts the chunks wholly before value; e.g. value 100 maps to startPosition + 108, just
        // past the first chunk's length and type.
        long notFirst = value / MAX_PAYLOAD;
        this.source.setPosition(this.startPosition + value + CHECKSUM_SIZE + notFirst * OVERHEAD);

        if (this.maxPosition < value) {
            this.maxPosition = value;
        }
    }

    @Override
    public void flush() {
        // Only a stream with buffered writes is flushed, so repeated flush calls do not emit extra
        // chunks.
        if (!this.dirty) {
            return;
        }

        this.flushBlock();
        this.dirty = false;
        this.source.flush();
    }

    @Override
    public int read(byte[] buffer, int offset, int count) {
        throw new NotSupportedException();
    }

    @Override
    public void write(byte[] buffer, int offset, int count) {
        // Zero or negative counts are ignored and do not mark the stream dirty.
        if (count <= 0) {
            return;
        }
        this.writeChunked(buffer, offset, count);
        this.dirty = true;
    }

    @Override
    public long seek(long offset, int origin) {
        switch (origin) {
            case 0:
                this.setPosition(offset);
                break;

            case 1:
                this.setPosition(this.getPosition() + offset);
                break;

            case 2:
                // Origin 2 adds offset to the underlying length, which includes the chunk
                // framing.
                this.setPosition(this.getLength() + offset);
                break;

            default:
                throw new ArgumentOutOfRangeException("origin");
        }

        return this.getPosition();
    }

    @Override
    public void setLength(long value) {
    }

    @Override
    public final Object saveState() {
        // The buffer contents are copied too, so a restore also holds after a chunk was written.
        WriterState state = new WriterState();
        state.setDirty(this.dirty);
        state.setBufferLength(bufferLength);
        state.setPosition9(source.getPosition());
        state.buffer = java.util.Arrays.copyOf(buffer, bufferLength);
        return state;
    }

    @Override
    public final void restoreState(Object state) {
        WriterState extended = TypeHelper.castAs(state, WriterState.class);
        if (extended == null) {
            return;
        }

        this.dirty = extended.isDirty();
        this.bufferLength = extended.getBufferLength();
        this.source.setPosition(extended.getPosition9());
        // Copies back only the saved bytes; buffer bytes beyond them keep whatever they held.
        System.arraycopy(extended.buffer, 0, buffer, 0, extended.buffer.length);
    }

    private void writeHeader() {
        // chunk type "IDAT"
        ByteConverter2.writeUnsignedInt(1229209940L, buffer, 0);
        bufferLength = 4;
    }

    private void flushBlock() {
        // The payload excludes the 4 leading type bytes in the buffer, and its length is capped at
        // MAX_PAYLOAD.
        int payloadLength = Math.min(MAX_PAYLOAD, bufferLength - 4);

        source.writeInt32((long) payloadLength);
        source.write(buffer, 0, payloadLength + 4);
        // The CRC covers the type bytes and the payload but not the length field written before
        // them.
        int checksum = Crc32.compute(buffer, payloadLength + 4);
        source.writeInt32((long) checksum);

        // Resetting to 0 makes the next writeChunked call write a fresh type header.
        bufferLength = 0;
    }

    private void writeChunked(byte[] buffer, int offset, int count) {
        if (bufferLength == 0) {
            this.writeHeader();
        }

        // E.g. with bufferLength 32,000 and a 1,000-byte write, 771 bytes fill the buffer to
        // 32,771, the chunk is written, and the remaining 229 start a new chunk after its header.
        if (count + bufferLength > this.buffer.length) {
            int fit = this.buffer.length - bufferLength;
            // This call lands in the else branch, since fit exactly fills the buffer.
            this.writeChunked(buffer, offset, fit);
            this.flushBlock();
            this.writeChunked(buffer, offset + fit, count - fit);
        } else {
            System.arraycopy(buffer, offset, this.buffer, bufferLength, count);
            bufferLength += count;
        }
    }

    private static class WriterState {
        private int bufferLength;
        private long position;
        private boolean dirty;
        private byte[] buffer;

        public final int getBufferLength() {
            return bufferLength;
        }

        public final void setBufferLength(int value) {
            bufferLength = value;
        }

        public final long getPosition9() {
            return position;
        }

        public final void setPosition9(long value) {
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
