/*
 * Parses and writes back the font header table. The constructor reads the fields in stream order
 * and rejects every version except 1.0. write emits the 32-bit version and then each field as a
 * 16-bit value, in the same order the constructor reads them, so a read followed by a write gives
 * the same field layout.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.font3;

import com.belvovio.viewer.internal.shaded.vendor.pd.internal.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.shaded.vendor.pd.internal.imaging.internal.binary.DataReader;
import com.belvovio.viewer.internal.shaded.vendor.pd.internal.imaging.internal.binary.DataWriter;

public class HeadTable extends FontTable {
    /**
     * Fixed version number, 0x00010000 for version 1.0.
     */
    public long version;
    public short fontRevisionMajor;
    public short fontRevisionMinor;
    public int checksumAdjustment;
    public short magicNumber;
    public short headFlags;
    public short unitsPerEm;
    public short createdHigh;
    public short createdLow;
    public short modifiedHigh;
    public short modifiedLow;
    public short xMin;
    public short yMin;
    public short xMax;
    public short yMax;
    public short macStyle;
    public int lowestRecPpem;

    public HeadTable(DataReader dataReader) {
        version = dataReader.readUInt32();
        // The mask compares the low 32 bits as an unsigned value. Any version other than
        // 0x00010000 throws NotSupportedException after only the four version bytes have been
        // consumed.
        if ((version & 0xFFFFFFFFL) != 0x00010000L) {
            throw new NotSupportedException("Unsupported font head version.");
        }
        fontRevisionMajor = dataReader.readInt16();
        fontRevisionMinor = dataReader.readInt16();
        magicNumber = dataReader.readInt16();
        // checksumAdjustment and lowestRecPpem are read unsigned into an int, so 0xFFFF becomes
        // 65535, and they are masked back to 16 bits on write.
        checksumAdjustment = dataReader.readUInt16();
        headFlags = dataReader.readInt16();
        unitsPerEm = dataReader.readInt16();
        // Each timestamp is kept as two 16-bit halves and written back without being combined.
        createdHigh = dataReader.readInt16();
        createdLow = dataReader.readInt16();
        modifiedHigh = dataReader.readInt16();
        modifiedLow = dataReader.readInt16();
        xMin = dataReader.readInt16();
        yMin = dataReader.readInt16();
        xMax = dataReader.readInt16();
        yMax = dataReader.readInt16();
        macStyle = dataReader.readInt16();
        lowestRecPpem = dataReader.readUInt16();
    }

    @Override
    public void write(DataWriter dataWriter) {
        // The write order mirrors the constructor's read order; changing one without the other
        // shifts every later field.
        dataWriter.writeUInt32(version);
        dataWriter.writeUInt16(fontRevisionMajor);
        dataWriter.writeUInt16(fontRevisionMinor);
        dataWriter.writeUInt16(magicNumber);
        dataWriter.writeUInt16(checksumAdjustment & 0xFFFF);
        dataWriter.writeUInt16(headFlags);
        dataWriter.writeUInt16(unitsPerEm);
        dataWriter.writeUInt16(createdHigh);
        dataWriter.writeUInt16(createdLow);
        dataWriter.writeUInt16(modifiedHigh);
        dataWriter.writeUInt16(modifiedLow);
        dataWriter.writeUInt16(xMin);
        dataWriter.writeUInt16(yMin);
        dataWriter.writeUInt16(xMax);
        dataWriter.writeUInt16(yMax);
        dataWriter.writeUInt16(macStyle);
        dataWriter.writeUInt16(lowestRecPpem & 0xFFFF);
    }
}
