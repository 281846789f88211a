/*
 * Holds the encoding ids as plain int constants, usable as switch cases such as those in
 * getEncodingEntry. When the class loads, it registers a name for each value with EnumBase.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.encoding2;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;

final public class PdfEncodingId extends EnumBase {
    /**
     * Private, so the class serves only as a holder of its constants and is never instantiated.
     */
    private PdfEncodingId() {
    }

    public static final int standard = 0;
    public static final int macRoman = 1;
    public static final int winAnsi = 2;
    public static final int pdfDoc = 3;
    public static final int macExpert = 4;
    public static final int macOsRoman = 5;
    public static final int bigEndian = 6;
    public static final int bigEndianNoBom = 7;
    public static final int differences = 8;
    public static final int cMap = 9;
    public static final int symbol = 10;
    public static final int zapfDingbats = 11;
    public static final int none = 12;

    static {
        // Each addValue pairs a name with the long form of the matching constant, so a new id
        // needs both a constant and an addValue carrying the same number.
        EnumBase.register(new EnumBase.EnumBuilder(PdfEncodingId.class, Integer.class) {
            {
                addValue("StandardEncoding", 0L);
                addValue("MacRomanEncoding", 1L);
                addValue("WinAnsiEncoding", 2L);
                addValue("PDFDocEncoding", 3L);
                addValue("MacExpertEncoding", 4L);
                addValue("MacOsRomanEncoding", 5L);
                addValue("BigEndianEncoding", 6L);
                addValue("BigEndianEncodingWoBOM", 7L);
                addValue("DifferencesEncoding", 8L);
                addValue("CMapEncoding", 9L);
                addValue("SymbolEncoding", 10L);
                addValue("ZapfDingbatsEncoding", 11L);
                addValue("None", 12L);
            }
        });
    }
}
