/*
 * Models the font header table. One constructor fills defaults for a font being built, and the
 * other binds the entry to a table in a font source. readContent parses the fields in file order
 * from the table offset. readPaddedData writes the same fields back in the same order through a
 * BigEndianWriter when the table is standalone at version 1.0, and defers to FontTableEntry
 * otherwise. Each getter's comment names the field it returns.
 */
package com.belvovio.viewer.internal.c.a.i.internal.truetype;

import com.belvovio.viewer.internal.core.common.engine.internal.resources2.DateTime;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.FlagsAttribute2;
import com.belvovio.viewer.internal.sync.EnumBase;
import com.belvovio.viewer.internal.io.stream2.MemoryStream2;

import java.util.Date;

public class HeadTable2 extends FontTableEntry {
    private float version;
    private int flags;
    private float fontRevision;
    private long checkSumAdjustment;
    private long magicNumber;
    private long unitsPerEm;
    private DateTime created;
    private DateTime modified;
    private short xMin;
    private short yMin;
    private short xMax;
    private short yMax;
    private int macStyle;
    private int lowestRecPPEM;
    private short fontDirectionHint;
    private short indexToLocFormat;
    private short glyphDataFormat;
    // Set to 8 before the table is written out.
    long adjustmentOffset;
    static final String TAG = "head";
    static final String TAG_COPY = "head";

    /**
     * Defaults for a new font: version 1.0, 2048 units per em, both timestamps taken from
     * DateTime.getNow, a bounding box from 0,0 to 2048,2048, lowest recommended size 6 and
     * indexToLocFormat 1, while magicNumber holds the fixed constant that is written out with the
     * table.
     */
    HeadTable2(OpenTypeFont font, FontDictionary copyFrom) {
        super(font, copyFrom);
        this.version = 1.0f;
        this.flags = 0;
        this.fontRevision = 0.0f;
        this.checkSumAdjustment = 0L;
        this.magicNumber = 1594834165L;
        this.unitsPerEm = 2048L;
        this.created = DateTime.getNow().copy();
        this.modified = DateTime.getNow().copy();
        this.xMin = (short) 0;
        this.yMin = (short) 0;
        // xMax and yMax take unitsPerEm narrowed to a short; 2048 fits, but a value above 32767
        // would wrap to a negative coordinate.
        this.xMax = (short) (int) (this.unitsPerEm & 4294967295L);
        this.yMax = (short) (int) (this.unitsPerEm & 4294967295L);
        this.macStyle = 0;
        this.lowestRecPPEM = 6;
        this.fontDirectionHint = (short) 0;
        this.indexToLocFormat = (short) 1;
        this.glyphDataFormat = (short) 0;
    }

    HeadTable2(FontTableSource source, long checksum, long offset, long length) {
        super(source, checksum, offset, length);
    }

    public static String getTag() {
        return TAG;
    }

    /**
     * Returns the version field, read by readContent as a fixed-point value and 1.0 for a newly
     * built table.
     */
    public float getChecksum() {
        return this.version;
    }

    public int getFlags() {
        return this.flags;
    }

    void setFlags(int value) {
        this.flags = value;
    }

    /**
     * This getter and setChecksumAdjustment read and write fontRevision, the second fixed-point
     * value in the table.
     */
    public float getChecksumAdjustment() {
        return this.fontRevision;
    }

    void setChecksumAdjustment(float value) {
        this.fontRevision = value;
    }

    /**
     * Returns checkSumAdjustment, the unsigned 32-bit value that readContent reads right after the
     * two fixed-point fields.
     */
    public long getCreatedValue() {
        return this.checkSumAdjustment;
    }

    /**
     * Returns magicNumber, the unsigned 32-bit value that follows checkSumAdjustment in the table.
     */
    public long getModifiedValue() {
        return this.magicNumber;
    }

    public long getUnitsPerEm() {
        return this.unitsPerEm;
    }

    void setUnitsPerEm(long value) {
        this.unitsPerEm = value;
    }

    DateTime getCreatedDateTime() {
        return this.created;
    }

    /**
     * Converts the stored created timestamp to a java.util.Date through DateTime.toDate;
     * getModified does the same for the modified timestamp.
     */
    public Date getCreated() {
        return DateTime.toDate(getCreatedDateTime());
    }

    DateTime getModifiedDateTime() {
        return this.modified;
    }

    public Date getModified() {
        return DateTime.toDate(getModifiedDateTime());
    }

    public short getXMin() {
        return this.xMin;
    }

    void setXMin(short value) {
        this.xMin = value;
    }

    public short getYMin() {
        return this.yMin;
    }

    void setYMin(short value) {
        this.yMin = value;
    }

    public short getXMax() {
        return this.xMax;
    }

    void setXMax(short value) {
        this.xMax = value;
    }

    public short getYMax() {
        return this.yMax;
    }

    void setYMax(short value) {
        this.yMax = value;
    }

