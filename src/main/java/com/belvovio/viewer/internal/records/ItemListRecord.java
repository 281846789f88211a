package com.belvovio.viewer.internal.records;

import com.belvovio.viewer.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.ByteConverter2;
import com.belvovio.viewer.internal.c.a.i.internal.graphics2.ImageResourceBlock;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;

/**
 * Represents an item list resource record.
 */
public final class ItemListRecord extends ImageResourceBlock {
    /**
     * Four ints precede the items: first row index, default row height, default column width and
     * item count.
     */
    private static final int HEADER_SIZE = 16;
    private final ObjectList<PairOperands> items;
    private int firstRowIndex;
    private int defaultRowHeight;
    private int defaultColumnWidth;

    /**
     * Initializes a new instance of the ItemListRecord class.
     */
    public ItemListRecord() {
        this.items = new ObjectList<>();
        this.firstRowIndex = 1;
        this.defaultRowHeight = 576;
        this.defaultColumnWidth = 576;
        setId((short) 1032);
    }

    /**
     * Gets the items.
     *
     * @return The items.
     */
    public PairOperands[] getItems() {
        return this.items.toArray(new PairOperands[0]);
    }

    /**
     * Sets the items.
     *
     * @param items The items.
     */
    public void setItems(PairOperands[] items) {
        // A null argument just clears the list. The data length then falls back to the 16 header
        // bytes.
        this.items.clear();
        if (items != null) {
            this.items.addRange(items);
        }
    }

    /**
     * Gets number of items in the list.
     *
     * @return The number of items.
     */
    public int getItemCount() {
        return this.items.size();
    }

    /**
     * Gets the first row index.
     *
     * @return The index.
     */
    public int getFirstRowIndex() {
        return this.firstRowIndex;
    }

    /**
     * Sets the first row index.
     *
     * @param value The index.
     */
    public void setFirstRowIndex(int value) {
        this.firstRowIndex = value;
    }

    /**
     * Gets the default row height.
     *
     * @return The height.
     */
    public int getDefaultRowHeight() {
        return this.defaultRowHeight;
    }

    /**
     * Sets the default row height.
     *
     * @param value The height.
     */
    public void setDefaultRowHeight(int value) {
        this.defaultRowHeight = value;
    }

    /**
     * Gets the default column width.
     *
     * @return The width.
     */
    public int getDefaultColumnWidth() {
        return this.defaultColumnWidth;
    }

    /**
     * Sets the default column width.
     *
     * @param value The width.
     */
    public void setDefaultColumnWidth(int value) {
        this.defaultColumnWidth = value;
    }

    /**
     * Gets the length of data.
     *
     * @return The length of data.
     */
    @Override
    public int getDataLength() {
        // Each item takes 4 bytes for the scaled slot and 1 flag byte. Example: 3 items give 16 +
        // 15 = 31.
        return HEADER_SIZE + 5 * this.items.size();
    }

    /// <summary>
    /// Gets the size of the trailer.
    /// </summary>
    /// <value>
    /// The size of the trailer.
    /// </value>
    @Override
    public int getTrailerSize() {
        return 4;
    }

    /**
     * Writes the data.
     *
     * @param writer The writer.
     */
    @Override
    protected void writeData(OffsetStream writer) {
        writer.write(ByteConverter2.intToBytes(this.firstRowIndex));
        writer.write(ByteConverter2.intToBytes(this.defaultRowHeight));
        writer.write(ByteConverter2.intToBytes(this.defaultColumnWidth));
        writer.write(ByteConverter2.intToBytes(this.items.size()));

        for (PairOperands item : this.items) {
            // The stored value is the slot times 32, so slot 3 is written as 96.
            writer.write(ByteConverter2.intToBytes(item.getSlot() * 32));
            writer.writeByte(item.getFlags());
        }
    }
}
