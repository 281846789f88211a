/*
 * Read/write in-memory stream that keeps its bytes in a list of fixed 64 KiB blocks rather than
 * one growing array. Position and length are tracked separately: seek and setPosition only move
 * position, writes raise length through ensureLength, and currentBlock allocates blocks up to the
 * one holding position on demand. Reads are clipped to length, and both bulk copy loops split
 * transfers at block boundaries using blockOffset.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.streams;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArrayCopy;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArrayUtil;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentNullException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;

public class PagedMemoryStream extends Stream {
    /**
     * Block index is position / BLOCK_SIZE and the offset inside it is position % BLOCK_SIZE;
     * position 70000 maps to block 1, offset 4464.
     */
    protected final static long BLOCK_SIZE = 65536;

    protected GenericList<byte[]> blocks = new GenericList<byte[]>();
    protected long position = 0;
    protected long length = 0;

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
        return true;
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
        // Not validated; position may pass length, and a later write there extends length, with
        // the skipped bytes read back as zeros from the freshly allocated blocks.
        position = value;
    }

    @Override
    public void flush() {
    }

    @Override
    public long seek(long offset, int origin) {
        // Any other origin value leaves position unchanged.
        switch (origin) {
            case 0: // begin
                position = offset;
                break;
            case 1: // current
                position += offset;
                break;
            case 2: // end
                position = length + offset;
                break;
        }
        return position;
    }

    @Override
    public void setLength(long value) {
        // Only the counter changes; no blocks are allocated or released.
        length = value;
    }

    @Override
    public int read(byte[] buffer, int offset, int count) {
        if (buffer == null) {
            throw new ArgumentNullException2("Invalid buffer");
        }
        if (offset < 0) {
            throw new ArgumentOutOfRangeException2("offset less than zero");
        }
        if (count < 0) {
            throw new ArgumentOutOfRangeException2("count less than zero");
        }
        if (offset + count > buffer.length) {
            throw new ArgumentException3("Insufficient buffer size.");
        }

        // never read past the end of the stream
        if (count > length - position) {
            // When position is at or past length, count becomes 0 and read returns 0 without
            // touching the buffer.
            count = (int) Math.max(0L, length - position);
        }

        int readed = 0;

        while (count > 0) {
            // A transfer crossing a block edge is split: from position 65530 with count 10, 6
            // bytes come from block 0, then position 65536 selects block 1 at offset 0 for the
            // last 4.
            int toRead = (int)(BLOCK_SIZE - blockOffset());

            if (count < toRead) {
                toRead = count;
            }

            ArrayCopy.copy(ArrayUtil.asArray(currentBlock()), (int)(blockOffset()), ArrayUtil.asArray(buffer), offset, toRead);

            count -= toRead;
            offset += toRead;
            position += toRead;
            readed += toRead;
        }

        return readed;
    }

    @Override
    public void write(byte[] buffer, int offset, int count) {
        if (buffer == null) {
            throw new ArgumentNullException2("Invalid buffer");
        }
        if (offset < 0) {
            throw new ArgumentOutOfRangeException2("offset less than zero");
        }
        if (count < 0) {
            throw new ArgumentOutOfRangeException2("count less than zero");
        }
        if (offset + count > buffer.length) {
            throw new ArgumentException3("Insufficient buffer size.");
        }

        // Length is raised before copying, so the written range is always inside length; the
        // blocks themselves are allocated by currentBlock inside the loop.
        ensureLength(position + count);

        while (count > 0) {
            int toWrite = (int)(BLOCK_SIZE - blockOffset());

            if (count < toWrite) {
                toWrite = count;
            }

            ArrayCopy.copy(ArrayUtil.asArray(buffer), offset, ArrayUtil.asArray(currentBlock()), (int)(blockOffset()), toWrite);

            count -= toWrite;
            offset += toWrite;
            position += toWrite;
        }
    }

    @Override
    public int readByte() {
        if (position < length) {
            // Masking to 0..255 keeps -1 free to signal the end of the stream.
            int result = (int)(currentBlock()[(int)(blockOffset())]) & 0xFF;
            position++;
            return result;
        } else {
            return -1;
        }
    }

    @Override
    public void writeByte(byte value) {
        // Same rule as write: length grows to cover the byte, and currentBlock allocates its block
        // if missing.
        ensureLength(position + 1);
        currentBlock()[(int)(blockOffset())] = value;
        position++;
    }

    /**
     * Length only ever grows here; shrinking is left to setLength.
     */
    private void ensureLength(long length) {
        if (length > this.length) {
            this.length = length;
        }
    }

    protected final byte[] currentBlock() {
        int blockNum = (int)(position / BLOCK_SIZE);
        // Every missing block up to blockNum is appended, so the list has no gaps and can be
        // indexed directly by block number.
        while (blockNum >= blocks.size())
            blocks.addItem(new byte[(int)(BLOCK_SIZE)]);
        return blocks.get_Item(blockNum);
    }

    protected final long blockOffset() {
        return position % BLOCK_SIZE;
    }
}
