package com.belvovio.viewer.internal.c.a.e.a.text;

public class Endian
{
    /**
     * Reverses an <c>uint</c> from big endian to little endian or vice versa.
     *
     * @param value The <c>uint</c> to reverse.
     * @return The reversed value.
     */
    public static int reverseInt(/*unsigned*/ int value)
    {
        // Masking to 32 bits keeps sign extension out of the upper half, and the cast back
        // restores the signed int. For example, 0x12345678 becomes 0x78563412.
        return (int)reverseLong(value & 0x0000_0000_ffff_ffffL);
    }

    /**
     * Reverses an <c>ulong</c> from big endian to little endian or vice versa.
     * @param value The <c>ulong</c> to reverse.
     * @return The reversed value.
     */
    public static long reverseLong(long value)
    {
        // Swaps only the low four bytes. Any upper 32 bits of the input are dropped, and the
        // result always lies in 0..0xFFFFFFFF.
        return ((value & 0x0000_0000_ffff_ffffL & 0x0000_0000_0000_00ffL & 0x0000_0000_ffff_ffffL) << 24 |
                (value & 0x0000_0000_ffff_ffffL & 0x0000_0000_0000_ff00L & 0x0000_0000_ffff_ffffL) <<  8 |
                (value & 0x0000_0000_ffff_ffffL & 0x0000_0000_00ff_0000L & 0x0000_0000_ffff_ffffL) >>  8 |
                (value & 0x0000_0000_ffff_ffffL & 0x0000_0000_ff00_0000L & 0x0000_0000_ffff_ffffL) >> 24)
                & 0x0000_0000_ffff_ffffL;
    }

    /**
     * Reverses a <c>ushort</c> from big endian to little endian or vice versa.
     *
     * @param value The <c>ushort</c> to reverse.
     * @return The reversed value.
     */
    public static short reverseShort(short value)
    {
        // The mask turns a negative short into its unsigned value before the swap, so
        // (short)0xFF00 becomes 0x00FF.
        return (short)reverseUnsignedShort(value & 0x0_ffff);
    }

    /**
     * Reverses a <c>ushort</c> from big endian to little endian or vice versa.
     *
     * @param value The <c>ushort</c> to reverse.
     * @return The reversed value.
     */
    public static int reverseUnsignedShort(/*unsigned*/ int value)
    {
        // Swaps the two low bytes and discards any higher bits. For example, 0x1234 becomes
        // 0x3412.
        return (value & 255) << 8 | (value & 65280) >> 8;
    }
}
