/*
 * Maps font charset identifiers to Windows code page numbers and recognises byte-order marks at
 * the start of text data. getCodePage looks the charset up in a fixed table and falls back to the
 * caller's default. detectEncoding tries known preambles in a fixed order against the first bytes
 * and reports the matching Encoding2 along with the preamble length, so the caller can skip those
 * bytes. The preamble and encoding arrays are parallel, static and shared by every call.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.util;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArrayUtil;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary3;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.Encoding2;

public class Encodings {

    public final static int codePageMarker = 2;
    public final static int codePage437 = 437;
    public final static int codePage850 = 850;
    public final static int unicode = 1200;
    public final static int unicodeBig = 1201;
    public final static int windows1252 = 1252;
    public final static int macRoman = 10000;
    public final static int utf32 = 12000;
    public final static int utf32Big = 12001;
    public final static int utf7Code = 65000;
    public final static int utf8 = 65001;

    /**
     * Keys are charset values from font data and values are code pages; any key absent here falls
     * back to the default in getCodePage. The table is filled once in the anonymous subclass's
     * initializer.
     */
    private final static Dictionary3<Integer, Integer> codePageMap = new Dictionary3<Integer, Integer>(){{
        addItem(0, windows1252);
        addItem(1, windows1252);
        addItem(0x4D, macRoman); /* Apple Roman */
        addItem(0x4E, 10001); /* Macintosh Japanese */
        addItem(0x4F, 10003); /* Macintosh Korean */
        addItem(0x50, 10008);
        addItem(0x51, 10002);
        addItem(0x53, 10005); /* Macintosh Hebrew */
        addItem(0x54, 10004);
        addItem(0x55, 10006);
        addItem(0x56, 10081);
        addItem(0x57, 10021); /* Macintosh Thai */
        addItem(0x58, 10029); /* Macintosh Central European */
        addItem(0x59, 10007); /* Macintosh Cyrillic */
        addItem(0x80, 932); /* Japanese; JIS 208/212 */
        addItem(0x81, 949); /* Korean Hangul */
        addItem(0x82, 1361); /* Korean Johab */
        addItem(0x86, 936); /* Chinese Simplified */
        addItem(0x88, 950); /* Chinese Traditional */
        addItem(0xA1, 1253); /* Greek */
        addItem(0xA2, 1254); /* Turkish */
        addItem(0xA3, 1258); /* Vietnamese */
        addItem(0xB1, 1255); /* Hebrew */
        addItem(0xB2, 1256); /* Arabic */
        addItem(0xBA, 1257); /* Baltic */
        addItem(0xCC, 1251); /* Cyrillic */
        addItem(0xDE, 874); /* Thai */
        addItem(0xEE, 1250); /* Eastern European */
        addItem(0xFE, 437); /* PC 437 */
        addItem(0xFF, codePage850); /* OEM 850 */
    }};

    /// Gets Windows code page for the font charset.
    public static int getCodePage(int charset, int defaultCodePage) {
        // tryGetValue fills this one-slot out parameter on a hit; on a miss defaultCodePage is
        // returned. Example: charset 0xA1 yields 1253, while charset 0x99 yields defaultCodePage.
        Integer[] cpr = new Integer[]{0};
        if (codePageMap.tryGetValue(charset, cpr))
            return cpr[0];
        else
            return defaultCodePage;
    }

    private static final byte[] utf7Preamble = { 0x2B, 0x2F, 0x76, 0x38, 0x2D };
    private static final byte[] utf8Preamble = { (byte)0xEF, (byte)0xBB, (byte)0xBF };
    private static final byte[] utf16Preamble = { (byte)0xFF, (byte)0xFE };//LE
    private static final byte[] utf16BigPreamble = { (byte)0xFE, (byte)0xFF };//BE
    private static final byte[] utf32Preamble = { (byte)0xFF, (byte)0xFE, 0x00, 0x00 }; //LE
    private static final byte[] utf32BigPreamble = { 0x00, 0x00, (byte)0xFE, (byte)0xFF }; //BE

    /**
     * Order matters because the loop stops at the first match: the UTF-32 little-endian mark must
     * come before UTF-16 little-endian, since FF FE is a prefix of FF FE 00 00. Each index must
     * line up with the same index in encodings.
     */
    private static final byte[][] preambles = {
            utf8Preamble, utf7Preamble, utf32Preamble, utf32BigPreamble, utf16Preamble, utf16BigPreamble,
    };

    /**
     * Parallel to preambles: entry i is returned when preambles[i] matches.
     */
    private static final Encoding2[] encodings = {
            Encoding2.getUtf8(), Encoding2.getUtf7(), Encoding2.getUtf32(),
            Encoding2.getEncoding(utf32Big),
            Encoding2.getUnicode(), Encoding2.getUnicodeBig(),
    };

    /// <summary>
    /// Detects text file encoding by scanning BOM in file beginning.
    /// </summary>
    public static Encoding2 detectEncoding(byte[] a, int preambleSize, int[] outPreablmeSize) {
        Encoding2 encoding = null;
        // Reset first so that a miss reports a preamble size of 0 alongside a null result.
        outPreablmeSize[0] = 0;
        for (int i = 0; i < ArrayUtil.getDimension(preambles, 1, true).getLength() && encoding == null; i++) {
            byte[] premable = preambles[i];

            int size = premable.length;
            // Preambles longer than preambleSize are never tested, so the caller bounds how many
            // bytes of a are read; preambleSize must not exceed a.length.
            if (size > preambleSize)
                continue;
            boolean equals = true;
            for (int j = 0; j < size; j++) {
                if (premable[j] != a[j]) {
                    equals = false;
                    break;
                }
            }

            // Example: bytes FF FE 41 00 with preambleSize 4: UTF-8 fails, UTF-7 is skipped as
            // five bytes long, UTF-32 LE fails at byte 2, UTF-32 BE fails and UTF-16 LE matches,
            // giving Unicode with size 2.
            if (equals) {
                encoding = encodings[i];
                outPreablmeSize[0] = size;
            }
        }
        return encoding;
    }

    /**
     * Returns the stored array that detectEncoding matches against, not a copy, so its contents
     * must stay unchanged.
     */
    public static byte[] getUtf7Preamble() {
        return utf7Preamble;
    }
}
