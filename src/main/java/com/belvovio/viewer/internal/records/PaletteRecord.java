package com.belvovio.viewer.internal.records;

import com.belvovio.viewer.internal.drawing3.Color2;
import com.belvovio.viewer.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.ByteConverter2;
import com.belvovio.viewer.internal.c.a.i.internal.graphics2.ImageResourceBlock;
import com.belvovio.viewer.internal.c.a.i.internal.imageresource.ColorSpaceResourceLoader;

/**
 * Represents a palette resource record.
 */
public final class PaletteRecord extends ImageResourceBlock {
    /**
     * Final, so getEntries always returns this same object, and copies land in it rather than
     * replacing it.
     */
    private final Color2 entries;
    private int index;

    /**
     * Initializes a new instance of the PaletteRecord class.
     */
    public PaletteRecord() {
        this.entries = new Color2();
        setId((short) 1010);
        this.index = 0;
        copyEntriesTo(Color2.getKnownColorId164());
    }

    /**
     * Gets the length of data.
     *
     * @return The length of data.
     */
    @Override
    public int getDataLength() {
        return 10;
    }

    /**
     * Gets the palette entries.
     *
     * @return The palette entries.
     */
    public Color2 getEntries() {
        return this.entries;
    }

    /**
     * Copies the given color into the entries.
     *
     * @param color The color.
     */
    public void copyEntriesTo(Color2 color) {
        // The argument is the source and this record's entries are the target.
        color.copyTo(this.entries);
    }

    /// <summary>
    /// Gets the size of the trailer.
    /// </summary>
    /// <value>
    /// The size of the trailer.
    /// </value>
    @Override
    public int getTrailerSize() {
        return 5;
    }

    /**
     * Gets the index.
     *
     * @return The index.
     */
    public int getIndex() {
        return this.index;
    }

    /**
     * Sets the index.
     *
     * @param index The index.
     */
    public void setIndex(int index) {
        this.index = index;
    }

    /**
     * Writes the data.
     *
     * @param writer The writer.
     */
    @Override
    protected void writeData(OffsetStream writer) {
        // The index is masked to 16 bits, so 65537 is written as 1. The index bytes and the
        // encoded entries together must make up the 10 bytes that getDataLength reports.
        writer.write(ByteConverter2.intToShortBytes(this.index & 0xFFFF));
        writer.write(ColorSpaceResourceLoader.encode(this.index, this.entries));
    }
}
