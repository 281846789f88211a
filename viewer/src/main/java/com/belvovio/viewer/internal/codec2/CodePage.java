package com.belvovio.viewer.internal.codec2;

/**
 * Code page.
 */
public enum CodePage {
    /**
     * \0..\u007f; control codes are not changed when mapping to Unicode.
     */
    ASCII(20127, "US-ASCII", "us-ascii"),
    
    /**
     * Unicode (UTF-7).
     */
    UTF7(65000, "UTF-7", "utf-7"),
    
    /**
     * Unicode (UTF-8).
     */
    UTF8(65001, "UTF-8", "utf-8"),
    
    /**
     * Unicode (UTF-8) without byte order mark.
     */
    UTF8NoBOM(65001, "UTF-8", "utf-8"),
    
    /**
     * Unicode (UTF-16 little endian).
     */
    UNICODE(1200, "UTF-16LE", "utf-16"),
    
    /**
     * Unicode (Big endian).
     */
    BIG_ENDIAN_UNICODE(1201, "UTF-16BE", "unicodeFFFE"),
    
    /**
     * \0..\u00ff; control codes are not changed when mapping to Unicode.
     */
    ISO_8859_1(28591, "ISO-8859-1", "iso-8859-1"),
    
    /**
     * Central European.
     */
    ISO_8859_2(28592, "ISO-8859-2", "iso-8859-2"),
    
    /**
     * Southern European.
     */
    ISO_8859_3(28593, "ISO-8859-3", "iso-8859-3"),
    
    /**
     * Baltic.
     */
    ISO_8859_4(28594, "ISO-8859-4", "iso-8859-4"),
    
    /**
     * Cyrillic.
     */
    ISO_8859_5(28595, "ISO-8859-5", "iso-8859-5"),
    
    /**
     * Arabic.
     */
    ISO_8859_6(28596, "ISO-8859-6", "iso-8859-6"),
    
    /**
     * Greek.
     */
    ISO_8859_7(28597, "ISO-8859-7", "iso-8859-7"),
    
    /**
     * Hebrew (Visual order).
     */
    ISO_8859_8(28598, "ISO-8859-8", "iso-8859-8"),
    
    /**
     * Turkish.
     */
    ISO_8859_9(28599, "ISO-8859-9", "iso-8859-9"),
    
    /**
     * Baltic.
     */
    ISO_8859_13(28603, "ISO-8859-13", "iso-8859-13"),
    
    /**
     * Western European (Latin 9).
     */
    ISO_8859_15(28605, "ISO-8859-15", "iso-8859-15"),
    
    /**
     * Cyrillic (DOS).
     */
    IBM866(866, "IBM866", "cp866"),
    
    /**
     * Cyrillic .
     */
    KOI8_R(20866, "KOI8-R", "koi8-r"),
    
    /**
     * Cyrillic .
     */
    KOI8_U(21866, "KOI8-U", "koi8-u"),
    
    /**
     * Central European (Windows).
     */
    WINDOWS_1250(1250, "windows-1250", "windows-1250"),
    
    /**
     * Cyrillic (Windows).
     */
    WINDOWS_1251(1251, "windows-1251", "windows-1251"),
    
    /**
     * Western European .
     */
    WINDOWS_1252(1252, "windows-1252", "Windows-1252"),
    
    /**
     * Greek (Windows).
     */
    WINDOWS_1253(1253, "windows-1253", "windows-1253"),
    
    /**
     * Turkish (Windows).
     */
    WINDOWS_1254(1254, "windows-1254", "windows-1254"),
    
    /**
     * Hebrew (Windows).
     */
    WINDOWS_1255(1255, "windows-1255", "windows-1255"),
    
    /**
     * Arabic (Windows).
     */
    WINDOWS_1256(1256, "windows-1256", "windows-1256"),
    
    /**
     * Baltic (Windows).
     */
    WINDOWS_1257(1257, "windows-1257", "windows-1257"),
    
    /**
     * Vietnamese (Windows).
     */
    WINDOWS_1258(1258, "windows-1258", "windows-1258"),
    
    /**
     * Japanese (Shift-JIS).
     */
    SHIFT_JIS(932, "Windows-31J", "iso-2022-jp"),
    
    /**
     * Japanese (EUC).
     */
    EUC_JP(51932, "EUC-JP", "euc-jp"),
    
    /**
     * Japanese (JIS).
     */
    ISO_2022_JP(50220, "x-windows-50220", "iso-2022-jp"),
    
    /**
     * Japanese (JIS-Allow 1 byte Kana).
     */
    ISO_2022_JP1(50221, "x-windows-50221", "iso-2022-jp"),
    
    /**
     * Japanese (JIS-Allow 1 byte Kana-SO/SI).
     */
    ISO_2022_JP2(50222, "ISO-2022-JP", "iso-2022-jp"),
    
    /**
     * Chinese Simplified (GB2312).
     */
    GB2312(936, "x-mswin-936", "gb2312"),
    
    /**
     * Chinese Simplified alias for gb2312.
     */
    GB(936, "gb2312", "gb2312"),
    
    /**
     * Chinese Traditional (Big5).
     */
    Big5(950, "x-windows-950", "big5"),
    
    /**
     * Chinese Simplified (GB18030).
     */
    GB18030(54936, "GB18030", "GB18030"),
    
    /**
     * Korean .
     */
    KS_C_5601_1987(949, "x-windows-949", "ks_c_5601-1987"),
    
    /**
     * Korean (Johab).
     */
    Johab(1361, "x-Johab", "ks_c_5601-1987"),
    
    /**
     * Korean (EUC).
     */
    EUC_KR(51949, "EUC-KR", "euc-kr"),
    
    /**
     * Korean (ISO).
     */
    ISO_2022_KR(50225, "ISO-2022-KR", "euc-kr"),
    
    /**
     * Thai (Windows).
     */
    MS874(874, "x-windows-874", "windows-874"),
    
    /**
     * Western European (Mac).
     */
    MAC_OS_ROMAN(10000, "MacRoman", "macintosh"),
    
    /**
     * Japanese (Mac).
     */
    MAC_Japanese(10001, "x-JISAutoDetect", "x-JISAutoDetect");
    
    /**
     * The code page number.
     */
    public final int codePageNumber;
    
    /**
     * The canonical name for APIs that accept web names.
     */
    public final String webName;
    
    /**
     * The canonical name for APIs that refer to HTML entities
     */
    public final String htmlName;

    /**
     * values() already returns a new array; the clone also leaves callers free to change the
     * result.
     */
    public static CodePage[] copyValues() {
        CodePage[] copy = values().clone();
        return copy;
    }

    /**
     * Field values are not unique across constants. UTF8 and UTF8NoBOM share all three. GB2312 and
     * GB share number 936. htmlName "iso-2022-jp" is used by SHIFT_JIS and all three ISO_2022_JP
     * constants. "ks_c_5601-1987" is used by KS_C_5601_1987 and Johab. "euc-kr" is used by EUC_KR
     * and ISO_2022_KR. A lookup by number or htmlName that takes the first hit therefore depends
     * on declaration order. UNICODE pairs webName "UTF-16LE" with htmlName "utf-16". webName holds
     * names Java charsets recognise, such as "Windows-31J" and "x-windows-950".
     */
    CodePage(int codePageNumber, String webName, String htmlName) {
        this.codePageNumber = codePageNumber;
        this.webName = webName;
        this.htmlName = htmlName;
    }
}
