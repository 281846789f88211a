/*
 * Declares the PDF stream filter kinds as int constants and registers each one under its PDF
 * filter name with EnumBase, so a numeric code and its name can be matched through that registry.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.filters8;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;

public final class FilterName extends EnumBase {
    public static final int NONE = 0;
    public static final int ASCII_HEX_DECODE = 1;
    public static final int ASCII85_DECODE = 2;
    public static final int LZW_DECODE = 3;
    public static final int FLATE_DECODE = 4;
    public static final int RUN_LENGTH_DECODE = 5;
    public static final int CCITT_FAX_DECODE = 6;
    public static final int JBIG2_DECODE = 7;
    public static final int DCT_DECODE = 8;
    public static final int JPX_DECODE = 9;
    public static final int CRYPT = 10;

    /**
     * Private so the class is never instantiated; callers use the int constants directly.
     */
    private FilterName() {
    }

    static {
        // Each registered number must equal the constant of the same kind, for example
        // "FlateDecode" with 4 for FLATE_DECODE. Changing only one side breaks the mapping.
        EnumBase.register(new EnumBase.Definition(FilterName.class, Integer.class) {
            {
                this.addValue("None", 0L);
                this.addValue("ASCIIHexDecode", 1L);
                this.addValue("ASCII85Decode", 2L);
                this.addValue("LZWDecode", 3L);
                this.addValue("FlateDecode", 4L);
                this.addValue("RunLengthDecode", 5L);
                this.addValue("CCITTFaxDecode", 6L);
                this.addValue("JBIG2Decode", 7L);
                this.addValue("DCTDecode", 8L);
                this.addValue("JPXDecode", 9L);
                this.addValue("Crypt", 10L);
            }
        });
    }
}
