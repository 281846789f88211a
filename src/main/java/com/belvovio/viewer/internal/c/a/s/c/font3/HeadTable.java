/*
 * Parses the font's 'head' table from a byte array, keeping each field, and lets a few of them be
 * changed. The constructor reads the fields in table order and rejects a version other than 1.0, a
 * wrong magic number or extra trailing bytes. Each setter writes the new value through the
 * inherited write methods at the byte offset the constructor read it from, then updates the field,
 * so the stored bytes and the field stay in step.
 */
package com.belvovio.viewer.internal.c.a.s.c.font3;

import com.belvovio.viewer.internal.vendor.render.engine.exceptions.ImageFormatException;
import com.belvovio.viewer.internal.arrays2.StringUtil;

/// <summary>
/// The 'head' table contains global information about the font. It 
/// includes such values as the font version number, the creation and 
/// modification dates, revision number, and so on.
/// </summary>
/// <seealso cref="RecordWriter" />
public class HeadTable extends RecordWriter
{
    // ************************************************
    // * Fields
    // ************************************************
    public int version;

    public int fontRevision;

    public long magicNumber;

    public int unitsPerEm;

    public long created;

    public long modified;

    public int macStyle;

    public int lowestRecPpem;

    public short fontDirectionHint;

    public short glyphDataFormat;

    private long checkSumAdjustment;

    private int flags;

    private short xMin;

    private short yMin;

    private short xMax;

    private short yMax;

    private short indexToLocFormat;

    // ************************************************
    // * Properties
    // ************************************************

    /// <summary>
    /// Sets the checkSumAdjustment.
    /// </summary>
    public final void setCheckSumAdjustment(long value) {
        // Offset 8 is the spot right after version and fontRevision, 4 bytes each, which is the
        // 4-byte gap the constructor skips.
        this.writeLongAt(8, value);
        this.checkSumAdjustment = value;
    }

    public final int getFlags() {
        return this.flags;
    }

    public final void setFlags(int value) {
        // Offset 16 follows version, fontRevision, checkSumAdjustment and magicNumber, 4 bytes
        // each.
        this.writeIntAt(16, value);
        this.flags = value;
    }

    /// <summary>
    /// Sets the XMin.
    /// </summary>
    /// <value>
    /// The XMin.
    /// </value>
    public final void setXMin(short value) {
        // 0x24 is 36, reached after flags at 16, unitsPerEm at 18 and the two 8-byte dates at 20
        // and 28; yMin, xMax and yMax follow at 38, 40 and 42.
        this.writeShortAt(0x24, value);
        this.xMin = value;
    }

    /// <summary>
    /// Gets the YMin.
    /// </summary>
    /// <value>
    /// The YMin.
    /// </value>
    public final short getYMin() {
        return this.yMin;
    }

    /// <summary>
    /// Sets the YMin.
    /// </summary>
    /// <value>
    /// The YMin.
    /// </value>
    public final void setYMin(short value) {
        this.writeShortAt(0x26, value);
        this.yMin = value;
    }

    /// <summary>
    /// Sets the XMax.
    /// </summary>
    public final void setXMax(short value) {
        this.writeShortAt(40, value);
        this.xMax = value;
    }

    /// <summary>
    /// Sets the YMax.
    /// </summary>
    public final void setYMax(short value) {
        this.writeShortAt(42, value);
        this.yMax = value;
    }

    /// <summary>
    /// Sets the indexToLocFormat.
    /// </summary>
    public final void setIndexToLocFormat(short value) {
        // Offset 50 comes after macStyle, lowestRecPpem and fontDirectionHint at 44, 46 and 48.
        this.writeShortAt(50, value);
        this.indexToLocFormat = value;
    }

    /**
     * Sets or clears bit 0x10 of flags, keeps the result to 16 bits and writes it through
     * setFlags; for example flags 0x000B becomes 0x001B when true, and 0x001B goes back to 0x000B
     * when false.
     */
    public final void setAlterAdvanceWidth(boolean value) {
        if (value) {
            this.setFlags((this.getFlags() & 0xFFFF | 0x10) & 0xFFFF);
        } else {
            this.setFlags(((this.getFlags() & 0xFFFF) & ~0x10) & 0xFFFF);
        }
    }

    // ************************************************
    // * Constructors
    // ************************************************
    public HeadTable(byte[] source) {
        super("head", source);

        BinaryReader reader = new BinaryReader(source);
        this.version = reader.readInt32();
        if (this.version != 0x00010000) {
            throw new ImageFormatException(
                    StringUtil.format(
                            "Version of 'head' table is incorrect: {0}, expected {1} for v1.0",
                            this.version,
                            0x00010000));
        }

        this.fontRevision = reader.readInt32();
        // Zeroes checkSumAdjustment through its setter instead of reading it, then skips its 4
        // bytes so the reader lands on the magic number at offset 12.
        this.setCheckSumAdjustment(0);
        reader.setPosition(reader.getPosition() + 4);

        this.magicNumber = reader.readUInt32();
        // Only the low 32 bits are compared, so the check does not depend on how the unsigned
        // value is widened to a long.
        if ((this.magicNumber & 0xFFFFFFFFL) != 0x5F0F3CF5) {
            throw new ImageFormatException(
                    StringUtil.format(
                            "Magic number of 'head' table is incorrect: {0}, expected {1}",
                            this.magicNumber,
                            0x5F0F3CF5));
        }

        this.flags = reader.readUInt16();
        this.unitsPerEm = reader.readUInt16();
        this.created = reader.readInt64();
        this.modified = reader.readInt64();
        this.xMin = reader.readInt16();
        this.yMin = reader.readInt16();
        this.xMax = reader.readInt16();
        this.yMax = reader.readInt16();
        this.macStyle = reader.readUInt16();
        this.lowestRecPpem = reader.readUInt16();
        this.fontDirectionHint = reader.readInt16();
        this.indexToLocFormat = reader.readInt16();
        this.glyphDataFormat = reader.readInt16();

        // Exactly 54 bytes are read, so a table with any bytes beyond them is rejected here.
        if (source.length != reader.getPosition()) {
            throw new ImageFormatException("Incorrect length of 'head' table");
        }
    }
}
