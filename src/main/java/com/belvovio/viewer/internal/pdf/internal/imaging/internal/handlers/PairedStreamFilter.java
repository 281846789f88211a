/*
 * Reads two chunks with ChunkReaderA and keeps each chunk's value as the first and second value of
 * a DeflateBlock built from blocks[0]. It then reads a 32-bit header and stores the block back in
 * slot 0.
 */
package com.belvovio.viewer.internal.pdf.internal.imaging.internal.handlers;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryReader;
import com.belvovio.viewer.internal.core.api.pd.internal.imaging.internal.blocks.DataBlock2;
import com.belvovio.viewer.internal.core.api.pd.internal.imaging.internal.blocks.DeflateBlock;
import com.belvovio.viewer.internal.core.api.pd.internal.imaging.internal.filterbase.BaseFilter;
import com.belvovio.viewer.internal.core.api.pd.internal.imaging.internal.readers.ChunkReaderA;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.Stream2;

public class PairedStreamFilter extends BaseFilter
{
    @Override
    public boolean apply(DataBlock2[] blocks, Stream2 stream)
    {
        DeflateBlock dataBlock = new DeflateBlock(blocks[0]);
        BinaryReader readerDataBlock = new BinaryReader(stream);
        // The order is fixed: first chunk, second chunk, then the header, because all three come
        // from one reader in stream order.
        dataBlock.setFirstValue(ChunkReaderA.read(readerDataBlock).getValue());
        dataBlock.setSecondValue(ChunkReaderA.read(readerDataBlock).getValue());
        dataBlock.setHeader(readerDataBlock.readInt32());
        blocks[0] = dataBlock;
        return true;
    }
}
