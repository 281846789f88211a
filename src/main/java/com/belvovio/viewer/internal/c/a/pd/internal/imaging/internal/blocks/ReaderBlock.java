/*
 * ANTA chunk built on OffsetBlock. Its only own behavior is to open a slice of this chunk's
 * length, at the position it is given, on the same stream the block was parsed from.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.blocks;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.constants.DjvuChunkType;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.blockbase.OffsetBlock;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pixels.StreamReader2;
import com.belvovio.viewer.internal.c.a.pd.internal.core.IDjvuFormat;

public class ReaderBlock extends OffsetBlock {
    public ReaderBlock(StreamReader2 stream, DataBlock2 parent, IDjvuFormat container) {
        super(stream, parent, container);
    }
    public ReaderBlock() {
    }

    @Override
    public int getType() {
        return DjvuChunkType.ANTA;
    }

    @Override
    protected StreamReader2 openStream(long pos) {
        // The slice is bounded by the header length, so reads through it stop at this chunk's end.
        return this.getStream().slice(pos, this.getLength());
    }
}
