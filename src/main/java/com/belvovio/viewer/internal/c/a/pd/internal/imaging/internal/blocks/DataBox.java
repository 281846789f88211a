package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.blocks;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.constants.DjvuChunkType;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.chunks.OffsetBox;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pixels.StreamReader2;
import com.belvovio.viewer.internal.c.a.pd.internal.core.IDjvuFormat;

/**
 * Reports the TXTA chunk type. When asked for content at an offset, it returns a window of
 * getLength() bytes cut directly from the block's own stream at that offset, without forking the
 * stream first.
 */
public class DataBox extends OffsetBox {

    public DataBox(StreamReader2 stream, DataBlock2 parent, IDjvuFormat container) {
        super(stream, parent, container);
    }

    @Override
    public int getType() {
        return DjvuChunkType.TXTA;
    }

    @Override
    protected StreamReader2 openStream(long offset) {
        return this.getStream().subStream(offset, this.getLength());
    }
}
