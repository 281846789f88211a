/*
 * Reads and writes a fixed 28-byte header: a 32-bit version, an unsigned 32-bit checksum, nine
 * signed 16-bit values, a flag byte and one trailing byte. Reading sizes the entries array from
 * the flag byte but leaves every slot null. Writing emits nothing past the trailing byte, so
 * entries are neither filled nor serialized by this class.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.records2;

import com.belvovio.viewer.internal.c.a.pd.internal.clipping2.AbstractMlWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArrayUtil;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.BinaryWriter;

/**
 *EmbeddedFontTable
 */
public class FontHeader extends AbstractMlWriter {
    /**
     *fttVersion
     */
    private int version;

    /**
     *ulCheckSumAdjustment
     */
    private long checksum;
    /**
     *abCheckSum
     */
    private short[] shortValues;
    /**
     *fSingleSubset
     */
    private boolean singleEntry;
    /**
     *fHasExtra
     */
    private boolean hasExtra;
    /**
     *fHasReserved
     */
    private boolean hasReserved;

    /**
     *Reserved
     */
    private byte trailerByte;

    /**
     * After a read this holds one slot when the single-entry bit is set and nine otherwise, and
     * every slot is null.
     */
    private EntryTable2[] entries;

    public boolean getHasExtra() {
        return hasExtra;
    }

    public void setHasExtra(boolean value) {
        hasExtra = value;
    }

    public EntryTable2[] getEntries() {
        return entries;
    }

    public void setEntries(EntryTable2[] value) {
        entries = value;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int value) {
        version = value;
    }

    public long getChecksum() {
        return checksum;
    }

    public void setChecksum(long value) {
        checksum = value;
    }

    public short[] getShortValues() {
        return shortValues;
    }

    public void setShortValues(short[] value) {
        shortValues = value;
    }

    public boolean getSingleEntry() {
        return singleEntry;
    }

    public void setSingleEntry(boolean value) {
        singleEntry = value;
    }

    public boolean getHasReserved() {
        return hasReserved;
    }

    public void setHasReserved(boolean value) {
        hasReserved = value;
    }


    @Override
    protected void writeText(BinaryReader reader) {
        version = reader.readInt32();
        checksum = reader.readUInt32();
        // A new nine-element array replaces any earlier one, so values set before the read are
        // lost.
        shortValues = new short[9];
        for (int i = 0; i < ArrayUtil.wrap(shortValues).getLength(); i++) {
            shortValues[i] = reader.readInt16();
        }
        // Only bits 0x01, 0x04 and 0x10 of this byte are kept, and any other bit comes back as
        // zero on write; for example, 0x17 is written as 0x15.
        byte b = reader.readByte();
        singleEntry = ((b & 0xFF) & 0x01) == 0x01;
        if (singleEntry) {
            entries = new EntryTable2[1];
        } else {
            entries = new EntryTable2[9];
        }
        hasExtra = ((b & 0xFF) & 0x04) == 0x04;
        hasReserved = ((b & 0xFF) & 0x10) == 0x10;
        trailerByte = reader.readByte();
    }

    @Override
    protected void writeBinary(BinaryWriter writer) {
        writer.writeInt32(version);
        writer.writeUInt32(checksum);

        // One value is written per element, so setting shortValues to another length changes the
        // record size, and a null array throws NullPointerException here.
        for (short item : shortValues) {
            writer.writeInt16(item);
        }

        // Rebuilds the flag byte from the three booleans only, using the same bit positions that
        // the reader tests.
        writer.writeByte((byte) (
                (singleEntry ? 0x01 : 0)
                        | (hasExtra ? 0x04 : 0)
                        | (hasReserved ? 0x10 : 0)));

        writer.writeByte(trailerByte);
    }
}
