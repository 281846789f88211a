/*
 * Decodes a quad block. A float factor and three 32-bit headers are read in order, then getCount()
 * values are read with ValueReaderB for second-encoding blocks or with ValueReader otherwise. The
 * filled QuadBlock replaces blocks[0].
 */
package com.belvovio.viewer.internal.pdf.internal.imaging.internal.handlers;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryReader;
import com.belvovio.viewer.internal.core.api.pd.internal.imaging.internal.blocks.DataBlock2;
import com.belvovio.viewer.internal.core.api.pd.internal.imaging.internal.blocks.QuadBlock;
import com.belvovio.viewer.internal.core.api.pd.internal.imaging.internal.filterbase.BaseFilter;
import com.belvovio.viewer.internal.core.api.pd.internal.imaging.internal.readers.ValueReader;
import com.belvovio.viewer.internal.core.api.pd.internal.imaging.internal.readers.ValueReaderB;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ArrayUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.Stream2;

public class QuadValueFilter extends BaseFilter
{
    @Override
    public boolean apply(DataBlock2[] blocks, Stream2 stream)
    {
        QuadBlock dataBlock = new QuadBlock(blocks[0]);
        BinaryReader reader = new BinaryReader(stream);
        dataBlock.setFactor(reader.readFloat());
        dataBlock.setHeader(reader.readInt32());
        dataBlock.setSecondHeader(reader.readInt32());
        dataBlock.setThirdHeader(reader.readInt32());
        // No first-encoding check is made here, so every block that is not second encoding is read
        // with the plain ValueReader.
        if (dataBlock.isSecondEncoding())
            dataBlock.setValues(ArrayUtils.toArray((Object) ValueReaderB.read(dataBlock.getCount(), reader)));
        else
            dataBlock.setValues(ArrayUtils.toArray((Object) ValueReader.read(dataBlock.getCount(), reader)));
        // Slot 0 now holds the QuadBlock, which is how the caller receives the decoded result.
        blocks[0] = dataBlock;
        return true;
    }
}
