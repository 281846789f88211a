/*
 * ANTZ chunk that, like ReaderBlock, leaves decoding to OffsetBlock and only supplies the stream
 * for it. openStream takes a reader positioned at pos and slices this chunk's length from there.
 * It then closes the positioned reader and returns only the slice.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.blocks;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.constants.DjvuChunkType;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.blockbase.OffsetBlock;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pixels.StreamReader2;
import com.belvovio.viewer.internal.c.a.pd.internal.core.IDjvuFormat;

public class SeekBlock extends OffsetBlock {
    public SeekBlock(StreamReader2 stream, DataBlock2 parent, IDjvuFormat container) {
        super(stream, parent, container);
    }

    @Override
    public int getType() {
        return DjvuChunkType.ANTZ;
    }

    @Override
    protected StreamReader2 openStream(long pos) {
        StreamReader2 stream = this.getStream().readerAt(pos);
        try {
            // The slice is taken before the finally block closes the positioned reader.
            return stream.slice(this.getLength());
        } finally {
            stream.close();
        }
    }
}
