/*
 * Skips past a block's data without decoding it, and leaves blocks[0] as it is.
 */
package com.belvovio.viewer.internal.pdf.internal.imaging.internal.handlers;

import com.belvovio.viewer.internal.core.api.pd.internal.imaging.internal.blocks.DataBlock2;
import com.belvovio.viewer.internal.core.api.pd.internal.imaging.internal.filterbase.BaseFilter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.Stream2;

public final class SeekFilter extends BaseFilter
{
    @Override
    public boolean apply(DataBlock2[] blocks, Stream2 stream)
    {
        // Skips over the block's data.
        stream.seek(blocks[0].getLength(), 1);
        // Unlike the other filters, slot 0 is left untouched, so the caller still holds the
        // undecoded block.
        return true;
    }
}
