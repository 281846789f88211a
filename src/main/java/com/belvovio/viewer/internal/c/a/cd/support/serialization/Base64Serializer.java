/*
 * Decodes base64 text. A static table maps each alphabet character to its 6-bit value, parse packs
 * those values into bytes, and measureLength counts the decoded size or rejects bad characters and
 * excess padding.
 */
package com.belvovio.viewer.internal.c.a.cd.support.serialization;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.CharHelper;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.CloneableBase;

class Base64Serializer extends PatternFill {
    private static byte[] base64Lookup;
    private static String base64Alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";

    static {
        int alphaLen = base64Alphabet.length();
        // Sized 123 so that 'z', the highest alphabet character, is the last index; entries left
        // at -1 mark non-alphabet characters.
        base64Lookup = new byte[123];
        for (int i = 0; i < base64Lookup.length; i++) {
            base64Lookup[i] = -1;
        }
        for (int i2 = 0; i2 < alphaLen; i2++) {
            char ch = base64Alphabet.charAt(i2);
            base64Lookup[ch] = (byte) i2;
        }
    }

    @Override
    public int getKind() {
        return 27;
    }

    @Override
    public Object parse(String str, IndexField indexField, AbstractTextWalker abstractTextWalker) {
        // Decodes the base64 text into its binary data, skipping whitespace and '=' padding.
        int len = str.length();
        // Each four characters give at most three bytes, so this bound holds every decoded byte;
        // e.g. 8 characters allow 9.
        byte[] buf = new byte[(len * 3) / 4 + 3];
        int n = 0;
        int bits = 0;
        int acc = 0;
        for (int i = 0; i < len; i++) {
            char ch = str.charAt(i);
            if (isBase64Char(ch)) {
                // After the subtraction fewer than 8 bits stay pending, so acc >> bits yields the
                // next whole byte even once older bits shift out of the int; e.g. after two
                // characters 12 bits give one byte and 4 stay pending.
                acc = (acc << 6) | base64Lookup[ch];
                bits += 6;
                if (bits >= 8) {
                    bits -= 8;
                    buf[n++] = (byte) (acc >> bits);
                }
            }
        }
        byte[] result = new byte[n];
        System.arraycopy(buf, 0, result, 0, n);
        return result;
    }

    /**
     * Returns the number of bytes the text decodes to, or -1 if it is not valid.
     */
    @Override
    int measureLength(String str) {
        int padding = 0;
        int count = 0;
        int length = str.length();
        for (int i = 0; i < length; i++) {
            char ch = str.charAt(i);
            if (!CharHelper.isWhitespace(ch)) {
                if (!isBase64Char(ch)) {
                    if (isPadding(ch)) {
                        padding++;
                    } else {
                        return -1;
                    }
                } else {
                    count++;
                }
            }
        }
        if (padding > 2) {
            return -1;
        }
        if (padding > 0) {
            // Padding becomes the byte count of the last group: three alphabet characters and one
            // '=' give 0 + 2 = 2 bytes, two characters and two '=' give 1.
            padding = 3 - padding;
        }
        return ((count / 4) * 3) + padding;
    }

    protected static boolean isPadding(char ch) {
        return ch == '=';
    }

    protected static boolean isBase64Char(char ch) {
        // Tests the range first, so characters above 'z' never index past the table.
        return ch <= 'z' && base64Lookup[ch] != -1;
    }

    @Override
    CloneableBase parseItem(String str, IndexField indexField, AbstractTextWalker abstractTextWalker) {
        Object tmp = parse(str, indexField, abstractTextWalker);
        return new LightingSpec((tmp instanceof String ? (String) tmp : null));
    }
}
