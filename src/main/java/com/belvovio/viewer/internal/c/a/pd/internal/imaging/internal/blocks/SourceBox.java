package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.blocks;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.constants.DjvuChunkType;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.ccitt.CachedData;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pixels.StreamReader2;
import com.belvovio.viewer.internal.c.a.pd.internal.core.IDjvuFormat;

/// Represents cached data box.
public class SourceBox extends DataBlock2 {
    /// Cached data offset.
    private long position;
    /// Cached data.
    private CachedData cachedData;

    public SourceBox() {
        super();
    }

    /// Initializes a new instance of the [:SourceBox] class.
    public SourceBox(StreamReader2 stream, DataBlock2 parent, IDjvuFormat container) {
        super(stream, parent, container);
    }

    /// Gets chunk type.
    @Override
    public int getType() {
        return DjvuChunkType.DJBZ;
    }

    /// Returns cached data.
    public CachedData getData() {
        // Loads on first use. A failed load leaves null, which is not cached, so every later call
        // tries again.
        if (cachedData == null) {
            cachedData = loadData();
        }

        return cachedData;
    }

    /// Reads the data at specified data stream.
    ///
    /// @param stream The data stream.
    @Override
    protected void readData(StreamReader2 stream) {
        // Only the start is recorded here; the bytes are skipped and parsed later by loadData.
        position = stream.getPosition();
        stream.setPosition(stream.getPosition() + getLength());
    }

    private CachedData loadData() {
        try {
            StreamReader2 stream = getStream().subStream(position, getLength());
            try {
                CachedData data = new CachedData();
                data.readData(stream);
                return data;
            } finally {
                if (stream != null) {
                    stream.close();
                }
            }
        } catch (RuntimeException exc) {
            return null;
        }
    }
}
