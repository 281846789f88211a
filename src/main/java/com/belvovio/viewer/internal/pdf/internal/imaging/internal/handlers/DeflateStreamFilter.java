/*
 * Replaces blocks[0] with a SeekBlock whose value is one 32-bit integer read from the stream.
 * Nothing else is consumed, so the stream is left just past that integer.
 */
package com.belvovio.viewer.internal.pdf.internal.imaging.internal.handlers;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryReader;
import com.belvovio.viewer.internal.core.api.pd.internal.imaging.internal.blocks.DataBlock2;
import com.belvovio.viewer.internal.core.api.pd.internal.imaging.internal.blocks.SeekBlock;
import com.belvovio.viewer.internal.core.api.pd.internal.imaging.internal.filterbase.BaseFilter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.Stream2;

public class DeflateStreamFilter extends BaseFilter
{
    @Override
    public boolean apply(DataBlock2[] blocks, Stream2 stream)
    {
        SeekBlock dataBlock = new SeekBlock(blocks[0]);
        // The BinaryReader is created inline and used for this single read only.
        dataBlock.setValue(new BinaryReader(stream).readInt32());
        blocks[0] = dataBlock;
        return true;
    }
}
