package com.belvovio.viewer.internal.psd.records;

import com.belvovio.viewer.internal.imaging.formats.psd.BinaryWriter;
import com.belvovio.viewer.internal.c.a.cd.g.imageresources.ResourceBlock2;
import com.belvovio.viewer.internal.imaging.formats.psd.core.imageresources.ResourceStrings;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ByteConverter2;

/**
 * Indexed string table.
 */
public final class IndexedStringTable extends ResourceBlock2 {
    private int count;
    private int[] offsets;
    private int[] sizes;
    private String[] names;

    /**
     * Initializes a new instance of the {@link IndexedStringTable} class.
     */
    public IndexedStringTable() {
        setResourceId((short) 1054);
    }

    /**
     * Gets the element count.
     *
     * @return The element count.
     */
    public int getCount() {
        return this.count;
    }

    /**
     * Sets the element count.
     *
     * @param value
     *            The element count.
     */
    public void setCount(int value) {
        this.count = value;
    }

    /**
     * Gets the element offsets.
     *
     * @return The elements offsets.
     */
    public int[] getOffsets() {
        return this.offsets;
    }

    /**
     * Sets the element offsets.
     *
     * @param value
     *            The elements offsets.
     */
    public void setOffsets(int[] value) {
        this.offsets = value;
    }

    /**
     * Gets the element sizes.
     *
     * @return The elements sizes.
     */
    public int[] getSizes() {
        return this.sizes;
    }

    /**
     * Sets the element sizes.
     *
     * @param value
     *            The elements sizes.
     */
    public void setSizes(int[] value) {
        this.sizes = value;
    }

    /**
     * Gets the strings.
     *
     * @return The array of strings.
     */
    public String[] getNames() {
        return this.names;
    }

    /**
     * Sets the strings.
     *
     * @param value
     *            The strings.
     */
    public void setNames(String[] value) {
        this.names = value;
    }

    @Override
    public int getDataSize() {
        // 4 bytes for the count. Each element then adds a 4-byte offset, a 4-byte size and its
        // encoded name. For example, count 2 gives 4 + 2 * 8 + both name sizes.
        int dataSize = 4;
        int count = this.count;
        String[] text = getNames();
        // The count field bounds the loop, not the array lengths. names must hold at least count
        // entries, or indexing throws.
        for (int i = 0; i < count; i++) {
            dataSize += 4 + 4 + ResourceStrings.sizeOf(text[i]);
        }
        return dataSize;
    }

    @Override
    protected void writeData(BinaryWriter writer) {
        int count = this.count;
        // The count is written first. offsets and sizes, like names, must hold at least count
        // entries.
        writer.write(ByteConverter2.toBytes(count));
        int[] offsets = getOffsets();
        int[] sizes = getSizes();
        String[] text = getNames();
        for (int i = 0; i < count; ++i) {
            // Each element is written as offset, size, then name. This matches the per-element
            // order summed in getDataSize.
            writer.write(ByteConverter2.toBytes(offsets[i]));
            writer.write(ByteConverter2.toBytes(sizes[i]));
            ResourceStrings.write(writer, text[i]);
        }
    }
}
