/*
 * Decodes one pair block in place. The first entry of the blocks array is wrapped in a PairBlock,
 * and a float factor and a 32-bit header are read from the stream in that order. Then getCount()
 * values are read by one of three value readers, picked by the block's encoding checks. The filled
 * block replaces blocks[0].
 */
package com.belvovio.viewer.internal.pdf.internal.imaging.internal.handlers;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryReader;
import com.belvovio.viewer.internal.core.api.pd.internal.imaging.internal.blocks.DataBlock2;
import com.belvovio.viewer.internal.core.api.pd.internal.imaging.internal.blocks.PairBlock;
import com.belvovio.viewer.internal.core.api.pd.internal.imaging.internal.filterbase.BaseFilter;
import com.belvovio.viewer.internal.core.api.pd.internal.imaging.internal.readers.ValueReader;
import com.belvovio.viewer.internal.core.api.pd.internal.imaging.internal.readers.ValueReaderA;
import com.belvovio.viewer.internal.core.api.pd.internal.imaging.internal.readers.ValueReaderB;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ArrayUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.Stream2;

public class ChainedPairFilter extends BaseFilter
{
    @Override
    public boolean apply(DataBlock2[] blocks, Stream2 stream)
    {
        PairBlock dataBlock = new PairBlock(blocks[0]);
        BinaryReader readerDataBlock = new BinaryReader(stream);
        // The factor must be read before the header, since both come from the same reader in
        // stream order and swapping them would misread every later value.
        dataBlock.setFactor(readerDataBlock.readFloat());
        dataBlock.setHeader(readerDataBlock.readInt32());
        // The checks run only after setHeader, so they see the header just read; a block that
        // passes neither check falls through to the plain ValueReader.
        if (dataBlock.isFirstEncoding())
            dataBlock.setValues(ArrayUtils.toArray((Object) ValueReaderA.read(dataBlock.getCount(), readerDataBlock)));
        else if (dataBlock.isSecondEncoding())
            dataBlock.setValues(ArrayUtils.toArray((Object) ValueReaderB.read(dataBlock.getCount(), readerDataBlock)));
        else
            dataBlock.setValues(ArrayUtils.toArray((Object) ValueReader.read(dataBlock.getCount(), readerDataBlock)));
        // Writing back to slot 0 is how the caller gets the decoded block through the same array.
        blocks[0] = dataBlock;
        return true;
    }
}
