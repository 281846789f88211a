/*
 * Defines the integer codes for PDF stream filter kinds. When the class loads, it registers each
 * code with its PDF filter name in the enum registry. The constants and the registered names run
 * from 0 to 11 in the same order as the names returned by FilterNames.getFilterName. The private
 * constructor means only the constants are ever used.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.filters4;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;

public final class FilterKind extends EnumBase
{
    public static final int NONE = 0;
    public static final int LZW_DECODE = 1;
    public static final int FLATE_DECODE = 2;
    public static final int ASCII_HEX_DECODE = 3;
    public static final int ASCII85_DECODE = 4;
    public static final int CCITT_FAX_DECODE = 5;
    public static final int RUN_LENGTH_DECODE = 6;
    public static final int JBIG2_DECODE = 7;
    public static final int DCT_DECODE = 8;
    public static final int JPX_DECODE = 9;
    public static final int CRYPT = 10;
    public static final int COMPOSITE = 11;
    
    private FilterKind() {
    }
    
    static {
        // Runs once when the class is initialised. Each long value passed to add must equal the
        // int constant with the same name above.
        EnumBase.register(new EnumBase.EnumBuilder(FilterKind.class, Integer.class) {
            {
                this.add("None", 0L);
                this.add("LZWDecode", 1L);
                this.add("FlateDecode", 2L);
                this.add("ASCIIHexDecode", 3L);
                this.add("ASCII85Decode", 4L);
                this.add("CCITTFaxDecode", 5L);
                this.add("RunLengthDecode", 6L);
                this.add("JBIG2Decode", 7L);
                this.add("DCTDecode", 8L);
                this.add("JPXDecode", 9L);
                this.add("Crypt", 10L);
                this.add("Composite", 11L);
            }
        });
    }
}
