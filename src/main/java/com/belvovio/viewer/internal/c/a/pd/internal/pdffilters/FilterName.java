package com.belvovio.viewer.internal.c.a.pd.internal.pdffilters;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;

/**
 * Name of the filter.
 */
public final class FilterName extends EnumBase {
    /**
     * No filter.
     */
    public static final int NONE = 0;

    /**
     * Transforms binary data into hexadecimal.
     */
    public static final int ASCII_HEX_DECODE = 1;

    /**
     * Transforms binary data into text.
     */
    public static final int ASCII85_DECODE = 2;

    /**
     * LZW filter.
     */
    public static final int LZW_DECODE = 3;

    /**
     * Flate filter that implements zlib/deflate compression technique.
     */
    public static final int FLATE_DECODE = 4;

    /**
     * Run-length filter.
     */
    public static final int RUN_LENGTH_DECODE = 5;

    /**
     * CCITT fax filter (used with images).
     */
    public static final int CCITT_FAX_DECODE = 6;

    /**
     * Jbig2 filter.
     */
    public static final int JBIG2_DECODE = 7;

    /**
     * DCT filter.
     */
    public static final int DCT_DECODE = 8;

    /**
     * JPX filter.
     */
    public static final int JPX_DECODE = 9;

    /**
     * Crypt filter.
     */
    public static final int CRYPT = 10;

    static {
        // These are internal indices and are never written as numbers. Every registered name
        // except "None" matches the PDF filter name without its leading slash.
        EnumBase.register(new EnumBuilder(FilterName.class, Integer.class) {
            {
                add("None", NONE);
                add("ASCIIHexDecode", ASCII_HEX_DECODE);
                add("ASCII85Decode", ASCII85_DECODE);
                add("LZWDecode", LZW_DECODE);
                add("FlateDecode", FLATE_DECODE);
                add("RunLengthDecode", RUN_LENGTH_DECODE);
                add("CCITTFaxDecode", CCITT_FAX_DECODE);
                add("JBIG2Decode", JBIG2_DECODE);
                add("DCTDecode", DCT_DECODE);
                add("JPXDecode", JPX_DECODE);
                add("Crypt", CRYPT);
            }
        });
    }

    /**
     * Never instantiated. The class only holds the int constants and their registered names.
     */
    private FilterName() {}
}
