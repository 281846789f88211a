package com.belvovio.viewer.internal.records;

import com.belvovio.viewer.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.ByteConverter2;
import com.belvovio.viewer.internal.c.a.i.internal.graphics2.ImageResourceBlock;

/**
 * Represents a configuration resource record.
 */
public final class ConfigRecord extends ImageResourceBlock {
    private short type;
    private byte flags;
    private int offset;
    private short extra;

    /**
     * Initializes a new instance of the ConfigRecord class.
     */
    public ConfigRecord() {
        setId((short) 10000);
    }

    /**
     * Gets the length of data.
     *
     * @return The length of data.
     */
    @Override
    public int getDataLength() {
        // 2 bytes for type, 1 for flags, 1 zero byte, 4 for offset and 2 for extra, giving 10 in
        // the same order as writeData.
        return 2 + 1 + 1 + 4 + 2;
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
     * Gets the type.
     *
     * @return The type.
     */
    public short getType() {
        return this.type;
    }

    /**
     * Sets the type.
     *
     * @param type The type.
     */
    public void setType(short type) {
        this.type = type;
    }

    /**
     * Gets the flags.
     *
     * @return The flags.
     */
    public byte getFlags() {
        return this.flags;
    }

    /**
     * Sets the flags.
     *
     * @param flags The flags.
     */
    public void setFlags(byte flags) {
        this.flags = flags;
    }

    /**
     * Gets the offset.
     *
     * @return The offset.
     */
    public int getOffset() {
        return this.offset;
    }

    /**
     * Sets the offset.
     *
     * @param offset The offset.
     */
    public void setOffset(int offset) {
        this.offset = offset;
    }

    /**
     * Gets the extra.
     *
     * @return The extra.
     */
    public short getExtra() {
        return this.extra;
    }

    /**
     * Sets the extra.
     *
     * @param extra The extra.
     */
    public void setExtra(short extra) {
        this.extra = extra;
    }

    /**
     * Writes the data.
     *
     * @param writer The writer.
     */
    @Override
    protected void writeData(OffsetStream writer) {
        writer.write(ByteConverter2.shortToBytes(this.type));
        writer.writeByte(this.flags);
        // This byte is counted in getDataLength. Removing it would shift offset and extra and
        // break the declared length.
        writer.writeByte((byte) 0); // dummy
        writer.write(ByteConverter2.intToBytes(this.offset));
        writer.write(ByteConverter2.shortToBytes(this.extra));
    }
}
