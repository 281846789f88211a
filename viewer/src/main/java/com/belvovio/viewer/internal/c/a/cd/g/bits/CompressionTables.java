/*
 * Holds two public 16-byte tables as static constants.
 */
package com.belvovio.viewer.internal.c.a.cd.g.bits;

public class CompressionTables {
    /**
     * final fixes only the array reference, so any caller can still change the bytes in either
     * table.
     */
    public static final byte[] tableA = new byte[] {(byte) 0x8D, (byte) 0xA1, (byte) 0xC4, (byte) 0xB8, (byte) 0xC4
            , (byte) 0xA9, (byte) 0xF8, (byte) 0xC5, (byte) 0xC0, (byte) 0xDC, (byte) 0xF4, (byte) 0x5F, (byte) 0xE7
            , (byte) 0xCF, (byte) 0xB6, (byte) 0x8A};
    public static final byte[] tableB = new byte[] {(byte) 0x72, (byte) 0x5E, (byte) 0x3B, (byte) 0x47, (byte) 0x3B
            , (byte) 0x56, (byte) 0x07, (byte) 0x3A, (byte) 0x3F, (byte) 0x23, (byte) 0x0B, (byte) 0xA0, (byte) 0x18
            , (byte) 0x30, (byte) 0x49, (byte) 0x75};
}
