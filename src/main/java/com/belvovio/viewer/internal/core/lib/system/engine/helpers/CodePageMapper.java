/*
 * Maps a character-set number to a code-page number through a table filled once in the static
 * initializer. When the number has no entry, the caller's default is returned instead. The table
 * is private and only toCodePage reads it, so its entries do not change after class loading. The
 * class also holds six byte signatures and six encoding providers, listed at matching positions.
 */
package com.belvovio.viewer.internal.core.lib.system.engine.helpers;

import com.belvovio.viewer.internal.c.a.t.b.fv.a.decoding.CryptoProvider;
import com.belvovio.viewer.internal.collections7.Dictionary2;

public class CodePageMapper {
    /**
     * Keys are character-set numbers and values are code-page numbers; keys 0 and 1 both map to
     * 1252, so two inputs can give the same page.
     */
    private static final Dictionary2<Integer, Integer> codePageMap;
    private static final byte[] SIGNATURE_UTF7 = new byte[]{43, 47, 118, 56, 45};
    private static final byte[] SIGNATURE_UTF8 = new byte[]{-17, -69, -65};
    private static final byte[] SIGNATURE_UTF16LE = new byte[]{-1, -2};
    private static final byte[] SIGNATURE_UTF16BE = new byte[]{-2, -1};
    /**
     * SIGNATURE_UTF32LE begins with the same two bytes as SIGNATURE_UTF16LE, and in SIGNATURES it
     * is placed ahead of that shorter array.
     */
    private static final byte[] SIGNATURE_UTF32LE = new byte[]{-1, -2, 0, 0};
    private static final byte[] SIGNATURE_UTF32BE = new byte[]{0, 0, -2, -1};

    private static final byte[][] SIGNATURES = new byte[][]{SIGNATURE_UTF8, SIGNATURE_UTF7, SIGNATURE_UTF32LE, SIGNATURE_UTF32BE, SIGNATURE_UTF16LE, SIGNATURE_UTF16BE};
    private static final CryptoProvider[] ENCODINGS = new CryptoProvider[]{CryptoProvider.getUtf8(), CryptoProvider.getUtf7(), CryptoProvider.getUtf32(), CryptoProvider.getEncoding(12001), CryptoProvider.getUnicode(), CryptoProvider.getBigEndianUnicode()};

    static {
        // Each key is added once; a key left out, such as 2 or 82, makes toCodePage return its
        // default instead.
        codePageMap = new Dictionary2<Integer, Integer>();
        codePageMap.addItem(Integer.valueOf(0), Integer.valueOf(1252));
        codePageMap.addItem(Integer.valueOf(1), Integer.valueOf(1252));
        codePageMap.addItem(Integer.valueOf(77), Integer.valueOf(10000));
        codePageMap.addItem(Integer.valueOf(78), Integer.valueOf(10001));
        codePageMap.addItem(Integer.valueOf(79), Integer.valueOf(10003));
        codePageMap.addItem(Integer.valueOf(80), Integer.valueOf(10008));
        codePageMap.addItem(Integer.valueOf(81), Integer.valueOf(10002));
        codePageMap.addItem(Integer.valueOf(83), Integer.valueOf(10005));
        codePageMap.addItem(Integer.valueOf(84), Integer.valueOf(10004));
        codePageMap.addItem(Integer.valueOf(85), Integer.valueOf(10006));
        codePageMap.addItem(Integer.valueOf(86), Integer.valueOf(10081));
        codePageMap.addItem(Integer.valueOf(87), Integer.valueOf(10021));
        codePageMap.addItem(Integer.valueOf(88), Integer.valueOf(10029));
        codePageMap.addItem(Integer.valueOf(89), Integer.valueOf(10007));
        codePageMap.addItem(Integer.valueOf(128), Integer.valueOf(932));
        codePageMap.addItem(Integer.valueOf(129), Integer.valueOf(949));
        codePageMap.addItem(Integer.valueOf(130), Integer.valueOf(1361));
        codePageMap.addItem(Integer.valueOf(134), Integer.valueOf(936));
        codePageMap.addItem(Integer.valueOf(136), Integer.valueOf(950));
        codePageMap.addItem(Integer.valueOf(161), Integer.valueOf(1253));
        codePageMap.addItem(Integer.valueOf(162), Integer.valueOf(1254));
        codePageMap.addItem(Integer.valueOf(163), Integer.valueOf(1258));
        codePageMap.addItem(Integer.valueOf(177), Integer.valueOf(1255));
        codePageMap.addItem(Integer.valueOf(178), Integer.valueOf(1256));
        codePageMap.addItem(Integer.valueOf(186), Integer.valueOf(1257));
        codePageMap.addItem(Integer.valueOf(204), Integer.valueOf(1251));
        codePageMap.addItem(Integer.valueOf(222), Integer.valueOf(874));
        codePageMap.addItem(Integer.valueOf(238), Integer.valueOf(1250));
        codePageMap.addItem(Integer.valueOf(254), Integer.valueOf(437));
        codePageMap.addItem(Integer.valueOf(255), Integer.valueOf(850));
    }

    /**
     * Looks the character set up in codePageMap, and on a hit tryGetValue fills the one-element
     * array; toCodePage(204, 1252) returns 1251, while toCodePage(2, 1252) finds no entry and
     * returns 1252.
     */
    public static int toCodePage(int characterSet, int defaultCodePage) {
        // The starting 0 is only a placeholder slot for tryGetValue to overwrite on a hit.
        Integer[] codePage = new Integer[]{0};
        if (codePageMap.tryGetValue(Integer.valueOf(characterSet), codePage)) {
            return codePage[0].intValue();
        }
        return defaultCodePage;
    }
}
