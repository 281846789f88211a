/*
 * Parses a DIRM chunk in two phases. readData reads a flags byte, a 16-bit entry count and one
 * 32-bit offset per entry, builds an ImageInfo for each offset, then records where the remaining
 * bytes start and skips them. The first call to getEntries reopens that region, and loadEntries
 * fills heights, flags and optional width and bit depth into the same ImageInfo objects. It sets
 * loaded so later calls return the cached array. readData must run first, since getEntries reads
 * entries.length.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.blocks;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.constants.DjvuChunkType;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.info.ImageInfo;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pixels.StreamReader2;
import com.belvovio.viewer.internal.c.a.pd.internal.core.IDjvuFormat;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.ItemList;

/// Chunk table definition.
public class ChunkTable extends DataBlock2 {
    /// A flag indicating whether the chunk table is loaded.
    private boolean loaded;
    /// Data offset.
    private long dataOffset;
    /// Number of bytes in data.
    private int dataLength;
    /// A value of highest bit.
    private boolean highBit;
    /// The level.
    private int level;
    /// Chunk table entries.
    private ImageInfo[] entries;

    /// Initializes a new instance of the [:ChunkTable] class.
    public ChunkTable(StreamReader2 stream, DataBlock2 parent, IDjvuFormat container) {
        super(stream, parent, container);
    }

    /// Gets chunk type.
    @Override
    public int getType() {
        return DjvuChunkType.DIRM;
    }

    /// Gets a value of highest bit.
    public boolean isHighBit() {
        return this.highBit;
    }

    private void setHighBit(boolean value) {
        if (this.highBit != value) {
            this.highBit = value;
        }
    }

    /// Gets the level.
    public int getLevel() {
        return this.level;
    }

    private void setLevel(int value) {
        if (this.level != value) {
            this.level = value;
        }
    }

    /// Gets chunk table entries.
    public ImageInfo[] getEntries() {
        if (!this.loaded) {
            // The sub-stream starts at the data position recorded by readEntries and is closed in
            // the finally block. If parsing throws, loaded stays false and the next call parses
            // again.
            StreamReader2 stream = this.getStream().subStream(this.dataOffset, this.getLength());
            try {
                this.loadEntries(stream, this.entries.length, this.dataLength);
            } finally {
                if (stream != null) {
                    stream.close();
                }
            }
        }
        return this.entries;
    }

    /// Reads the data at specified data stream.
    ///
    /// @param stream The data stream.
    @Override
    protected void readData(StreamReader2 stream) {
        byte flags = stream.readFlags();
        // Example: flags 0x85 gives (0x85 & 0xFF) >>> 7 = 1, so highBit is true, and the level is
        // 0x85 & 127 = 5.
        this.setHighBit(((flags & 0xFF) >>> 7) == 1);
        this.setLevel(flags & 127);
        int count = stream.readInt16();
        this.readEntries(stream, count);
    }

    private void readEntries(StreamReader2 stream, int count) {
        ItemList entries = new ItemList();
        for (int a = 0; a < count; a++) {
            int offset = stream.readInt32();
            entries.addItem(new ImageInfo(offset));
        }
        this.dataOffset = stream.getPosition();
        this.loaded = false;
        // Counts the chunk bytes left after the header fields. For example, with the position 23
        // bytes past getOffset() and getLength() equal to 50, dataLength is 50 - (23 - 12) = 39. A
        // negative result is clamped to 0.
        this.dataLength = (int) Math.max(0L, this.getLength() - (stream.getPosition() - getOffset() - 12));
        stream.setPosition(stream.getPosition() + this.dataLength);
        this.entries = (ImageInfo[]) entries.toArray(new ImageInfo[0]);
    }

    /**
     * The data is stored column by column: one unsigned 16-bit height for every entry, then a
     * flags byte for every entry, then for each entry one byte that may be followed by a width
     * byte (when isAlpha) and a bit-depth byte (when isInterlaced).
     */
    private void loadEntries(StreamReader2 stream, int count, int length) {
        StreamReader2 data = stream.subStream(length);
        for (int a = 0; a < count; a++) {
            this.entries[a].setHeight(data.readUInt16());
        }
        for (int a = 0; a < count; a++) {
            this.entries[a].parseFlags(data.readFlags());
        }
        for (int a = 0; a < count; a++) {
            this.entries[a].parseFlags(data.readByte());
            if (this.entries[a].isAlpha()) {
                this.entries[a].setWidth(data.readByte());
            }
            if (this.entries[a].isInterlaced()) {
                this.entries[a].setBitDepth(data.readByte());
            }
        }
        data.close();
        this.loaded = true;
    }
}
