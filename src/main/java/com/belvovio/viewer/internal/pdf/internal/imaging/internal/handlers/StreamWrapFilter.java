/*
 * Replaces blocks[0] with a WrapBlock whose data is whatever StreamHelper reads through a new
 * BinaryReader over the stream. StreamHelper alone decides how much is consumed.
 */
package com.belvovio.viewer.internal.pdf.internal.imaging.internal.handlers;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryReader;
import com.belvovio.viewer.internal.core.api.pd.internal.imaging.internal.blocks.DataBlock2;
import com.belvovio.viewer.internal.core.api.pd.internal.imaging.internal.blocks.WrapBlock;
import com.belvovio.viewer.internal.core.api.pd.internal.imaging.internal.filterbase.BaseFilter;
import com.belvovio.viewer.internal.core.api.pd.internal.imaging.internal.readers.StreamHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.Stream2;

public class StreamWrapFilter extends BaseFilter
{
    @Override
    public boolean apply(DataBlock2[] blocks, Stream2 stream)
    {
        WrapBlock dataBlock = new WrapBlock(blocks[0]);
        // The block's length is not passed to the helper, so it does not bound this read.
        dataBlock.setData(StreamHelper.read(new BinaryReader(stream)));
        blocks[0] = dataBlock;
        return true;
    }
}
