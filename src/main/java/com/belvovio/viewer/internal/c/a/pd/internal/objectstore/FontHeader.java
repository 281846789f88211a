/*
 * Holds a copy of the header values that TrueTypeFontBuilder.buildFont writes into its buffer, and
 * writeTo emits them again through a BinaryWriter in the order the builder wrote them. The builder
 * leaves reserved and reservedArray unset. writeTo loops over metricValues, metricIndices and
 * reservedArray, so each of them must be non-null before it is called.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.objectstore;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.BinaryWriter;

public class FontHeader
{
    public long totalSize;
    public long dataLength;
    public long version;
    public long flags;
    /**
     * The panose bytes read from the table stored under TableTag.OS2; their length is whatever
     * that table returns.
     */
    public byte[] headBytes;
    public byte defaultByte;
    public byte flagByte;
    /**
     * Set by the builder from the table's weight class value, masked to unsigned 32 bits.
     */
    public long glyphCount;
    public int tableCount;
    public int reserved;
    /**
     * Four values, the table's unicode ranges 1 to 4, each masked to unsigned 32 bits.
     */
    public long[] metricValues;
    /**
     * Two values, code page ranges 1 and 2, masked the same way.
     */
    public long[] metricIndices;
    public long checksum;
    public long[] reservedArray;
    public int reservedShort1;
    /**
     * Low 16 bits of nameBytes1's length, the same value the builder writes as its prefix; the
     * other three name pairs follow this pattern.
     */
    public int nameLength1;
    public byte[] nameBytes1;
    public int reservedShort2;
    public int nameLength2;
    public byte[] nameBytes2;
    public int reservedShort3;
    public int nameLength3;
    public byte[] nameBytes3;
    public int reservedShort4;
    public int nameLength4;
    public byte[] nameBytes4;
    public int reservedShort5;
    public int reservedShort6;

    public void writeTo(BinaryWriter writer)
    {
        writer.writeLong(totalSize);
        writer.writeLong(dataLength);
        writer.writeLong(version);
        writer.writeLong(flags);
        writer.writeBytes(headBytes);
        writer.writeByte(defaultByte);
        writer.writeByte(flagByte);
        writer.writeLong(glyphCount);
        writer.writeInt(tableCount);
        writer.writeInt(reserved);
        for (long value : metricValues)
        {
            writer.writeLong(value);
        }
        for (long value : metricIndices)
        {
            writer.writeLong(value);
        }
        writer.writeLong(checksum);
        for (long value : reservedArray)
        {
            writer.writeLong(value);
        }
        writer.writeInt(reservedShort1);
        writer.writeInt(nameLength1);
        // Name bytes are written only when the low 16 bits of the recorded length are nonzero, so
        // an empty name adds just its two int fields.
        if ((nameLength1 & 0xFFFF) != 0)
        {
            writer.writeBytes(nameBytes1);
        }
        writer.writeInt(reservedShort2);
        writer.writeInt(nameLength2);
        if ((nameLength2 & 0xFFFF) != 0)
        {
            writer.writeBytes(nameBytes2);
        }
        writer.writeInt(reservedShort3);
        writer.writeInt(nameLength3);
        if ((nameLength3 & 0xFFFF) != 0)
        {
            writer.writeBytes(nameBytes3);
        }
        writer.writeInt(reservedShort4);
        writer.writeInt(nameLength4);
        if ((nameLength4 & 0xFFFF) != 0)
        {
            writer.writeBytes(nameBytes4);
        }
        writer.writeInt(reservedShort5);
        writer.writeInt(reservedShort6);
    }
}
