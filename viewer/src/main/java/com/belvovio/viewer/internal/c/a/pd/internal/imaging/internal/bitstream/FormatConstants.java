package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.bitstream;

/**
 * Each LittleEndian constant holds the same four bytes as its tag, reversed. It is what a
 * little-endian 32-bit read of the tag bytes returns.
 */
public final class FormatConstants {

    /* "RIFF" tag. */
    public static final int riffTag = 0x52494646;
    /* "WEBP" tag. */
    public static final int webpTag = 0x57454250;
    /* "RIFF" tag in reversed byte order. */
    public static final int riffTagLittleEndian = 0x46464952;
    /* "WEBP" tag in reversed byte order. */
    public static final int webpTagLittleEndian = 0x50424557;
    public static final short valueShort32 = 32;
    public static final short valueShort16 = 16;
    public static final short valueShort8 = 8;
    public static final short valueShort4 = 4;
    public static final short valueShort2 = 2;

    private FormatConstants() {
    }

}
