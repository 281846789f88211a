package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.blocks;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.constants.DjvuChunkType;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.chunks.OffsetBox;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pixels.StreamReader2;
import com.belvovio.viewer.internal.c.a.pd.internal.core.IDjvuFormat;

/**
 * Reports the TXTZ chunk type. It opens content at an offset by forking the block's stream there
 * and cutting getLength() bytes from the fork.
 */
public class SeekBox extends OffsetBox {

    public SeekBox(StreamReader2 stream, DataBlock2 parent, IDjvuFormat container) {
        super(stream, parent, container);
    }

    @Override
    public int getType() {
        return DjvuChunkType.TXTZ;
    }

    @Override
    protected StreamReader2 openStream(long offset) {
        // The fork is closed in finally on every path, including when subStream throws; only the
        // sub-stream is returned.
        StreamReader2 stream = this.getStream().fork(offset);
        try {
            return stream.subStream(this.getLength());
        } finally {
            stream.close();
        }
    }
}
