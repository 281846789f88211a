package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.blocks;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.constants.DjvuChunkType;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.itemcache.CachedItem;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pixels.StreamReader2;
import com.belvovio.viewer.internal.c.a.pd.internal.core.IDjvuFormat;

/// Represents cached item box.
public class ItemBox extends DataBlock2 {
    /// Cached item offset.
    private long itemOffset;
    /// Cached item.
    private CachedItem item;

    /// Initializes a new instance of the [:ItemBox] class.
    public ItemBox(StreamReader2 stream, DataBlock2 parent, IDjvuFormat container) {
        super(stream, parent, container);
    }

    /// Gets chunk type.
    @Override
    public int getType() {
        return DjvuChunkType.FG44;
    }

    /// Returns cached item.
    public CachedItem getItem() {
        // Loads on first use. Unlike SourceBox, a failure here is thrown to the caller.
        if (item == null) {
            item = loadItem();
        }

        return item;
    }

    public final void setItem(CachedItem value) {
        // Comparing against getItem() means a set triggers a stream load when nothing is cached
        // yet. Setting null clears the cache, so the next get reloads.
        if (getItem() != value) {
            item = value;
        }
    }

    /// Reads the data at specified data stream.
    ///
    /// @param stream The data stream.
    @Override
    protected void readData(StreamReader2 stream) {
        // Records the start and skips the bytes; the item is parsed on first getItem.
        itemOffset = stream.getPosition();
        stream.setPosition(stream.getPosition() + getLength());
    }

    private CachedItem loadItem() {
        StreamReader2 stream = getStream().subStream(itemOffset, getLength());
        try {
            CachedItem item = new CachedItem();
            item.readData(stream);
            return item;
        } finally {
            if (stream != null) {
                stream.close();
            }
        }
    }
}
