/*
 * Holds ten independent byte values with plain getters and setters; no setter checks its input and
 * no value depends on another, so the fields can be filled in any order.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.records3;

public final class ByteProperties extends RecordBase
{

    /**
     * Each field reads 0 until its setter runs; Java bytes are signed, so a stored 0xFF reads back
     * as -1, and a caller wanting 0 to 255 must mask with 0xFF.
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
}
