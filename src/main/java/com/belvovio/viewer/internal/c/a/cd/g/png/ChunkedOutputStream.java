/*
 * Splits the bytes written to it into PNG chunks on a PngDataStream, with no compression. Written
 * bytes collect in chunkBuffer behind a 4-byte chunk type. When a write would overflow that
 * buffer, a full chunk is emitted as a length, the type plus data, and a CRC over the type plus
 * data; flush emits the last partial chunk. Callers see positions that count data bytes only, and
 * getPosition and setPosition convert between these and raw offsets on the base stream. getValue
 * and setValue snapshot and restore the buffered bytes, the dirty flag and the base position, and
 * reading is not supported.
 */
package com.belvovio.viewer.internal.c.a.cd.g.png;

import com.belvovio.viewer.internal.codec.deflate.Crc32;
import com.belvovio.viewer.internal.exceptions2.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.exceptions2.NotSupportedException2;
import com.belvovio.viewer.internal.c.a.cd.g.holders.ValueHolder;
import com.belvovio.viewer.internal.png.image.PngDataStream;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ByteConverter2;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.io.file.OutputSink;

/**
 * This stream splits writes into PNG data chunks without compression or encryption.
 */
public class ChunkedOutputStream extends OutputSink implements ValueHolder
{
    private final PngDataStream baseStream;
    /**
     * All position math is relative to this base-stream offset, which is taken when the stream is
     * created.
     */
    private final long startPosition;
    private long highWaterMark;
    /**
     * Set by any non-empty write and cleared by flush, so repeated flushes emit the buffered chunk
     * only once.
     */
    private boolean dirty;
    /**
     * Holds the chunk type in bytes 0-3, followed by up to ChunkSize data bytes. bufferedCount
     * counts both, so an open chunk has a bufferedCount of at least 4, and 0 means no chunk is
     * open.
     */
    private byte[] chunkBuffer = new byte[PixelByteCount];
    private int bufferedCount = 0;

    ChunkedOutputStream(PngDataStream baseStream)
    {
        this.baseStream = baseStream;
        this.startPosition = this.baseStream.getPosition();
        this.highWaterMark = 0;
        this.dirty = false;
    }

    @Override
    public boolean canRead()
    {
        return this.baseStream.canRead();
    }

    @Override
    public boolean canSeek()
    {
        return this.baseStream.canSeek();
    }

    @Override
    public boolean canWrite()
    {
        return this.baseStream.canWrite();
    }

    @Override
    public long getLength()
    {
        return this.baseStream.getLength();
    }

    @Override
    public long getPosition()
    {
        // One full chunk takes ChunkSize + 12 raw bytes, so 12 is removed per full chunk and 8
        // more for a partial one. Example: 32779 raw bytes is one full chunk, giving 32767.
        // A buffered chunk also counts its 4-byte length field, which is not written yet.
        long pending = this.bufferedCount > 0 ? this.bufferedCount + 4 : 0;
        long bufferPosition = this.baseStream.getPosition() + pending - this.startPosition;
        long result = bufferPosition - (bufferPosition / (ChunkSize + 12)) * 12;
        // Partial example: with nothing written before and 100 data bytes buffered, bufferedCount
        // is 104 and pending is 108. No full chunk fits, and the remainder subtracts 8, giving
        // 100.
        if (bufferPosition % (ChunkSize + 12) > 0)
        {
            result -= 8;
        }

        return result;
    }

    @Override
    public void setPosition(long value)
    {
        if (value < 0)
        {
            throw new ArgumentOutOfRangeException2("value");
        }

        // Each earlier full chunk adds 12 bytes of length, type and CRC, and the 8 skips the
        // current chunk's length and type. Example: value 100 maps to start + 108. Value 32767
        // gives chunkCount 1 and maps to start + 32787, which is past the first chunk's 32779
        // bytes and the next chunk's 8-byte head.
        long chunkCount = value / ChunkSize;
        this.baseStream.setPosition(this.startPosition + value + 8 + (chunkCount * 12));
        if (this.highWaterMark < value)
        {
            this.highWaterMark = value;
        }
    }

    @Override
    public void setLength(long value)
    {
        // Ignore setting Length.
    }

    @Override
    public void flush()
    {
        // Without this check, a second flush would call writeChunk with bufferedCount 0 and a
        // negative length.
        if (!this.dirty)
        {
            return;
        }

        this.writeChunk();
        this.dirty = false;
        this.baseStream.flush();
    }

    @Override
    public int read(byte[] buffer, int offset, int count)
    {
        throw new NotSupportedException2();
    }

    @Override
    public void write(byte[] buffer, int offset, int count)
    {
        // Empty or negative counts return before dirty is set, so they never open a chunk.
        if (count <= 0)
        {
            return;
        }

        this.writeBuffered(buffer, offset, count);
        this.dirty = true;
    }

