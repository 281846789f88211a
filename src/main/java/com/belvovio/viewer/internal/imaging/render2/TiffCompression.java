package com.belvovio.viewer.internal.imaging.render2;

import com.belvovio.viewer.internal.sync.EnumBase;

/**
 * Defines the ways of compressing a bitmap image in TIFF file format
 */
public final class TiffCompression extends EnumBase {

    /**
     * No compression.
     */
    public static final int NONE = 1;
    /**
     * RLE compression.
     */
    public static final int RLE = 2;
    /**
     * LZW compression.
     */
    public static final int LZW = 5;
    /**
     * CCITT3 compression.
     */
    public static final int CCITT3 = 3;
    /**
     * CCITT4 compression.
     */
    public static final int CCITT4 = 4;
    /**
     * JPEG compression.
     */
    public static final int JPEG = 6;
    /**
     * Uses PackBits encoding.
     */
    public static final int PACK_BITS = 32773;

    static {
        // Registering maps the names below to their values when the class loads. TiffEncoder
        // accepts only five of them.
        register(new TiffCompressionInfo());
    }

    /**
     * No instances exist; callers pass the int constants.
     */
    private TiffCompression() {
    }

    private static final class TiffCompressionInfo extends PlainEnumInfo {
        TiffCompressionInfo() {
            super(TiffCompression.class, Integer.class);
            addConstant("None", NONE);
            addConstant("Rle", RLE);
            addConstant("Lzw", LZW);
            addConstant("Ccitt3", CCITT3);
            addConstant("Ccitt4", CCITT4);
            addConstant("Jpeg", JPEG);
            addConstant("PackBits", PACK_BITS);
        }
    }
}
