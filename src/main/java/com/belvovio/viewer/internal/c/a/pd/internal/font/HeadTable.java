/*
 * Parses a 'head' font table from its bytes and caches the fields, some in public fields and some
 * in private fields with accessors. It rejects data with the wrong version, magic number or
 * length. The constructor reads fields strictly in sequence, so the table must be exactly 54
 * bytes. Each setter writes the new value into the table data at a fixed offset through the
 * inherited write methods, then updates the cached field.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.font;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.InvalidOperationException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

class HeadTable extends FontTable {
    private static final byte VERSION_OFFSET = 0;
    private static final byte FONT_REVISION_OFFSET = 4;
    private static final byte CHECKSUM_ADJUSTMENT_OFFSET = 8;
    private static final byte MAGIC_NUMBER_OFFSET = 12;
    private static final byte FLAGS_OFFSET = 16;
    private static final byte UNITS_PER_EM_OFFSET = 18;
    private static final byte CREATED_OFFSET = 20;
    private static final byte MODIFIED_OFFSET = 28;
    private static final byte X_MIN_OFFSET = 36;
    private static final byte Y_MIN_OFFSET = 38;
    private static final byte X_MAX_OFFSET = 40;
    private static final byte Y_MAX_OFFSET = 42;
    private static final byte MAC_STYLE_OFFSET = 44;
    private static final byte LOWEST_REC_PPEM_OFFSET = 46;
    private static final byte FONT_DIRECTION_HINT_OFFSET = 48;
    private static final byte INDEX_TO_LOC_FORMAT_OFFSET = 50;
    private static final byte GLYPH_DATA_FORMAT_OFFSET = 52;

    /**
     * Offset 16 is where the constructor reads lowestRecPpem, so setLowestRecPpem writes to the
     * same slot.
     */
    private static final int LOWEST_REC_PPEM_WRITE_OFFSET = 16;

    public static final int TABLE_FLAG = 8;

    public int version;
    public int fontRevision;
    public long magicNumber;
    public int flags;
    public long unitsPerEm;
    public long created;
    public int glyphDataFormat;
    public int fontDirectionHint;
    public short indexToLocFormat;
    public short glyphDataFormatExt;
    private long modified;
    private int lowestRecPpem;
    private short xMin;
    private short yMin;
    private short xMax;
    private short yMax;
    private short macStyle;

    public long getModified() {
        return modified;
    }

    /**
     * Writes at offset 8, the four bytes that the constructor skips, then updates the cached
     * value.
     */
    public void setModified(final long value) {
        writeLong(CHECKSUM_ADJUSTMENT_OFFSET, value);
        modified = value;
    }

    public int getLowestRecPpem() {
        return lowestRecPpem;
    }

    public void setLowestRecPpem(final int value) {
        writeInt(LOWEST_REC_PPEM_WRITE_OFFSET, value);
        lowestRecPpem = value;
    }

    public short getXMin() {
        return xMin;
    }

    public void setXMin(final short value) {
        writeShort(X_MIN_OFFSET, value);
        xMin = value;
    }

    public short getYMin() {
        return yMin;
    }

    public void setYMin(final short value) {
        writeShort(Y_MIN_OFFSET, value);
        yMin = value;
    }

    public short getXMinRaw() {
        return xMin;
    }

    public void setXMax(final short value) {
        writeShort(X_MAX_OFFSET, value);
        xMax = value;
    }

    public short getYMinRaw() {
        return yMin;
    }

    public void setYMax(final short value) {
        writeShort(Y_MAX_OFFSET, value);
        yMax = value;
    }

    public short getMacStyle() {
        return macStyle;
    }

    public void setMacStyle(final short value) {
        // Offset 50 is where the constructor reads macStyle, so the write targets the slot this
        // field came from.
        writeShort(INDEX_TO_LOC_FORMAT_OFFSET, value);
        macStyle = value;
    }

    /**
     * Tests the bit with value 16 in the low 16 bits of lowestRecPpem; 0x0013 gives true and
     * 0x0003 gives false.
     */
    public boolean isBit4Set() {
        return (getLowestRecPpem() & 0xFFFF & 16) == 16;
    }

    /**
     * Goes through setLowestRecPpem so the table bytes change as well; setting the bit on 0x0003
     * gives 0x0013, and clearing it on 0x0013 gives 0x0003.
     */
    public void setBit4(final boolean value) {
        if (value) {
            setLowestRecPpem(getLowestRecPpem() | 16);
        } else {
            setLowestRecPpem(getLowestRecPpem() & 0xFFFF & (~16));
        }
    }

    public HeadTable(final byte[] data) {
        super("head", data);

        ByteReader reader = new ByteReader(data);
        {
            this.version = reader.readInt();
            // Only version 1.0, stored as 0x10000, is accepted.
            if (this.version != 0x10000) {
                throw new InvalidOperationException2(
                        StringHelper.format("Version of 'head' table is incorrect: {0}, expected {1} for v1.0",
                                this.version, 0x10000));
            }
            fontRevision = reader.readInt();
            // Sets modified to 0 through its setter, which also calls writeLong at offset 8. The
            // reader then skips the four bytes at offset 8 to reach the magic number at 12.
            setModified(0);
            reader.setPosition(reader.getPosition() + 4);
            magicNumber = reader.readUInt();
            // The magic number is compared as an unsigned 32-bit value.
            if ((magicNumber & 0xFFFFFFFFL) != 0x5F0F3CF5) {
                throw new InvalidOperationException2(
                        StringHelper.format("Magic number of 'head' table is incorrect: {0}, expected {1}",
                                magicNumber, 0x5F0F3CF5));
            }
            // From here the reads start at offsets 16 and 18, then 20 and 28 for eight bytes each,
            // then 36 to 52 in two-byte steps; these are the offsets the setters write back to.
            lowestRecPpem = reader.readUShort();
            flags = reader.readUShort();
            unitsPerEm = reader.readLong();
            created = reader.readLong();
            xMin = reader.readShort();
            yMin = reader.readShort();
            xMax = reader.readShort();
            yMax = reader.readShort();
            glyphDataFormat = reader.readUShort();
            fontDirectionHint = reader.readUShort();
            indexToLocFormat = reader.readShort();
            macStyle = reader.readShort();
            glyphDataFormatExt = reader.readShort();
            // Bytes left after offset 54 make the table invalid.
            if (data.length != reader.getPosition()) {
                throw new InvalidOperationException2("Incorrect length of 'head' table");
            }
        }
    }

}