    @Override
    public long seek(long offset, int origin)
    {
        switch (origin)
        {
            case 0: // Begin
            {
                this.setPosition(offset);
                break;
            }

            case 1: // Current
            {
                this.setPosition(this.getPosition() + offset);
                break;
            }

            case 2: // End
            {
                // The offset is added to the base stream's length, and that length includes
                // chunk overhead.
                this.setPosition(this.getLength() + offset);
                break;
            }

            default:
            {
                throw new ArgumentOutOfRangeException2("origin");
            }
        }

        return this.getPosition();
    }

    @Override
    public final Object getValue()
    {
        // The buffered bytes are copied too, so a restore also holds after a chunk was written.
        ChunkStreamState chunkState = new ChunkStreamState();
        chunkState.setDirty(this.dirty);
        chunkState.setBufferLength(this.bufferedCount);
        chunkState.setStreamPosition(this.baseStream.getPosition());
        chunkState.buffer = java.util.Arrays.copyOf(this.chunkBuffer, this.bufferedCount);
        return chunkState;
    }

    @Override
    public final void setValue(Object value)
    {
        // When the cast yields null, nothing is restored.
        ChunkStreamState state = TypeHelper.safeCast(value, ChunkStreamState.class);
        if (state == null)
        {
            return;
        }

        this.dirty = state.isDirty();
        this.bufferedCount = state.getBufferLength();
        this.baseStream.setPosition(state.getStreamPosition());
        // The saved array holds exactly the saved bufferedCount bytes, which is at most the
        // buffer's length, so it is copied back to the front of chunkBuffer.
        System.arraycopy(state.buffer, 0, this.chunkBuffer, 0, state.buffer.length);
    }

    /**
     * The maximum number of data bytes per chunk, 32767.
     */
    private static final int ChunkSize = Short.MAX_VALUE;
    // Chunk type bytes followed by the chunk data.
    private static final int PixelByteCount = ChunkSize + 4;

    // Chunk type "IDAT".
    private static final long IDAT = 1229209940L;

    /**
     * Opens a chunk: the type code fills bytes 0-3, and bufferedCount starts past them so that
     * data is appended after it.
     */
    private void writeHeader()
    {
        ByteConverter2.putUInt32(IDAT, this.chunkBuffer, 0);
        this.bufferedCount = 4;
    }

    /**
     * Emits the open chunk as a 4-byte data length, then the type and data, then a CRC taken over
     * those same count + 4 bytes, and marks no chunk open. The buffer holds at most ChunkSize data
     * bytes, so count always equals bufferedCount - 4.
     */
    private void writeChunk()
    {
        int count = Math.min(ChunkSize, this.bufferedCount - 4);
        this.baseStream.writeUInt32(count);
        this.baseStream.write(this.chunkBuffer, 0, count + 4);
        int crc = Crc32.computeCrc(this.chunkBuffer, count + 4);
        this.baseStream.writeUInt32(crc);
        this.bufferedCount = 0;
    }

    /**
     * Opens a chunk when none is open. It then either appends all the bytes or, if they would
     * overflow, fills the buffer, emits it and recurses on the rest. Example: with 32000 buffered
     * and 1000 more, 771 bytes fill the 32771-byte buffer and a chunk of 32767 data bytes is
     * written. The other 229 bytes start a new chunk, leaving bufferedCount at 233.
     */
    private void writeBuffered(byte[] buffer, int offset, int count)
    {
        if (this.bufferedCount == 0)
        {
            this.writeHeader();
        }

        if (count + this.bufferedCount > this.chunkBuffer.length)
        {
            int bytesUntilBufferFull = this.chunkBuffer.length - this.bufferedCount;
            this.writeBuffered(buffer, offset, bytesUntilBufferFull);
            this.writeChunk();
            this.writeBuffered(buffer, offset + bytesUntilBufferFull, count - bytesUntilBufferFull);
            return;
        }

        System.arraycopy(buffer, offset, this.chunkBuffer, this.bufferedCount, count);
        this.bufferedCount += count;
    }

    /**
     * The snapshot that getValue produces and setValue consumes.
     */
    private static class ChunkStreamState
    {
        private int bufferLength;
        private byte[] buffer;

        public final int getBufferLength()
        {
            return bufferLength;
        }

        public final void setBufferLength(int value)
        {
            bufferLength = value;
        }

        private long streamPosition;

        public final long getStreamPosition()
        {
            return streamPosition;
        }

        public final void setStreamPosition(long value)
        {
            streamPosition = value;
        }

        private boolean dirty;

        public final boolean isDirty()
        {
            return dirty;
        }

        public final void setDirty( boolean value)
        {
            dirty = value;
        }
    }
}
