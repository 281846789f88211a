/*
 * Maps character-set numbers to code page numbers and detects a text encoding from a leading byte
 * signature. The static table is filled once at class load and is only read afterwards, through
 * getCodePageOrDefault. detectEncoding compares the start of a buffer with each signature in turn
 * and reports both the encoding and the signature length, so a caller can skip those bytes before
 * decoding.
 */
package com.belvovio.viewer.internal.c.a.i.internal.binary;

import com.belvovio.viewer.internal.c.a.i.internal.collections.Hashtable2;
import com.belvovio.viewer.internal.text.encodings.Encoding2;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;

public final class CodePages {

    public static final int CODE_2 = 2;

    public static final int IBM_437 = 437;
    public static final int IBM_850 = 850;

    public static final int UTF_16_LE = 1200;
    public static final int UTF_16_BE = 1201;

    public static final int WINDOWS_1252 = 1252;

    public static final int MAC_ROMAN = 10000;

    public static final int UTF_32_LE = 12000;
    public static final int UTF_32_BE = 12001;

    public static final int UTF_7 = 65000;
    public static final int UTF_8 = 65001;

    /**
     * Keys are character-set numbers and values are code page numbers; two keys, 0 and 1, share
     * 1252.
     */
    private static final Hashtable2 encodingMap = new Hashtable2();

    static {
        encodingMap.add(0, 1252);
        encodingMap.add(1, 1252);
        encodingMap.add(77, 10000);
        encodingMap.add(78, 10001);
        encodingMap.add(79, 10003);
        encodingMap.add(80, 10008);
        encodingMap.add(81, 10002);
        encodingMap.add(83, 10005);
        encodingMap.add(84, 10004);
        encodingMap.add(85, 10006);
        encodingMap.add(86, 10081);
        encodingMap.add(87, 10021);
        encodingMap.add(88, 10029);
        encodingMap.add(89, 10007);
        encodingMap.add(128, 932);
        encodingMap.add(129, 949);
        encodingMap.add(130, 1361);
        encodingMap.add(134, 936);
        encodingMap.add(136, 950);
        encodingMap.add(161, 1253);
        encodingMap.add(162, 1254);
        encodingMap.add(163, 1258);
        encodingMap.add(177, 1255);
        encodingMap.add(178, 1256);
        encodingMap.add(186, 1257);
        encodingMap.add(204, 1251);
        encodingMap.add(222, 874);
        encodingMap.add(238, 1250);
        encodingMap.add(254, 437);
        encodingMap.add(255, 850);
    }

    public static int getCodePageOrDefault(int charSet, int defaultCode) {
        Object value = encodingMap.getItem(charSet);
        // An unmapped charSet returns defaultCode: for example (0, 850) gives 1252, but (2, 850)
        // gives 850.
        return (value != null) ? TypeHelper.castTo(value, int.class) : defaultCode;
    }

    public static Encoding2 detectEncoding(byte[] bytes, int count, int[] bomLength) {
        Encoding2 enc = null;
        // bomLength must hold at least one element; it stays 0, and null is returned, when nothing
        // matches.
        bomLength[0] = 0;

        for (int i = 0; i < bomSignatures.length && enc == null; i++) {
            byte[] bomTest = bomSignatures[i];
            int bomTestLength = bomTest.length;
            // A signature longer than count is skipped, so a two-byte buffer can only match the
            // UTF-16 signatures; bytes must hold at least count elements.
            if (bomTestLength <= count) {
                boolean byteEquals = true;
                for (int ci = 0; ci < bomTestLength; ci++) {
                    if ((0xFF & bomTest[ci]) != (0xFF & bytes[ci])) {
                        byteEquals = false;
                        break;
                    }
                }

                // Example: EF BB BF 41 with count 4 yields the UTF-8 encoding and a bomLength of
                // 3.
                if (byteEquals) {
                    enc = bomEncodings[i];
                    bomLength[0] = bomTestLength;
                }
            }
        }
        return enc;
    }

    private static final byte[] UTF7_BOM = {0x2B, 0x2F, 0x76, 0x38, 0x2D}; // +/v8-
    private static final byte[] UTF8_BOM = {(byte) 0xef, (byte) 0xbb, (byte) 0xbf}; // ï»¿
    private static final byte[] UTF16LE_BOM = {(byte) 0xFF, (byte) 0xFE}; // ÿþ
    private static final byte[] UTF16BE_BOM = {(byte) 0xFE, (byte) 0xFF};

    private static final byte[][] bomSignatures = new byte[][]{ // to check in this order
            UTF8_BOM,
            UTF7_BOM,
            UTF16LE_BOM,
            UTF16BE_BOM,
    };

    /**
     * Entries pair by index with bomSignatures, so both arrays must be reordered or extended
     * together.
     */
    private static final Encoding2[] bomEncodings = new Encoding2[]{
            Encoding2.getUtf8(),
            Encoding2.getUtf7(),
            Encoding2.getUtf16Le(),
            Encoding2.getUtf16Be(),
    };

    /**
     * Returns the same array that detectEncoding compares against, so callers must not modify its
     * contents.
     */
    public static byte[] getUtf7Bom() {
        return UTF7_BOM;
    }

    private CodePages() {
    }
}
