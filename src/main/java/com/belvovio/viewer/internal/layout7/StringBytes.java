/*
 * Reads and writes strings in the Unicode charset from CharsetInfo, with a two-byte terminator
 * after the text.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.BinaryOutput;
import com.belvovio.viewer.internal.crypto.internal.BinaryReader;
import com.belvovio.viewer.internal.crypto.internal.CharsetInfo;

final class StringBytes {
    private static CharsetInfo codec = CharsetInfo.getUnicode();

    /**
     * A length of 0 returns empty without reading. Otherwise length bytes are read and all but the
     * last two are decoded, so length must include the terminator.
     */
    static String readString(BinaryReader reader, int length) throws Exception {
        if (length == 0) {
            return "";
        }
        byte[] bs = reader.readBytes(length);
        // Drop the two-byte terminator.
        return StringBytes.codec.getString(bs, 0, length - 2);
    }

    static int writeString(String s, BinaryOutput output) throws Exception {
        String s1 = s;
        String s2 = s;
        // Two bytes per character plus a two-byte terminator.
        byte[] bs = new byte[s.length() + 1 << 1];
        StringBytes.codec.getBytes(s, 0, s.length(), bs, 0);
        output.write(bs);
        return bs.length;
    }
}
