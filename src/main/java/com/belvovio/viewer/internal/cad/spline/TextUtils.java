/*
 * Rewrites and inspects text strings. The loop-based decoders repeatedly find a sequence, splice
 * the character it encodes in at that position, and then delete the sequence. The other methods
 * run fixed replacement chains, strip characters, or classify characters by code range. Every
 * method is static and stateless.
 */
package com.belvovio.viewer.internal.cad.spline;

import com.belvovio.viewer.internal.encoding2.Charsets;
import com.belvovio.viewer.internal.encoding2.StringBuilderWrapper;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.CharHelper;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.HandleConverter;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.IntFormatter;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;

public final class TextUtils {

    /**
     * Each pass reads the four hex digits that start four characters after the first found
     * sequence and converts them to two bytes. It decodes those bytes with the charset named by
     * encodingName. The loop runs until no occurrence remains.
     */
    public static String decodeHexSegments(String text, String encodingName) {
        String withDecoded;
        while (Strings.contains(text, "")) {
            String keyPart = Strings.substring(text, Strings.indexOf(text, "", (short) 4) + 4, 4);
            byte[] keyBytes = hexToBytes(keyPart);
            String decoded = Strings.copy(Charsets.getEncoding(encodingName).getString(keyBytes));
            // The decoded text is inserted first and the sequence is found again afterwards, so
            // the 8-character removal starts at its shifted position and leaves the inserted text
            // intact.
            withDecoded = Strings.insert(text, Strings.indexOf(text, "", (short) 4), decoded);
            text = Strings.remove(withDecoded, Strings.indexOf(withDecoded, "", (short) 4), 8);
        }
        return text;
    }

    /**
     * Converts each pair of digits to one byte in radix 16; for example, "4E2D" yields two bytes.
     * The array length is half the string length.
     */
    private static byte[] hexToBytes(String hex) {
        byte[] array = new byte[hex.length() / 2];
        for (int i = 0; i < hex.length(); i += 2) {
            String chunk = Strings.substring(hex, i, 2);
            byte value = HandleConverter.toByte(chunk, 0x10);
            array[i / 2] = value;
        }
        return array;
    }

    /**
     * A null message yields the empty string instead of failing. The replacement chain runs before
     * the decoding loop.
     */
    public static String decodeChain(String message) {
        if (message == null)
            return Strings.EMPTY;

        message = Strings.replace(message, "", "");
        message = Strings.replace(message, "", "");
        message = Strings.replace(message, "", "");
        message = Strings.replace(message, "", "");
        message = Strings.replace(message, "", "");
        message = Strings.replace(message, "", "");
        message = Strings.replace(message, "", "");

        while (Strings.contains(message, "")) {
            // Parse the hexadecimal character code
            String value = Strings.trim(
                    Strings.substring(message, Strings.indexOf(message, "", (short) 4) + 3, 4),
                    new char[0]
            );

            // The digits start three characters past the found sequence and are trimmed before
            // parsing. The parsed number is narrowed to a single char.
            char decoded = (char) IntFormatter.parse(value, 0x203);
            String codeChar = CharHelper.asString(decoded);

            // The character is placed before the sequence, and the 7-character removal then
            // deletes the sequence from its new position.
            message = Strings.insert(
                    message,
                    Strings.indexOf(message, "", (short) 4),
                    codeChar
            );

            // Remove the escape sequence
            message = Strings.remove(message, Strings.indexOf(message, "", (short) 4), 7);
        }

        return message;
    }

    /**
     * After the replacement chain, each remaining occurrence found is deleted together with the
     * characters after it, up to three in total.
     */
    public static String normalizeText(String property) {
        StringBuilderWrapper strBld = new StringBuilderWrapper(property);

        strBld.replace("", "").replace("", "");
        strBld.replace("", "").replace("", "");
        strBld.replace("", "");
        strBld.replace("", "").replace("", "");

        property = strBld.toString();

        while (Strings.indexOf(property, "", (short) 4) >= 0) {
            int index = Strings.indexOf(property, "", (short) 4);
            // min keeps the removal within the string near its end: at index length−2, only two
            // characters are removed.
            int count = MathOps.min((property.length() - index), 3);
            property = Strings.remove(property, index, count);
        }
        return property;
    }

    /**
     * The char is widened to a non-negative long before the range test. Values from 0x4E00 upward
     * pass, except 0xE000.
     */
    public static boolean isCjkChar(char ch) {
        return ((ch & 0xFFFFFFFFL) >= 0x4e00) && ((ch & 0xFFFFFFFFL) <= 0x2fa1f) && (ch & 0xFFFFFFFFL) != 0x0E000;
    }

    /**
     * Runs a replacement chain shaped like the one in normalizeText but without the later removal
     * loop.
     */
    public static String formatText(String property) {
        StringBuilderWrapper strBld = new StringBuilderWrapper(property);
        strBld.replace("", "").replace("", "");
        strBld.replace("", "").replace("", "");
        strBld.replace("", "");
        strBld.replace("", "").replace("", "");

        return strBld.toString();
    }

    /**
     * The loop runs over the original text held in fullName, so removals from property do not
     * shift the indices. Every occurrence of each character that match lacks is removed at once.
     */
    public static String replaceChars(String property) {
        String fullName = property;

        String match = "";
        for (int i = 0; i < fullName.length(); i++) {
            char ch = fullName.charAt(i);
            if (Strings.indexOfChar(match, ch) == -1) {
                property = Strings.replace(property, CharHelper.asString(ch), Strings.EMPTY);
            }
        }
        return property;
    }

    /**
     * Returns true on the first char in the Unicode Hebrew block, 0x0590–0x05FF. An empty string
     * gives false, and a null string throws when its length is read.
     */
    public static boolean containsHebrew(String text) {
        for (int i = 0; i < text.length(); i++) {
            int ch = HandleConverter.toInt32(text.charAt(i));
            if (ch >= 0x0590 && ch <= 0x05FF)
            {
                return true;
            }
        }
        return false;
    }
}
