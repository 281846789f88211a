/*
 * Parses a v1.0 'head' table, rejecting a wrong version, a wrong magic number, or any length other
 * than the 54 bytes the reads consume. Each setter writes the new value into the table bytes at
 * the offset the constructor read that field from and then updates the cached field, so the two
 * stay in step.
 */
package com.belvovio.viewer.internal.c.a.cd.g.fontformat;

import com.belvovio.viewer.internal.exceptions2.InvalidOperationException2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;

public class HeadTable extends FontTable {
    /**
     * Table version, 65536 (0x00010000) for v1.0.
     */
    public int version;

    public int fontRevision;

    private long checkSumAdjustment;

    /**
     * Expected to be 0x5F0F3CF5.
     */
    public long magicNumber;

    /**
     * A set of flags.
     */
    private int flags;

    public int unitsPerEm;

    public long created;

    public long modified;

    private short xMin;

    private short yMin;

    private short xMax;

    private short yMax;

    public int reserved1;

    public int reserved2;

    public short macStyle;

    private short lowestRecPpem;

    public short fontDirectionHint;

    public final void setCheckSumAdjustment(long value) {
        // Offset 8 follows the 4-byte version and the 4-byte fontRevision.
        writeLong(8, value);
        this.checkSumAdjustment = value;
    }

    /**
     * @return A set of flags.
     */
    public final int getFlags() {
        return flags;
    }

    public final void setFlags(int value) {
        writeInt(16, value);
        this.flags = value;
    }

    public final void setXMin(short value) {
        writeShort(36, value);
        this.xMin = value;
    }

    /**
     * @return the yMin
     */
    public final short getYMin() {
        return yMin;
    }

    public final void setYMin(short value) {
        writeShort(38, value);
        this.yMin = value;
    }

    public final void setXMax(short value) {
        writeShort(40, value);
        this.xMax = value;
    }

    public final void setYMax(short value) {
        writeShort(42, value);
        this.yMax = value;
    }

    public final void setLowestRecPpem(short value) {
        writeShort(50, value);
        this.lowestRecPpem = value;
    }

    /**
     * Sets or clears bit 4 (0x0010) of the flags.
     *
     * @param value whether the bit is set
     */
    public final void setFlag4(boolean value) {
        // Only the low 16 bits are kept; flags 0x000B becomes 0x001B when the bit is set, and
        // 0x001B goes back to 0x000B when it is cleared.
        if (value)
            setFlags((int) (((getFlags() & 0xFFFF) | 0x0010) & 0xFFFF));
        else
            setFlags((int) ((getFlags() & 0xFFFF) & ~0x0010 & 0xFFFF));
    }

    public HeadTable(byte[] data) {
        super("head", data);
        BigEndianReader reader = new BigEndianReader(data);
        this.version = reader.readInt32();
        if (this.version != 65536)
            throw new InvalidOperationException2(Strings.format("Version of 'head' table is incorrect: {0}, expected {1} for v1.0",
                    new Object[]{this.version, 65536}));
        this.fontRevision = reader.readInt32();
        // Zeroes the stored checksum adjustment and its cached copy; the reader then skips those 4
        // bytes instead of reading them.
        setCheckSumAdjustment(0L);
        reader.setPosition(reader.getPosition() + 4);
        this.magicNumber = reader.readUInt32();
        // Masking compares the field as unsigned; 1594834165 is 0x5F0F3CF5.
        if ((this.magicNumber & 0xFFFFFFFFL) != 1594834165)
            throw new InvalidOperationException2(Strings.format("Magic number of 'head' table is incorrect: {0}, expected {1}",
                    new Object[]{this.magicNumber, 1594834165}));
        // Fields are read in table order, and the reserved pair at offsets 44 and 46 sits between
        // yMax and macStyle, which is why lowestRecPpem is written at offset 50.
        this.flags = reader.readUInt16();
        this.unitsPerEm = reader.readUInt16();
        this.created = reader.readUInt64();
        this.modified = reader.readUInt64();
        this.xMin = reader.readInt16();
        this.yMin = reader.readInt16();
        this.xMax = reader.readInt16();
        this.yMax = reader.readInt16();
        this.reserved1 = reader.readUInt16();
        this.reserved2 = reader.readUInt16();
        this.macStyle = reader.readInt16();
        this.lowestRecPpem = reader.readInt16();
        this.fontDirectionHint = reader.readInt16();
        // Trailing bytes are rejected rather than ignored.
        if (data.length != reader.getPosition())
            throw new InvalidOperationException2("Incorrect length of 'head' table");
    }
}
