/*
 * Wraps blocks[0] in a ConditionalSeekBlock and fills its value from a single chunk read off the
 * stream. ChunkReaderB is used for second-encoding blocks and ChunkReaderA for all others, then
 * the block is stored back in slot 0.
 */
package com.belvovio.viewer.internal.pdf.internal.imaging.internal.handlers;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryReader;
import com.belvovio.viewer.internal.core.api.pd.internal.imaging.internal.blocks.ConditionalSeekBlock;
import com.belvovio.viewer.internal.core.api.pd.internal.imaging.internal.blocks.DataBlock2;
import com.belvovio.viewer.internal.core.api.pd.internal.imaging.internal.filterbase.BaseFilter;
import com.belvovio.viewer.internal.core.api.pd.internal.imaging.internal.readers.ChunkReaderA;
import com.belvovio.viewer.internal.core.api.pd.internal.imaging.internal.readers.ChunkReaderB;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.Stream2;

public class ConditionalSeekFilter extends BaseFilter
{
    @Override
    public boolean apply(DataBlock2[] blocks, Stream2 stream)
    {
        ConditionalSeekBlock dataBlock = new ConditionalSeekBlock(blocks[0]);
        BinaryReader reader = new BinaryReader(stream);
        // The encoding check runs before anything is read through this reader, so it depends only
        // on what the wrapped block already holds.
        if (dataBlock.isSecondEncoding())
            dataBlock.setValue(ChunkReaderB.read(reader).getValue());
        else
            dataBlock.setValue(ChunkReaderA.read(reader).getValue());
        // Replacing slot 0 hands the decoded block back to the caller.
        blocks[0] = dataBlock;
        return true;
    }
}
