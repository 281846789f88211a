/*
 * Decodes LZW image data in row-sized blocks, either straight through or in GIF interlaced order.
 * For interlaced data each block is decoded into a scratch buffer and copied into the target at
 * the row index that LzwCodeReader yields: 0, 8, 16…, then 4, 12…, then 2, 6…, then the odd rows.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.lzw;

import com.belvovio.viewer.internal.c.a.ps.internal.binary.FormatState;
import com.belvovio.viewer.internal.buffer.ByteSource;
import com.belvovio.viewer.internal.c.a.ps.internal.bytes.ByteArraySource;
import com.belvovio.viewer.internal.c.a.ps.internal.lzw2.LzwDecoder;

public class LzwDataDecoder
{
    private final LzwDecoder dataReader;
    private final int blockSize;
    private final int minCodeSize;
    private final boolean interlaced;

    public LzwDataDecoder(LzwDecoder dataReader, int blockSize, int minCodeSize, boolean interlaced)
    {
        this.dataReader = dataReader;
        this.blockSize = blockSize;
        this.minCodeSize = minCodeSize;
        this.interlaced = interlaced;
    }

    public final FormatState decode(ByteSource source, int count)
    {
        if (interlaced)
        {
            return decodeInterlaced(source, count);
        } else
        {
            return dataReader.decode(source, count);
        }
    }

    private FormatState decodeInterlaced(ByteSource source, int count)
    {
        // minCodeSize serves as the reader's exclusive index bound; with 5, rows come in the order
        // 0, 4, 2, 1, 3.
        final LzwCodeReader codeReader = new LzwCodeReader(minCodeSize);
        final byte[] buff = new byte[blockSize];
        int blockCount = count / blockSize;
        while (blockCount > 0)
        {
            int blockIndex = codeReader.nextCode();
            // A row whose bytes would end past the source length is still decoded so that its data
            // is consumed, but it is not stored and does not count toward blockCount.
            boolean noBigOffset = (blockIndex * blockSize + blockSize <= source.getLength());
            FormatState result = noBigOffset ? this.decodeBlock(blockIndex, buff, source) : this.decodeBytes(buff);
            result = result.copy();
            // A failed decode stops the loop, and its state is returned.
            if (!result.getFlag())
            {
                return result;
            }

            if (noBigOffset) blockCount--;
        }
        // On success the reported size is the requested count.
        FormatState state = new FormatState();
        state.setFlag(true);
        state.setSize(count);
        return state;
    }

    private FormatState decodeBlock(int blockIndex, byte[] buff, ByteSource source)
    {
        FormatState state = this.decodeBytes(buff);
        if (state.getFlag())
        {
            for (int i = 0; i < blockSize; i++)
            {
                source.setByte(blockIndex * blockSize + i, buff[i]);
            }
        }
        return state;
    }

    private FormatState decodeBytes(byte[] buff)
    {
        return dataReader.decode(new ByteArraySource(buff), buff.length);
    }
}
