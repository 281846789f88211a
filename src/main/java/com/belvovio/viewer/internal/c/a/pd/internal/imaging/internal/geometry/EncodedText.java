/*
 * Helpers for text handling: two character-range tests, and three rewrites that expand escape
 * sequences and percent codes into characters. The escape rewrites loop in the same way. Each pass
 * finds the first remaining marker, inserts the replacement before it, then deletes the marker at
 * its shifted position, until none is left.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.geometry;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.Base64Codec;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.CharHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.Int32Helper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.MathUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.encodings.TextBuilder;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.encodings.TextEncodingFactory;

public final class EncodedText {

    private EncodedText() {}

    public static boolean isCjkChar(char chr) {
        // The char is widened to a long. A char never exceeds 65535, so the upper limit never
        // applies and every char from 19968 up counts.
        return (chr & 0xFFFFFFFFL) >= 19968L && (chr & 0xFFFFFFFFL) <= 195103L;
    }

    public static boolean containsHebrew(String text) {
        // Stops at the first char whose value falls in 1424 to 1535. An empty string returns
        // false, and a null one throws.
        for (int i = 0; i < text.length(); i++) {
            int codePoint = Base64Codec.toInt32(Character.valueOf(text.charAt(i)));
            if (codePoint >= 1424 && codePoint <= 1535) {
                return true;
            }
        }
        return false;
    }

    // Replaces each "\M+" escape (marker, one digit, four hex digits) with the bytes decoded in the given code page.
    public static String replaceEncodedSegments(String text, String code) {
        while (true) {
            if (!StringUtils.contains(text, "\\M+")) {
                return text;
            }

            // The hex starts 4 past the marker, skipping the 3-char marker and the digit after it.
            // Its 4 hex digits give 2 bytes.
            int index = StringUtils.indexOf(text, "\\M+", (short) 4) + 4;
            byte[] bytes = hexToBytes(StringUtils.substring(text, index, 4));

            // The bytes are decoded with the encoding looked up for code.
            String value = StringUtils.valueOf(TextEncodingFactory.getEncoding(code).decode(bytes));

            int startIndex = StringUtils.indexOf(text, "\\M+", (short) 4);
            text = StringUtils.insert(text, startIndex, value);
            // The removal searches again because the insert shifted the marker right by the
            // value's length. The 8 covers the marker, the digit and four hex digits.
            text = StringUtils.remove(text, StringUtils.indexOf(text, "\\M+", (short) 4), 8);
        }
    }

    private static byte[] hexToBytes(String hexString) {
        int length = hexString.length();
        // Two hex digits make one byte, narrowed so that FF becomes -1.
        byte[] bytes = new byte[length / 2];
        for (int i = 0; i < length; i += 2) {
            int val = Base64Codec.toByte(StringUtils.substring(hexString, i, 2), 16);
            bytes[i / 2] = (byte) val;
        }
        return bytes;
    }

    // Replaces "\U+XXXX" escapes with the characters they denote.
    public static String unescapeUnicode(String input) {
        if (input == null) {
            return StringUtils.EMPTY;
        }

        // These three escapes are replaced directly in both cases. Every other lowercase marker is
        // then raised to \U+, so the loop below handles only one form.
        input = StringUtils.replace(input, "\\U+2205", "\u2205");
        input = StringUtils.replace(input, "\\u+2205", "\u2205");
        input = StringUtils.replace(input, "\\U+00B1", "\u00b1");
        input = StringUtils.replace(input, "\\u+00B1", "\u00b1");
        input = StringUtils.replace(input, "\\U+00B0", "\u00b0");
        input = StringUtils.replace(input, "\\u+00B0", "\u00b0");
        input = StringUtils.replace(input, "\\u+", "\\U+");

        while (StringUtils.contains(input, "\\U+")) {
            int startIndex = StringUtils.indexOf(input, "\\U+", (short) 4);
            // The four characters after the marker are read as the hex code. The char is inserted
            // before the escape, and the 7-char escape (marker plus four digits) is then removed
            // after it.
            String unicodeHex = StringUtils.substring(input, startIndex + 3, 4);

            int charVal = Int32Helper.parse(unicodeHex, 515);
            String representedChar = CharHelper.toText((char) charVal);

            input = StringUtils.insert(input, StringUtils.indexOf(input, "\\U+", (short) 4), representedChar);
            input = StringUtils.remove(input, StringUtils.indexOf(input, "\\U+", (short) 4), 7);
        }

        return input;
    }

    // Expands the "%%" control codes; any remaining unknown code is dropped.
    public static String replacePercentCodes(String input) {
        TextBuilder emitter = new TextBuilder(input);

        // c and C become the empty-set sign, d and D the degree sign, p and P the plus-minus sign,
        // and a triple percent becomes a single percent.
        emitter.replace("%%c", "\u2205").replace("%%C", "\u2205");

        emitter.replace("%%d", "\u00b0").replace("%%D", "\u00b0");

        emitter.replace("%%%", "%");

        emitter.replace("%%p", "\u00b1").replace("%%P", "\u00b1");

        input = emitter.toString();
        int idx;

        // Any %% left is dropped together with the one character after it, or alone if it ends the
        // string, so x%%q becomes x.
        while ((idx = StringUtils.indexOf(input, "%%", (short) 4)) >= 0) {
            input = StringUtils.remove(input, idx, MathUtils.min(input.length() - idx, 3));
        }
        return input;
    }
}
