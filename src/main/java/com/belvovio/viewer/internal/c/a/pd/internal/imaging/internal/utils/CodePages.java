package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.utils;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.conversion.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.collections.AttributeMap;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.encodings.TextEncodingFactory;

public final class CodePages {
    public static final int CODE_PAGE_2 = 2;
    public static final int CODE_PAGE_437 = 437;
    public static final int CODE_PAGE_850 = 850;
    public static final int CODE_PAGE_1200 = 1200;
    public static final int CODE_PAGE_1201 = 1201;
    public static final int CODE_PAGE_1252 = 1252;
    public static final int CODE_PAGE_10000 = 10000;
    public static final int CODE_PAGE_12000 = 12000;
    public static final int CODE_PAGE_12001 = 12001;
    public static final int CODE_PAGE_65000 = 65000;
    public static final int CODE_PAGE_65001 = 65001;

    private static final AttributeMap codePageMap = new AttributeMap();

    private static final byte[] UTF7_SIGNATURE = {0x2B, 0x2F, 0x76, 0x38, 0x2D};
    private static final byte[] UTF8_BOM = {(byte) 0xEF, (byte) 0xBB, (byte) 0xBF};
    private static final byte[] UTF16LE_BOM = {(byte) 0xFF, (byte) 0xFE};
    private static final byte[] UTF16BE_BOM = {(byte) 0xFE, (byte) 0xFF};

    /**
     * BOM_ENCODINGS must follow the same index order; detectBom pairs the two arrays by position.
     */
    private static final byte[][] BOM_SIGNATURES = {
            UTF8_BOM,
            UTF7_SIGNATURE,
            UTF16LE_BOM,
            UTF16BE_BOM
    };

    private static final TextEncodingFactory[] BOM_ENCODINGS = new TextEncodingFactory[]{
            TextEncodingFactory.getUtf8(),
            TextEncodingFactory.getUtf7(),
            TextEncodingFactory.getUnicode(),
            TextEncodingFactory.getBigEndianUnicode()
    };

    static {
        // Keys are charSet values and values are Windows code page numbers; 0 and 1 both map to
        // 1252.
        codePageMap.put(0, 1252);  //default, ANSI Latin 1; Western European (Windows)
        codePageMap.put(1, 1252); //default, ANSI Latin 1; Western European (Windows)
        codePageMap.put(77, 10000); //Mac Roman; Western European (Mac)
        codePageMap.put(78, 10001); //Mac Shift Jis; Japanese (Mac)
        codePageMap.put(79, 10003); //Mac Hangul; Korean (Mac)
        codePageMap.put(80, 10008); //Mac GB2312; Chinese Simplified (Mac)
        codePageMap.put(81, 10002); //Mac Big5; Chinese Traditional (Mac)
        codePageMap.put(83, 10005); //Mac Hebrew; Hebrew (Mac)
        codePageMap.put(84, 10004); //Mac Areabic; Arabic (Mac)
        codePageMap.put(85, 10006); //Mac Greek; Greek (Mac)
        codePageMap.put(86, 10081); //Mac Turkish; Turkish (Mac)
        codePageMap.put(87, 10021); //Mac Thai; Thai (Mac)
        codePageMap.put(88, 10029); //Mac East Europe; Latin 2 (Mac)
        codePageMap.put(89, 10007); //Mac Ilyrillic; Cyrillic (Mac)
        codePageMap.put(128, 932);   //CP932; Japanese (Shift-JIS)
        codePageMap.put(129, 949);   //CP949; Korean
        codePageMap.put(130, 1361);  //CP1361; Korean (Johab)
        codePageMap.put(134, 936);   //CP936; Chinese Simplified (GB2312)
        codePageMap.put(136, 950);   //CP950; Chinese Traditional (Big5)
        codePageMap.put(161, 1253);  //CP1253; Greek
        codePageMap.put(162, 1254);  //CP1254; Turkish
        codePageMap.put(163, 1258);  //CP1258; Vietnamese
        codePageMap.put(177, 1255);  //CP1255; Hebrew
        codePageMap.put(178, 1256);  //CP1256; Arabic
        codePageMap.put(186, 1257);  //CP1257; Baltic
        codePageMap.put(204, 1251);  //CP1251; Cyrillic
        codePageMap.put(222, 874);   //CP874; Thai
        codePageMap.put(238, 1250);  //CP1250; Eastern European
        codePageMap.put(254, 437);   //CP437; MS-DOS United States
        codePageMap.put(255, 850);   //CP850; MS-DOS Latin 1
    }

    private CodePages() {
    }

    /**
     * Unknown charSet values return def unchanged.
     */
    public static int mapCodePage(int charSet, int def) {
        Object mapped = codePageMap.get(charSet);

        return mapped != null ? TypeHelper.castTo(mapped, int.class) : def;
    }

    /**
     * preambleSize is an out parameter: a single-element array, reset to 0 and set to the matched
     * BOM length. Only the first length bytes from index 0 are examined. Returns null when nothing
     * matches.
     */
    public static TextEncodingFactory detectBom(byte[] buffer, int length, int[] preambleSize) {
        TextEncodingFactory encoding = null;
        preambleSize[0] = 0;
        for (int i = 0; i < BOM_SIGNATURES.length && encoding == null; i++) {
            byte[] value = BOM_SIGNATURES[i];

            int bomSize = value.length;
            // A signature longer than the valid data is skipped, so a short buffer never matches a
            // longer BOM.
            if (bomSize > length)
                continue;

            boolean match = true;
            for (int j = 0; j < bomSize; j++)
                if ((value[j] & 0xff) != (buffer[j] & 0xff))  //always compare unsigned values
                {
                    match = false;
                    break;
                }

            if (match) {
                encoding = BOM_ENCODINGS[i];
                preambleSize[0] = bomSize;
            }
        }

        return encoding;
    }

    /**
     * Returns the shared array itself; a caller that modifies it changes what detectBom matches.
     */
    public static byte[] getUtf7Signature() {
        return UTF7_SIGNATURE;
    }
}
