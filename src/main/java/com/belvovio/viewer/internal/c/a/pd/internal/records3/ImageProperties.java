/*
 * Holds an image header made of a version, a plane count fixed at 1, a data size, twenty single
 * bytes and three counts; only the plane count setter validates its input, and nothing links the
 * counts or data size to each other.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.records3;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;

public final class ImageProperties extends RecordBase
{

    /**
     * Short fields are signed 16-bit, so values above 32767 read back negative unless masked with
     * 0xFFFF.
     */
    private short version;
    /**
     * Stays 0 until setPlaneCount succeeds, since 0 is the field default and the setter allows
     * only 1.
     */
    private short planeCount;
    /**
     * Not checked against any other field; a negative or oversized value is stored as given.
     */
    private int dataSize;

    /**
     * The twenty byte fields are independent and default to 0; Java bytes are signed, so 0x80 to
     * 0xFF read back as -128 to -1 and need masking with 0xFF for unsigned use.
     */
    private byte byte1;
    private byte byte2;
    private byte byte3;
    private byte byte4;
    private byte byte5;
    private byte byte6;
    private byte byte7;
    private byte byte8;
    private byte byte9;
    private byte byte10;
    private byte byte11;
    private byte byte12;
    private byte byte13;
    private byte byte14;
    private byte byte15;
    private byte byte16;
    private byte byte17;
    private byte byte18;
    private byte byte19;
    private byte byte20;

    /**
     * The three counts are plain ints with no range check; a negative value is kept as given.
     */
    private int count1;
    private int count2;
    private int count3;

    /**
     * Returns the version exactly as set, or 0 by default.
     */
    public short getVersion()
    {
        return version;
    }

    public void setVersion(short value)
    {
        version = value;
    }

    public short getPlaneCount()
    {
        return planeCount;
    }

    public void setPlaneCount(short value)
    {
        // Any value but 1, including 0, throws ArgumentOutOfRangeException and leaves the field
        // unchanged.
        if (value != 1)
        {
            throw new ArgumentOutOfRangeException("value");
        }

        planeCount = value;
    }

    public int getDataSize()
    {
        return dataSize;
    }

    public void setDataSize(int value)
    {
        // Stored as given, with no check against the byte fields or counts.
        dataSize = value;
    }

    public byte getByte1()
    {
        return byte1;
    }

    /**
     * This and every other byte setter below stores the value without validation.
     */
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

    public byte getByte4()
    {
        return byte4;
    }

    public void setByte4(byte value)
    {
        byte4 = value;
    }

    public byte getByte5()
    {
        return byte5;
    }

    public void setByte5(byte value)
    {
        byte5 = value;
    }

    public byte getByte6()
    {
        return byte6;
    }

    public void setByte6(byte value)
    {
        byte6 = value;
    }

    public byte getByte7()
    {
        return byte7;
    }

    public void setByte7(byte value)
    {
        byte7 = value;
    }

    public byte getByte8()
    {
        return byte8;
    }

    public void setByte8(byte value)
    {
        byte8 = value;
    }

    public byte getByte9()
    {
        return byte9;
    }

    public void setByte9(byte value)
    {
        byte9 = value;
    }

    public byte getByte10()
    {
        return byte10;
    }

    public void setByte10(byte value)
    {
        byte10 = value;
    }

    public byte getByte11()
    {
        return byte11;
    }

    public void setByte11(byte value)
    {
        byte11 = value;
    }

    public byte getByte12()
    {
        return byte12;
    }

    public void setByte12(byte value)
    {
        byte12 = value;
    }

    public byte getByte13()
    {
        return byte13;
    }

    public void setByte13(byte value)
    {
        byte13 = value;
    }

    public byte getByte14()
    {
        return byte14;
    }

    public void setByte14(byte value)
    {
        byte14 = value;
    }

    public byte getByte15()
    {
        return byte15;
    }

    public void setByte15(byte value)
    {
        byte15 = value;
    }

    public byte getByte16()
    {
        return byte16;
    }

    public void setByte16(byte value)
    {
        byte16 = value;
    }

    public byte getByte17()
    {
        return byte17;
    }

    public void setByte17(byte value)
    {
        byte17 = value;
    }

    public byte getByte18()
    {
        return byte18;
    }

    public void setByte18(byte value)
    {
        byte18 = value;
    }

    public byte getByte19()
    {
        return byte19;
    }

    public void setByte19(byte value)
    {
        byte19 = value;
    }

    public byte getByte20()
    {
        return byte20;
    }

    public void setByte20(byte value)
    {
        byte20 = value;
    }

    public int getCount1()
    {
        return count1;
    }

    public void setCount1(int value)
    {
        count1 = value;
    }

    public int getCount2()
    {
        return count2;
    }

    public void setCount2(int value)
    {
        count2 = value;
    }

    public int getCount3()
    {
        return count3;
    }

    public void setCount3(int value)
    {
        count3 = value;
    }
}
