/*
 * Validates, measures and decodes base64 text as a schema datatype. A static decode table is built
 * once from the 64-character alphabet, so isBase64Char can test a character with one array lookup.
 * measureLength uses that test to reject foreign characters and to compute the decoded byte count.
 * parseValue turns the string into bytes with StringEncoder and hands them to ByteRecord to
 * decode.
 */
package com.belvovio.viewer.internal.core.shared.platform.internal.xml;

import com.belvovio.viewer.internal.core.shared.platform.internal.codec.ByteRecord;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.CharHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.ElementBase;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.RuntimeType;
import com.belvovio.viewer.internal.core.shared.platform.internal.text.StringEncoder;

class Base64Type extends LexicalValueType {
    private static String alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";
    /**
     * Indexed by character code: each alphabet character maps to its position (0 to 63), and every
     * other slot holds 0xff, a value no position can take.
     */
    private static byte[] decodeTable;

    static {
        int len = alphabet.length();
        // 123 slots cover codes up to 'z' (122), the highest character in the alphabet;
        // isBase64Char guards the index with ch <= 'z'.
        decodeTable = new byte[123];
        for (int i = 0; i < decodeTable.length; i++) {
            decodeTable[i] = (byte) 0xff;
        }

        for (int i = 0; i < len; i++) {
            char ch = alphabet.charAt(i);
            decodeTable[ch] = (byte) i;
        }
    }

    @Override
    public int getTypeCode() {
        return 27;
    }

    @Override
    public RuntimeType getRuntimeType() {
        return TypeHelper.typeOf(byte[].class);
    }

    @Override
    public Object parseValue(String s, StringAtomizer atomizer, Polygon2 polygon) {
        byte[] buff = new StringEncoder().getBytes(s);
        ByteRecord sb = new ByteRecord();
        return sb.decode(buff, 0, buff.length);
    }

    @Override
    int measureLength(String s) {
        // Despite its name, this counts alphabet characters. Whitespace is skipped wherever it
        // appears, and any other character makes the whole value invalid (-1).
        int junkCount = 0;
        int padCount = 0;
        int len = s.length();

        for (int i = 0; i < len; i++) {
            char ch = s.charAt(i);
            if (CharHelper.isWhiteSpace(ch)) {
                continue;
            }
            if (isBase64Char(ch)) {
                junkCount++;
                continue;
            }
            if (isPadding(ch)) {
                padCount++;
                continue;
            }
            return -1;
        }

        if (padCount > 2) {
            return -1;
        }

        // Each pad shortens the last group of four: one '=' leaves 2 bytes, two leave 1.
        if (padCount > 0) {
            padCount = 3 - padCount;
        }

        // Worked: "QUJD" has 4 characters and no pad, giving 3; "QUI=" has 3 and 1 pad, giving
        // 3*0+2=2; "QQ==" has 2 and 2 pads, giving 0+1=1. Pads are counted wherever they appear.
        return 3 * (junkCount / 4) + padCount;
    }

    protected static boolean isPadding(char ch) {
        return ch == '=';
    }

    protected static boolean isBase64Char(char ch) {
        // The range check comes first, so characters above 'z' never index past the table.
        return (ch <= 'z' && decodeTable[ch] != (byte) 0xff);
    }

    @Override
    ElementBase parseValueType(String s, StringAtomizer atomizer, Polygon2 polygon) {
        Object obj = parseValue(s, atomizer, polygon);
        // The Marker receives the decoded result only when it is a String; any other result yields
        // a Marker built with null.
        return new Marker((obj instanceof String) ? (String) obj : null);
    }
}
