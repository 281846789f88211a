/*
 * Holds a BG44 chunk whose bytes are decoded into a CachedItem on demand. readData notes the
 * body's position and skips the body. getItem builds one cached item from that span, while
 * readInto decodes the same span into a caller-supplied object on every call. getItem returns null
 * when there is no stream or the decode throws.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.blocks;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.constants.DjvuChunkType;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.imagedata.CachedItem;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pixels.StreamReader2;
import com.belvovio.viewer.internal.c.a.pd.internal.core.IDjvuFormat;

public class ClipBlock extends DataBlock2 {
    /**
     * Body start recorded during parsing; both decode paths slice from here.
     */
    private long offset;
    private CachedItem item;

    public CachedItem getItem() {
        if (this.item == null) {
            this.item = this.createItem();
        }
        return this.item;
    }

    /**
     * A block made this way has no stream, so getItem returns null.
     */
    public ClipBlock() {
    }
    ClipBlock(StreamReader2 stream, DataBlock2 parent, IDjvuFormat container) {
        super(stream, parent, container);
    }

    @Override
    public int getType() {
        return DjvuChunkType.BG44;
    }

    @Override
    protected void readData(StreamReader2 streamReader) {
        this.offset = streamReader.getPosition();
        streamReader.setPosition(streamReader.getPosition() + this.getLength());
    }

    /**
     * Decodes into the given object rather than a new one, leaves the cached item untouched, and
     * returns the same object it was given.
     */
    public CachedItem readInto(CachedItem value) {
        StreamReader2 stream = this.getStream().slice(this.offset, this.getLength());
        try {
            value.readData(stream);
        } finally {
            if (stream != null) {
                stream.close();
            }
        }
        return value;
    }

    private CachedItem createItem() {
        if (this.getStream() == null) {
            return null;
        }

        StreamReader2 stream = this.getStream().slice(this.offset, this.getLength());
        try {
            CachedItem cachedItem = new CachedItem();
            try {
                // A decode failure discards the partly filled item, so getItem yields null;
                // because null is not kept, the next getItem retries.
                cachedItem.readData(stream);
            } catch (final RuntimeException e) {
                // Unreadable data yields no item
                cachedItem = null;
            }
            return cachedItem;
        } finally {
            if (stream != null) {
                stream.close();
            }
        }
    }
}
