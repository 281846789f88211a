package com.belvovio.viewer.internal.records;

import com.belvovio.viewer.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.ByteConverter2;
import com.belvovio.viewer.internal.c.a.i.internal.graphics2.BinaryStreamHelper;
import com.belvovio.viewer.internal.c.a.i.internal.graphics2.ImageResourceBlock;

/**
 * Represents a file reference resource record.
 */
public final class FileReferenceRecord extends ImageResourceBlock {
    private long timestamp;
    private boolean flagged;
    private String path;
    private String label;
    private long size;

    /**
     * Initializes a new instance of the FileReferenceRecord class.
     */
    public FileReferenceRecord() {
        setId((short) 1057);
    }

    /**
     * Gets the length of data.
     *
     * @return The length of data.
     */
    @Override
    public int getDataLength() {
        // 4 bytes for the timestamp, 1 for the flag, the two UTF-16 strings, then 4 bytes for the
        // size, in the same order as writeData. Example: path size 12 and label size 8 give 4 + 1
        // + 12 + 8 + 4 = 29.
        return 4 + 1 + BinaryStreamHelper.getUtf16StringSize(this.path) + BinaryStreamHelper.getUtf16StringSize(this.label) + 4;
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
     * Gets the timestamp.
     *
     * @return The timestamp.
     */
    public long getTimestamp() {
        return this.timestamp;
    }

    /**
     * Sets the timestamp.
     *
     * @param timestamp The timestamp.
     */
    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * Gets a value indicating whether this instance is flagged.
     *
     * @return **true** if flagged; otherwise **false**.
     */
    public boolean isFlagged() {
        return this.flagged;
    }

    /**
     * Sets a value indicating whether this instance is flagged.
     *
     * @param isFlagged True to set the flagged.
     */
    public void setFlagged(boolean isFlagged) {
        this.flagged = isFlagged;
    }

    /**
     * Gets the path.
     *
     * @return The path.
     */
    public String getPath() {
        return this.path;
    }

    /**
     * Sets the path.
     *
     * @param path The path.
     */
    public void setPath(String path) {
        this.path = path;
    }

    /**
     * Gets the label.
     *
     * @return The label.
     */
    public String getLabel() {
        return this.label;
    }

    /**
     * Sets the label.
     *
     * @param label The label.
     */
    public void setLabel(String label) {
        this.label = label;
    }

    /**
     * Gets the size.
     *
     * @return The size.
     */
    public long getSize() {
        return this.size;
    }

    /**
     * Sets the size.
     *
     * @param size The size.
     */
    public void setSize(long size) {
        this.size = size;
    }

    /**
     * Writes the data.
     *
     * @param writer The writer.
     */
    @Override
    protected void writeData(OffsetStream writer) {
        // timestamp and size are longs but each takes only 4 bytes in the data length, so only
        // values that fit an unsigned 32-bit field are carried.
        writer.write(ByteConverter2.unsignedIntToBytes(this.timestamp));
        // The flag takes exactly one byte, 1 for true and 0 for false.
        writer.writeByte(isFlagged() ? (byte) 1 : (byte) 0);
        BinaryStreamHelper.writeUtf16String(writer, this.path);
        BinaryStreamHelper.writeUtf16String(writer, this.label);
        writer.write(ByteConverter2.unsignedIntToBytes(this.size));
    }
}
