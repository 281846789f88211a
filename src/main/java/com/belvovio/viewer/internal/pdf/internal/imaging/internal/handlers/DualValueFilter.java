/*
 * Reads two floats from the stream into the first and second fields of a FlagsBlock built from
 * blocks[0], then stores that block back in slot 0.
 */
package com.belvovio.viewer.internal.pdf.internal.imaging.internal.handlers;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryReader;
import com.belvovio.viewer.internal.core.api.pd.internal.imaging.internal.blocks.DataBlock2;
import com.belvovio.viewer.internal.core.api.pd.internal.imaging.internal.blocks.FlagsBlock;
import com.belvovio.viewer.internal.core.api.pd.internal.imaging.internal.filterbase.BaseFilter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.Stream2;

public class DualValueFilter extends BaseFilter
{
    @Override
    public boolean apply(DataBlock2[] blocks, Stream2 stream)
    {
        FlagsBlock dataBlock = new FlagsBlock(blocks[0]);
        BinaryReader reader = new BinaryReader(stream);
        // First must be read before second, as the two share one reader that advances in stream
        // order.
        dataBlock.setFirst(reader.readFloat());
        dataBlock.setSecond(reader.readFloat());

        // Slot 0 is how the caller receives the filled block.
        blocks[0] = dataBlock;
        return true;
    }
}
