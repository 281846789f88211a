package com.belvovio.viewer.internal.c.a.cd.g.bytecodec;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.CharHelper;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.HandleConverter;

public class ByteClassifier {
    // Byte code of the ASCII character '0'.
    public static final byte zeroDigit = HandleConverter.toByte(48);

    // * Return true if the char is whitespace

    public static boolean isWhitespace(byte c) {
        // NUL (0x0) counts as whitespace here, along with tab, line feed, carriage return and
        // space.
        switch (c) {
            case (byte) 0x9:
            case (byte) 0xA:
            case (byte) 0xD:
            case (byte) 0x20:
            case (byte) 0x0:
                return true;
            default:
                return false;
        }
    }

    // * @return true if argument is a decimal digit character;
    // * false otherwise.

    public static boolean isDigit(byte b) {
        return CharHelper.isDecimalDigit(HandleConverter.toChar(Byte.valueOf(b)));
    }
}
