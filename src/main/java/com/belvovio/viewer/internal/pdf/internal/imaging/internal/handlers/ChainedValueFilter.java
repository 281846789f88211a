/*
 * Decodes one value block in place. blocks[0] is wrapped in a ValueBlock, a 32-bit header is read,
 * and then getCount() values follow, read by ValueReaderA, ValueReaderB or ValueReader according
 * to the block's encoding checks. Unlike ChainedPairFilter, no float factor comes before the
 * header.
 */
package com.belvovio.viewer.internal.pdf.internal.imaging.internal.handlers;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryReader;
import com.belvovio.viewer.internal.core.api.pd.internal.imaging.internal.blocks.DataBlock2;
import com.belvovio.viewer.internal.core.api.pd.internal.imaging.internal.blocks.ValueBlock;
import com.belvovio.viewer.internal.core.api.pd.internal.imaging.internal.filterbase.BaseFilter;
import com.belvovio.viewer.internal.core.api.pd.internal.imaging.internal.readers.ValueReader;
import com.belvovio.viewer.internal.core.api.pd.internal.imaging.internal.readers.ValueReaderA;
import com.belvovio.viewer.internal.core.api.pd.internal.imaging.internal.readers.ValueReaderB;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ArrayUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.Stream2;

public class ChainedValueFilter extends BaseFilter
{
    @Override
    public boolean apply(DataBlock2[] blocks, Stream2 stream)
    {
        ValueBlock dataBlock = new ValueBlock(blocks[0]);
        BinaryReader reader = new BinaryReader(stream);
        dataBlock.setHeader(reader.readInt32());
        // The encoding checks run after the header is set, so they can see it; any block that is
        // neither first nor second encoding is read with the plain ValueReader.
        if (dataBlock.isFirstEncoding())
            dataBlock.setValues(ArrayUtils.toArray((Object) ValueReaderA.read(dataBlock.getCount(), reader)));
        else if (dataBlock.isSecondEncoding())
            dataBlock.setValues(ArrayUtils.toArray((Object) ValueReaderB.read(dataBlock.getCount(), reader)));
        else
            dataBlock.setValues(ArrayUtils.toArray((Object) ValueReader.read(dataBlock.getCount(), reader)));
        // Slot 0 now holds the ValueBlock, and the method reports true whenever it completes.
        blocks[0] = dataBlock;
        return true;
    }
}
