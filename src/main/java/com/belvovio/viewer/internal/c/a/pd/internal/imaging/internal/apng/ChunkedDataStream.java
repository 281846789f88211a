/*
 * Presents a write-only Stream2 whose bytes are packed into fdAT chunks on a SourceStream. Written
 * data collects in a buffer that starts with the chunk type and the current sequence number; when
 * the buffer fills, flushBlock emits the length, the buffered bytes and a CRC, then advances the
 * sequence. Only flush emits the last partial block. getPosition and setPosition map between the
 * data-only offset seen by callers and the base stream offset that includes chunk overhead.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.apng;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.NumberConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.compression2.Checksum;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.png.SourceStream;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.common.StatefulObject;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.MathUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.Stream2;

public class ChunkedDataStream extends Stream2 implements StatefulObject {

    private final SourceStream baseStream;
    /**
     * Holds the 4-byte type, the 4-byte sequence number and up to 32763 data bytes of the block
     * being built; length and CRC go straight to the base stream.
     */
    private final byte[] buffer = new byte[SIG.maxBlockSize + 4];
    /**
     * Counts the 8 header bytes too; 0 means no block is open, and the next write opens one.
     */
    private int bufferedLength = 0;
    /**
     * Zero point for the position mapping.
     */
    private final long startPosition;
    private long maxPosition;
    /**
     * True from the first non-empty write until flush emits the last block.
     */
    private boolean pending;
    private int sequence;

    private static final class SIG {

        // Maximum number of data bytes in one block
        public static final int maxBlockSize = 32767;

        // Chunk header size is 4 bytes chunk length + 4 bytes chunk type + 4
        // bytes sequence number
        public static final int headerSize = 12;

        // Per-block overhead: chunk header plus 4 bytes CRC
        public static final int blockOverhead = 16;
        public static final int blockStride = maxBlockSize + blockOverhead;
    }

    public ChunkedDataStream(SourceStream baseStream, int sequence) {
        this.baseStream = baseStream;
        this.sequence = sequence;
        this.startPosition = baseStream.getPosition();
        this.maxPosition = 0;
        this.pending = false;
    }

    public final int getSequence() {
        return this.sequence;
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
        // raw counts base bytes written since start, plus the open block and its pending 4-byte
        // CRC, and chunk overhead is then removed. Example: after 80 data bytes on a new stream,
        // bufferedLength is 88 and raw is 92, so n is 92 - 12 = 80.
        final long raw = baseStream.getPosition() + this.bufferedLength + (this.bufferedLength > 0 ? 4 : 0) - this.startPosition;
        // Reserve stream position may differ from stream abstraction position
        long n = raw - ((raw / SIG.blockStride) * SIG.blockOverhead);
        if (raw % SIG.blockStride > 0) {
            n -= SIG.headerSize;
        }

        return n;
    }

    @Override
    public void setPosition(long value) {
        if (value < 0) {
            throw new ArgumentOutOfRangeException("value");
        }

        // Calculate how many block boundaries we have crossed
        long s = value / (SIG.maxBlockSize - 4);
        // Example: value 40000 crosses one boundary (40000 / 32763 = 1), so the base position is
        // start + 40000 + 12 + 16.
        baseStream.setPosition(startPosition + value + SIG.headerSize + (s * SIG.blockOverhead));
        if (maxPosition < value) {
            maxPosition = value;
        }
    }

    @Override
    public void setLength(long value) {
        // No effect on APNG chain stream
    }

    @Override
    public void flush() {
        // Without pending data nothing is written, so repeated flushes emit no empty chunks.
        if (!this.pending) {
            return;
        }

        this.flushBlock();
        this.pending = false;
        this.baseStream.flush();
    }

    @Override
    public int read(byte[] buffer, int offset, int count) {
        throw new NotSupportedException();
    }

    @Override
    public void write(byte[] buffer, int offset, int count) {
        // Ignoring empty writes keeps a header from being opened with no data behind it.
        if (count <= 0) {
            return;
        }

        this.writeBytes(buffer, offset, count);
        this.pending = true;
    }

    @Override
    public long seek(long offset, int origin) {
        switch (origin) {
            case 0: // begin
                this.setPosition(offset);
                break;
            case 1: // current
                this.setPosition(getPosition() + offset);
                break;
            case 2: // end
                this.setPosition(getLength() - offset);
                break;
            default:
                throw new ArgumentOutOfRangeException("origin");
        }

        return getPosition();
    }

    @Override
    public final Object saveState() {
        StreamState state = new StreamState();
        state.setPending(this.pending);
        state.setBufferedLength(this.bufferedLength);
        // This is the raw base stream offset, not the value getPosition returns.
        state.setPosition(this.baseStream.getPosition());
        return state;
    }

    @Override
    public final void restoreState(Object value) {
        StreamState state = TypeHelper.cast(value, StreamState.class);
        if (state == null) {
            return;
        }

        this.pending = state.isPending();
        this.bufferedLength = state.getBufferedLength();
        this.baseStream.setPosition(state.getPosition());
    }

    private void writeHeader() {
        NumberConverter.writeLowInt(0x66644154L, this.buffer, 0); /* fdAT */
        // The sequence is stored as an unsigned 32-bit value after the type.
        NumberConverter.writeLowInt(sequence & 0xffffffffL, this.buffer, 4);
        this.bufferedLength = 8;
    }

    private void flushBlock() {
        // The length field excludes the type but includes the sequence number, hence
        // bufferedLength - 4; a full 32771-byte buffer gives 32767.
        int length = MathUtils.min(SIG.maxBlockSize, this.bufferedLength - 4);
        // write the block length, then the chunk type, sequence number and data
        this.baseStream.writeUInt32(length & 0xffffffffL);
        this.baseStream.write(this.buffer, 0, length + 4);

        // write the block footer (crc32)
        int checksumLength = length + 4; // Chunk type, sequence number and data
        int crc32 = Checksum.compute(buffer, checksumLength);
        baseStream.writeUInt32(crc32 & 0xffffffffL);

        // Each chunk uses one sequence number, so getSequence returns the next unused one.
        this.sequence++;
        this.bufferedLength = 0;
    }

    private void writeBytes(byte[] buffer, int offset, int count) {
        if (this.bufferedLength == 0) {
            this.writeHeader();
        }

        // When the data does not fit, the rest of the buffer is filled, the full block is flushed,
        // and the remainder is written by recursion into a new block. Example: with 32000 bytes
        // buffered, 1000 bytes split into 771 and 229, leaving 237 after the new header. A write
        // that exactly fills the buffer waits for the next write or flush.
        if (count + bufferedLength > this.buffer.length) {
            int firstPart = this.buffer.length - this.bufferedLength;
            this.writeBytes(buffer, offset, firstPart);
            this.flushBlock();

            this.writeBytes(buffer, offset + firstPart, count - firstPart);
        } else {
            System.arraycopy(buffer, offset, this.buffer, this.bufferedLength, count);

            this.bufferedLength += count;
        }
    }

    private static class StreamState {
        private int bufferedLength;
        private long position; // Public interface position may differ from reserve stream position
        private boolean pending;

        public final int getBufferedLength() {
            return bufferedLength;
        }

        public final void setBufferedLength(int value) {
            bufferedLength = value;
        }

        public final long getPosition() {
            return position;
        }

        public final void setPosition(long value) {
            position = value;
        }

        public final boolean isPending() {
            return pending;
        }

        public final void setPending(boolean value) {
            pending = value;
        }
    }
}
