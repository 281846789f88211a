/*
 * WMRM chunk whose body is decoded into a PageSource on the first getSource call. readData records
 * the body start and skips the body, and createSource decodes a bounded slice of that span. Unlike
 * CacheBlock, no shared data is looked up, and a decode error propagates with nothing cached.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.blocks;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.ccitt.PageSource;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.constants.DjvuChunkType;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pixels.StreamReader2;
import com.belvovio.viewer.internal.c.a.pd.internal.core.IDjvuFormat;

public class StreamBlock extends DataBlock2 {
    private long offset;
    private PageSource source;

    public PageSource getSource() {
        if (this.source == null) {
            this.source = createSource();
        }
        return this.source;
    }

    public StreamBlock(StreamReader2 stream, DataBlock2 parent, IDjvuFormat container) {
        super(stream, parent, container);
    }

    @Override
    public int getType() {
        return DjvuChunkType.WMRM;
    }

    @Override
    protected void readData(StreamReader2 streamReader) {
        // Only the position is kept here; decoding waits until getSource is called.
        this.offset = streamReader.getPosition();
        streamReader.setPosition(streamReader.getPosition() + this.getLength());
    }

    private PageSource createSource() {
        StreamReader2 stream = this.getStream().slice(this.offset, this.getLength());
        try {
            PageSource cachedItem = new PageSource();
            // readData gets the slice alone; the slice is closed whether or not decoding succeeds.
            cachedItem.readData(stream);
            return cachedItem;
        } finally {
            if (stream != null) {
                stream.close();
            }
        }
    }
}
