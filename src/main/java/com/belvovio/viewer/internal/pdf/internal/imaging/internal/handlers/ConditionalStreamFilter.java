/*
 * Decodes a conditional block. Two floats are read into its first and second fields. Then one
 * chunk, chosen by the block's encoding, is written into a fresh BitBuffer, and the buffer's
 * converted result becomes the block's value. The decoded block replaces blocks[0].
 */
package com.belvovio.viewer.internal.pdf.internal.imaging.internal.handlers;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryReader;
import com.belvovio.viewer.internal.core.api.pd.internal.imaging.internal.blocks.ConditionalBlock;
import com.belvovio.viewer.internal.core.api.pd.internal.imaging.internal.blocks.DataBlock2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.color.BitBuffer;
import com.belvovio.viewer.internal.core.api.pd.internal.imaging.internal.filterbase.BaseFilter;
import com.belvovio.viewer.internal.core.api.pd.internal.imaging.internal.readers.ChunkReaderA;
import com.belvovio.viewer.internal.core.api.pd.internal.imaging.internal.readers.ChunkReaderB;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.Stream2;

public class ConditionalStreamFilter extends BaseFilter
{
    /*
    Applies the filter to block.
    /// <param name="blocks">The data blocks.</param>
    /// <param name="stream">The stream.</param>
    */
    @Override
    public boolean apply(DataBlock2[] blocks, Stream2 stream)
    {
        ConditionalBlock dataBlock = new ConditionalBlock(blocks[0]);
        BinaryReader readerDataBlock = new BinaryReader(stream);
        dataBlock.setFirst(readerDataBlock.readFloat());
        dataBlock.setSecond(readerDataBlock.readFloat());
        // A new buffer is made on each call, so bits from chunks of earlier blocks cannot reach
        // this block's value.
        BitBuffer notPickedBitBuffer = new BitBuffer();
        // Unlike the seek variant, the encoding check comes after the two floats are read;
        // ChunkReaderA handles every block that is not second encoding.
        if (dataBlock.isSecondEncoding() == true)
            ChunkReaderB.read(readerDataBlock).writeTo(notPickedBitBuffer);
        else
            ChunkReaderA.read(readerDataBlock).writeTo(notPickedBitBuffer);
        // The value is taken only after the chunk has been fully written into the buffer.
        dataBlock.setValue(notPickedBitBuffer.toValue());
        blocks[0] = dataBlock;
        return true;
    }
}
