/*
 * Reads a fixed-layout font head record from a BinaryReader into public final fields and writes
 * them back in the same order through writeTo. Only the padding can be changed after construction.
 */
package com.belvovio.viewer.internal.pdf.objects3;

public class FontHeadTable extends ObjectBuilder
{
    /**
     * Read as a long; only its low 32 bits are checked against 0x10000.
     */
    public final long version;

    public final short fontRevision;

    public final short checksumAdjustment;

    public final short magicNumber;

    public final int flags;

    public final short unitsPerEm;

    public final short xMin;

    public final short yMin;

    public final short xMax;

    public final short yMax;

    public final short macStyle;

    public final short lowestRecPpem;

    public final short fontDirectionHint;

    public final short indexToLocFormat;

    public final short glyphDataFormat;

    public final short reserved;

    /**
     * Read as an unsigned int but written back as its low 16 bits.
     */
    private int padding;

    public int getPadding()
    {
        return padding;
    }
    public void setPadding(int value)
    {
        padding = value;
    }

    public FontHeadTable(BinaryReader stream)
        throws Exception
    {
        super();

        version = stream.readLong();
        // Any other value in the low 32 bits throws UnsupportedOperationException before any later
        // field is read.
        if ((version & 0xffffffffL) != 0x10000)
        {
            throw new UnsupportedOperationException("Unsupported font head version.");
        }

        fontRevision = stream.readShort();
        checksumAdjustment = stream.readShort();
        magicNumber = stream.readShort();
        // Read as an unsigned int; writeTo writes only its low 16 bits.
        flags = stream.readUnsignedInt();
        unitsPerEm = stream.readShort();
        xMin = stream.readShort();
        yMin = stream.readShort();
        xMax = stream.readShort();
        yMax = stream.readShort();
        macStyle = stream.readShort();
        lowestRecPpem = stream.readShort();
        fontDirectionHint = stream.readShort();
        indexToLocFormat = stream.readShort();
        glyphDataFormat = stream.readShort();
        reserved = stream.readShort();
        this.setPadding(stream.readUnsignedInt());
    }

    @Override
    public void writeTo(PdfDataWriter writer)
        throws Exception
    {
        // Same field order as the constructor. flags and padding are written as 16-bit values,
        // while all other short fields keep their full width.
        writer.writeLong(version);
        writer.writeShort(fontRevision);
        writer.writeShort(checksumAdjustment);
        writer.writeShort(magicNumber);
        writer.writeShort(flags & 0xffff);
        writer.writeShort(unitsPerEm);
        writer.writeShort(xMin);
        writer.writeShort(yMin);
        writer.writeShort(xMax);
        writer.writeShort(yMax);
        writer.writeShort(macStyle);
        writer.writeShort(lowestRecPpem);
        writer.writeShort(fontDirectionHint);
        writer.writeShort(indexToLocFormat);
        writer.writeShort(glyphDataFormat);
        writer.writeShort(reserved);
        writer.writeShort(this.getPadding() & 0xffff);
    }
}
