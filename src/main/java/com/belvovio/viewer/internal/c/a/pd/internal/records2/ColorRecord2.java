/*
 * Holds four raw bytes that are read and written in the same fixed order, four bytes in all, and
 * renders them as a hex string. The read and write overrides mirror each other, so a value that is
 * read writes back unchanged.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.records2;

import com.belvovio.viewer.internal.c.a.pd.internal.clipping2.AbstractMlWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.BinaryWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

public class ColorRecord2 extends AbstractMlWriter
{
    private byte byte0;
    private byte byte1;
    private byte byte2;
    private byte byte3;

    public byte getByte0()
    {
        return byte0;
    }

    public void setByte0(byte value)
    {
        byte0 = value;
    }

    public byte getByte1()
    {
        return byte1;
    }

    public void setByte1(byte value)
    {
        byte1 = value;
    }

    public byte getByte2()
    {
        return byte2;
    }

    public void setByte2(byte value)
    {
        byte2 = value;
    }

    public byte getByte3()
    {
        return byte3;
    }

    public void setByte3(byte value)
    {
        byte3 = value;
    }

    /**
     * Reads the four bytes in field order. This order must match writeBinary so that each byte
     * keeps its place in a round trip.
     */
    @Override
    protected void writeText(BinaryReader reader)
    {
        this.setByte0(reader.readByte());
        this.setByte1(reader.readByte());
        this.setByte2(reader.readByte());
        this.setByte3(reader.readByte());
    }

    @Override
    protected void writeBinary(BinaryWriter writer)
    {
        // Writes the bytes in the order writeText reads them. Swapping any two of these calls
        // would exchange those bytes when the record is read back.
        writer.writeByte(this.getByte0());
        writer.writeByte(this.getByte1());
        writer.writeByte(this.getByte2());
        writer.writeByte(this.getByte3());
    }

    // hex string of the bytes; the fourth byte is left out when skipByte3 is set
    public String formatHex(boolean skipByte3)
    {
        // Each byte goes through the x2 specifier as two hex digits. For bytes 0x0a, 0x1b, 0x2c
        // and 0x3d the result is 0a1b2c with skipByte3 set, and 0a1b2c3d otherwise.
        if (skipByte3)
        {
            return StringHelper.format("{0:x2}{1:x2}{2:x2}", new Object[]{this.getByte0(), this.getByte1(), this.getByte2()});
        }
        else
        {
            return StringHelper.format("{0:x2}{1:x2}{2:x2}{3:x2}", new Object[]{this.getByte0(), this.getByte1(), this.getByte2(), this.getByte3()});
        }
    }
}
