/*
 * Fills an OffsetBlock made from blocks[0] with exactly getLength() raw bytes read from the stream
 * and puts it back in slot 0.
 */
package com.belvovio.viewer.internal.pdf.internal.imaging.internal.handlers;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryReader;
import com.belvovio.viewer.internal.core.api.pd.internal.imaging.internal.blocks.DataBlock2;
import com.belvovio.viewer.internal.core.api.pd.internal.imaging.internal.blocks.OffsetBlock;
import com.belvovio.viewer.internal.core.api.pd.internal.imaging.internal.filterbase.BaseFilter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.Stream2;

public class OffsetFilter extends BaseFilter
{
    @Override
    public boolean apply(DataBlock2[] blocks, Stream2 stream)
    {
        OffsetBlock dataBlock = new OffsetBlock(blocks[0]);
        BinaryReader readerDataBlock = new BinaryReader(stream);
        // The byte count comes from the block itself, so the stream must hold at least that many
        // bytes after the current position.
        dataBlock.setData(readerDataBlock.readBytes(dataBlock.getLength()));
        blocks[0] = dataBlock;
        return true;
    }
}
