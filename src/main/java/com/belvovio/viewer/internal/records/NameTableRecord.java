package com.belvovio.viewer.internal.records;

import com.belvovio.viewer.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.ByteConverter2;
import com.belvovio.viewer.internal.c.a.i.internal.graphics2.BinaryStreamHelper;
import com.belvovio.viewer.internal.c.a.i.internal.graphics2.ImageResourceBlock;

/**
 * Represents a layer name table resource record.
 */
public final class NameTableRecord extends ImageResourceBlock {
    /**
     * count drives both the length and the write loop on its own. firstValues, secondValues and
     * names must each hold at least count entries.
     */
    private int count;
    private int[] firstValues;
    private int[] secondValues;
    private String[] names;

    /**
     * Initializes a new instance of the NameTableRecord class.
     */
    public NameTableRecord() {
        setId((short) 1054);
    }

    /**
     * Gets the count.
     *
     * @return The count.
     */
    public int getCount() {
        return this.count;
    }

    /**
     * Sets the count.
     *
     * @param count The count.
     */
    public void setCount(int count) {
        this.count = count;
    }

    /**
     * Gets the first values.
     *
     * @return The first values.
     */
    public int[] getFirstValues() {
        return this.firstValues;
    }

    /**
     * Sets the first values.
     *
     * @param firstValues The first values.
     */
    public void setFirstValues(int[] firstValues) {
        this.firstValues = firstValues;
    }

    /**
     * Gets the second values.
     *
     * @return The second values.
     */
    public int[] getSecondValues() {
        return this.secondValues;
    }

    /**
     * Sets the second values.
     *
     * @param secondValues The second values.
     */
    public void setSecondValues(int[] secondValues) {
        this.secondValues = secondValues;
    }

    /**
     * Gets the names.
     *
     * @return The names.
     */
    public String[] getNames() {
        return this.names;
    }

    /**
     * Sets the names.
     *
     * @param names The names.
     */
    public void setNames(String[] names) {
        this.names = names;
    }

    /**
     * Gets the length of data.
     *
     * @return The length of data.
     */
    @Override
    public int getDataLength() {
        // 4 bytes for the count, then 8 bytes per entry for the two ints plus the UTF-16 size of
        // its name. Example: count 2 with name sizes 10 and 14 gives 4 + 18 + 22 = 44.
        int length = 4;
        int count = this.count;
        String[] names = getNames();

        for (int i = 0; i < count; i++) {
            length += 8 + BinaryStreamHelper.getUtf16StringSize(names[i]);
        }

        return length;
    }

    /// <summary>
    /// Gets the size of the trailer.
    /// </summary>
    /// <value>
    /// The size of the trailer.
    /// </value>
    @Override
    public int getTrailerSize() {
        return 6;
    }

    /**
     * Writes the data.
     *
     * @param writer The writer.
     */
    @Override
    protected void writeData(OffsetStream writer) {
        // Write order is count, then first value, second value and name for each entry. It must
        // stay in step with getDataLength.
        int count = this.count;
        writer.write(ByteConverter2.intToBytes(count));
        int[] firstValues = getFirstValues();
        int[] secondValues = getSecondValues();
        String[] names = getNames();

        for (int i = 0; i < count; i++) {
            writer.write(ByteConverter2.intToBytes(firstValues[i]));
            writer.write(ByteConverter2.intToBytes(secondValues[i]));
            BinaryStreamHelper.writeUtf16String(writer, names[i]);
        }
    }
}
