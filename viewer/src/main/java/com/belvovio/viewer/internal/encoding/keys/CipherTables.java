/*
 * Holds three parallel rows of 14 bytes. Rows 0 and 1 drive KeyGenerator2's encoder choice and
 * ProductEncoder's character mixing, and row 2 supplies the map keys, so all indices must stay
 * below 14.
 */
package com.belvovio.viewer.internal.encoding.keys;

public class CipherTables
{
    public static final byte[][] tables = {
            new byte[]{(byte)0xAD, (byte)0xCF, (byte)0x9B, (byte)0xBE, (byte)0x3A, (byte)0x27, (byte)0x37, (byte)0x64, (byte)0x55, (byte)0xC2, (byte)0xF3, (byte)0x22, (byte)0x19, (byte)0xD6},
            new byte[]{(byte)0x3F, (byte)0x0E, (byte)0x5D, (byte)0x6A, (byte)0x2C, (byte)0xA1, (byte)0x8E, (byte)0x1F, (byte)0x17, (byte)0xF0, (byte)0x12, (byte)0xA2, (byte)0x93, (byte)0xE9},
            new byte[]{(byte)0x08, (byte)0x11, (byte)0x6B, (byte)0xFD, (byte)0xCC, (byte)0x78, (byte)0x49, (byte)0x1A, (byte)0x2B, (byte)0xBC, (byte)0x8D, (byte)0xDE, (byte)0xEF, (byte)0x56}};
}
