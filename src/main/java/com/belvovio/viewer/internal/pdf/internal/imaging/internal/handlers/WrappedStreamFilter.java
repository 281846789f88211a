/*
 * Replaces blocks[0] with a ChunkBlock holding the bytes that ByteReader reads through a new
 * BinaryReader over the stream.
 */
package com.belvovio.viewer.internal.pdf.internal.imaging.internal.handlers;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryReader;
import com.belvovio.viewer.internal.core.api.pd.internal.imaging.internal.blocks.ChunkBlock;
import com.belvovio.viewer.internal.core.api.pd.internal.imaging.internal.blocks.DataBlock2;
import com.belvovio.viewer.internal.core.api.pd.internal.imaging.internal.filterbase.BaseFilter;
import com.belvovio.viewer.internal.core.api.pd.internal.imaging.internal.readers.ByteReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.Stream2;

public class WrappedStreamFilter extends BaseFilter
{
    @Override
    public boolean apply(DataBlock2[] blocks, Stream2 stream)
    {
        ChunkBlock dataBlock = new ChunkBlock(blocks[0]);
        // The read matches ReadStreamFilter's; only the block type wrapped around the result
        // differs.
        dataBlock.setData(ByteReader.read(new BinaryReader(stream)));
        // Writing back to slot 0 hands the chunk block to the caller.
        blocks[0] = dataBlock;
        return true;
    }
}