    public int getMacStyle() {
        return this.macStyle;
    }

    void setMacStyle(int value) {
        this.macStyle = value;
    }

    public int getLowestRecPPEM() {
        return this.lowestRecPPEM;
    }

    public short getFontDirectionHint() {
        return this.fontDirectionHint;
    }

    void setFontDirectionHint(short value) {
        this.fontDirectionHint = value;
    }

    public short getIndexToLocFormat() {
        return this.indexToLocFormat;
    }

    void setIndexToLocFormat(short value) {
        this.indexToLocFormat = value;
    }

    public short getGlyphDataFormat() {
        return this.glyphDataFormat;
    }

    @Override
    void readContent(BinaryReader reader) {
        // Masking keeps the offset as an unsigned 32-bit value, so an offset with its top bit set
        // does not turn into a negative seek position.
        reader.seek(getOffset() & 4294967295L);
        this.version = reader.readFixed();
        this.fontRevision = reader.readFixed();
        this.checkSumAdjustment = reader.readUInt32();
        this.magicNumber = reader.readUInt32();
        // Unsigned 16-bit fields are masked with 65535, so they land in the int or long field as 0
        // to 65535 instead of as negative numbers.
        this.flags = reader.readUInt16() & 65535;
        this.unitsPerEm = reader.readUInt16() & 65535;
        this.created = reader.readMacDate(true).copy();
        this.modified = reader.readMacDate(true).copy();
        // The bounding box is four signed 16-bit values, so coordinates below zero keep their
        // sign.
        this.xMin = reader.readShort();
        this.yMin = reader.readShort();
        this.xMax = reader.readShort();
        this.yMax = reader.readShort();
        this.macStyle = reader.readUInt16() & 65535;
        this.lowestRecPPEM = reader.readUInt16();
        this.fontDirectionHint = reader.readInt16();
        this.indexToLocFormat = reader.readInt16();
        this.glyphDataFormat = reader.readInt16();
        super.readContent(reader);
    }

    @Override
    void readPaddedData(byte[][] paddedData, long[] offset, long[] length) {
        // checkSumAdjustment is the third field written below and comes after two 4-byte Fixed
        // values, so it starts 8 bytes into the serialized table.
        this.adjustmentOffset = 8L;
        // Only a standalone table of version 1.0 is rebuilt from its fields; any other version,
        // and any table that is not standalone, goes through the base class.
        if (isStandalone() && this.version == 1.0f) {
            MemoryStream2 ms = new MemoryStream2();
            try {
                BigEndianWriter writer = new BigEndianWriter(ms, true);
                try {
                    // The write order matches the read order in readContent field for field, so a
                    // table written here parses back to the same values.
                    writer.writeFixed(this.version);
                    writer.writeFixed(this.fontRevision);
                    writer.writeUInt32Alias(this.checkSumAdjustment);
                    writer.writeUInt32Alias(this.magicNumber);
                    writer.writeUShort(this.flags);
                    writer.writeUShort((int) (this.unitsPerEm & 4294967295L));
                    writer.writeMacDate(this.created.copy());
                    writer.writeMacDate(this.modified.copy());
                    writer.writeShortCopy(this.xMin);
                    writer.writeShortCopy(this.yMin);
                    writer.writeShortCopy(this.xMax);
                    writer.writeShortCopy(this.yMax);
                    writer.writeUShort(this.macStyle);
                    writer.writeUShort(this.lowestRecPPEM);
                    writer.writeShort(this.fontDirectionHint);
                    writer.writeShort(this.indexToLocFormat);
                    writer.writeShort(this.glyphDataFormat);
                    // completeRead receives the writer, the stream and the three arrays once every
                    // field is written; the finally blocks then dispose the writer before the
                    // stream, even when writing throws.
                    completeRead(writer, ms, paddedData, offset, length);
                } finally {
                    if (writer != null) {
                        writer.dispose();
                    }
                }
            } finally {
                if (ms != null) {
                    ms.dispose();
                }
            }
        } else {
            super.readPaddedData(paddedData, offset, length);
        }
    }

    /**
     * Flag type for the header's flags field, registered with EnumBase in a static initializer
     * with Integer as its underlying type; the private constructor keeps it from being
     * instantiated.
     */
    @FlagsAttribute2
    static final class HeadFlagsType extends EnumBase {
        static {
            EnumBase.register(new EnumBase.FlagsEnumInfo(HeadFlagsType.class, Integer.class) {
            });
        }

        private HeadFlagsType() {
        }
    }

    /**
     * Same registration as HeadFlagsType, here for the macStyle bits.
     */
    @FlagsAttribute2
    static final class HeadMacStyleType extends EnumBase {
        static {
            EnumBase.register(new EnumBase.FlagsEnumInfo(HeadMacStyleType.class, Integer.class) {
            });
        }

        private HeadMacStyleType() {
        }
    }
}
