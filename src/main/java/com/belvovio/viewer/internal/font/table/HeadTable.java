/*
 * Parses the font header table from a FontDataReader into public fields, reading each value in a
 * fixed sequence. Only version 1.0 is accepted.
 */
package com.belvovio.viewer.internal.font.table;

import com.belvovio.viewer.internal.core.shared.text.common.NotSupportedException2;
import com.belvovio.viewer.internal.core.shared.text.engine.util.FontDataReader;

public class HeadTable extends FontTable {
    public long version;
    public short flags;
    public short unitsPerEm;
    public short xMin;
    public short yMin;
    public short xMax;
    public short yMax;
    public int checksumAdjustment;
    public short macStyle;
    public short lowestRecPpem;
    public short fontDirectionHint;
    public short indexToLocFormat;
    public short glyphDataFormat;
    public short reserved1;
    public short reserved2;
    public short reserved3;
    public int fontRevision;

    public HeadTable(FontDataReader reader)
    {
        version = reader.readUInt32();
        // The version is read unsigned and masked to 32 bits; anything other than 0x00010000, the
        // 16.16 fixed value 1.0, throws NotSupportedException2 before any other field is read.
        if ((version & 0xffffffffL) != 65536) {
            throw new NotSupportedException2("Unsupported font head version.");
        }

        // Each read advances the reader, so moving or removing one line shifts every field after
        // it.
        flags = reader.readInt16();
        unitsPerEm = reader.readInt16();
        xMin = reader.readInt16();
        checksumAdjustment = reader.readUInt16();
        yMin = reader.readInt16();
        xMax = reader.readInt16();
        yMax = reader.readInt16();
        macStyle = reader.readInt16();
        lowestRecPpem = reader.readInt16();
        fontDirectionHint = reader.readInt16();
        indexToLocFormat = reader.readInt16();
        glyphDataFormat = reader.readInt16();
        reserved1 = reader.readInt16();
        reserved2 = reader.readInt16();
        reserved3 = reader.readInt16();
        fontRevision = reader.readUInt16();
    }

}
