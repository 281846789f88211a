/*
 * Converts between byte arrays and strings and searches one byte array for another. contains and
 * containsEqual both hand each candidate offset to matchesAt, which does the bounds check and the
 * byte comparison.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.font;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.regex.Regex2;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.Encoding2;

class ByteHelper {
    public static String toEscapedString(byte[] data) {
        // Decodes with the default encoding and turns each NUL character into a backslash followed
        // by 0. It then rewrites a \n preceded by any character other than \r, and a \r followed
        // by any character other than \n, as \r\n. A \n at the very start or a \r at the very end
        // has no neighbour to match, so it is left as is.
        return Regex2.replace(Regex2.replace(Encoding2.getDefault().getString(data).replace("\0", "\\0"),
                "(?<=[^\\r])[\\n]", "\r\n"), "[\\r](?=[^\\n])", "\r\n");
    }

    public static String toAsciiString(byte[] data) {
        char[] cs = new char[data.length];
        for (int i = 0; i < data.length; i++) {
            // Masking gives 0..255, so byte 0xE9 becomes char U+00E9 rather than a negative value.
            cs[i] = (char) (data[i] & 0xFF);
        }
        return StringHelper.fromChars(cs);
    }

    public static byte[] toBytes(String s) {
        byte[] data = new byte[s.length()];

        for (int i = 0; i < s.length(); i++) {
            // Only the low 8 bits of each char are kept, so chars above 0xFF lose data; for
            // example, U+0100 becomes 0.
            data[i] = (byte) s.charAt(i);
        }

        return data;
    }

    public static boolean containsEqual(byte[] data, byte[] target) {
        // With equal lengths, matchesAt can succeed only at offset 0, so the result is true
        // exactly for byte-equal arrays. Two empty arrays give false because the loop never runs.
        if (data.length != target.length) {
            return false;
        }
        for (int i = 0; i < data.length; i++) {
            if (matchesAt(data, i, target)) {
                return true;
            }
        }
        return false;
    }

    public static boolean contains(byte[] data, byte[] target) {
        for (int i = 0; i < data.length; i++) {
            if (matchesAt(data, i, target)) {
                return true;
            }
        }
        return false;
    }

    public static boolean matchesAt(byte[] data, int offset, byte[] target) {
        if (offset + target.length > data.length) {
            return false;
        }
        for (int i = offset; i < offset + target.length; i++) {
            if (data[i] != target[i - offset]) {
                return false;
            }
        }
        return true;
    }
}
