/*
 * Converts a field's text into an object of the runtime type a TypeDescriptor describes. Strings
 * go through trimChars and then have their escapes decoded. Doubles and long handles go through
 * number parsers with the shared format provider. Booleans and enums are matched by name, and any
 * other type gives null. decodeEscapes reads the characters once, expanding doubled quotes,
 * escaped backslashes and \X\ and \X2\ hex sequences. hexToBytes turns their digit pairs into
 * bytes for the ISO-8859-1 or UTF-16BE decoders.
 */
package com.belvovio.viewer.internal.c.a.cd.g.stepparser;

import com.belvovio.viewer.internal.calendar.Binder;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.CadHandleFactory;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.DoubleUtils;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.TypeDescriptor;
import com.belvovio.viewer.internal.encoding2.Charsets;
import com.belvovio.viewer.internal.delegates.EnumBase;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

import static com.belvovio.viewer.internal.shared.imaging.cad.core.reflection2.ByteUtils.parseByte;
import static com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings.appendChar;
import static com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings.concat;
import static com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings.fromChars;
import static com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings.substring;
import static com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings.toCharArray;
import static com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings.toUpperCase;
import static com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings.trimChars;

public class ValueParser {
    public static Object parseValue(String value, TypeDescriptor type) {
        Class runtimeType = type.getRuntimeClass();
        if (runtimeType == String.class) {
            try {
                // If decoding throws a RuntimeException, for example because an escape runs past
                // the end of the text, the raw value is returned as it was given.
                return decodeEscapes(trimChars(value, new char[]{}));
            } catch (RuntimeException e) {
                return value;
            }
        } else if (runtimeType == double.class || runtimeType == Double.class) {
            return TypeHelper.boxDouble(DoubleUtils.parseDouble(value, 167 | 72, Binder.getFormatProvider()));
        } else if (type == TypeHelper.getTypeDescriptor(long.class)) {
            return CadHandleFactory.decodeString(value, 167 | 72, Binder.getFormatProvider());
        } else if (runtimeType == boolean.class || runtimeType == Boolean.class) {
            String text = trimChars(value, new char[]{});
            text = toUpperCase(text);
            // The text is upper-cased first, so "true" in any letter case gives true, and so does
            // an empty string; "false", "0" or any other text gives false.
            boolean val = "".equals(text) || "TRUE".equals(text);
            return TypeHelper.boxBoolean(val);
        } else if (type.isAttribute()) {
            String text = trimChars(value, new char[]{});
            // The name is checked with EnumBase.isDefined before parsing, so an unknown name gives
            // null rather than an exception.
            if (EnumBase.isDefined(type, text)) {
                return EnumBase.parse(type, text);
            }
            return null;
        } else if (runtimeType.isEnum()) {
            try {
                // Enum.valueOf needs the exact constant name; an unknown name throws, and the
                // catch turns that into null.
                return Enum.valueOf(runtimeType, trimChars(value, new char[]{}));
            } catch (RuntimeException e) {
                return null;
            }
        } else return null;
    }

    public static String decodeEscapes(String entry) {
        int i;
        Charsets encUtf16 = Charsets.forName("UTF-16BE");
        Charsets encIso = Charsets.forName("ISO-8859-1");
        String retVal = "";
        char[] str = toCharArray(entry);
        // i starts at -1 and each pass reads str[i + 1], so i points at the last consumed
        // character. Branches that consume more characters advance i themselves before the loop's
        // own increment.
        for (i = -1; i < str.length - 1; i++) {
            // A quote is treated as the first of a doubled pair: one quote is emitted and the
            // second is skipped, so it''s becomes it's.
            if (str[i + 1] == '\'') {
                retVal = concat(retVal, "'");
                i++;
            } else if (str[i + 1] == '\\') {
                i++;
                // After a backslash, a second backslash emits one backslash and "X" starts a hex
                // escape. Any other character after the backslash is consumed without output.
                if (str[i + 1] == '\\') {
                    retVal = concat(new String[]{retVal, "\\"});
                } else if (str[i + 1] == 'X') {
                    i++;
                    if (str[i + 1] == '\\') {
                        i++;
                        i++;
                        // For \X\, i is moved onto the first of two hex digits, and that byte is
                        // decoded as ISO-8859-1. Example: \X\41 emits "A", and the loop increment
                        // then steps past the second digit.
                        retVal = concat(retVal, encIso.decode(hexToBytes(fromChars(new char[]{str[i], str[i + 1]}))));
                    } else if (str[i + 1] == '2') {
                        i++;
                        // For \X2\, each pass advances i by four and decodes the four hex digits
                        // ending at str[i + 1] as one UTF-16BE unit, repeating until a backslash
                        // follows. Example: \X2\00410042\X0\ emits "AB".
                        do {
                            i++;
                            i++;
                            i++;
                            i++;
                            retVal = concat(retVal, encUtf16.decode(hexToBytes(fromChars(new char[]{str[i - 2], str[i - 1], str[i], str[i + 1]}))));
                        }
                        while (str[i + 2] != '\\');
                        // Skips the four-character terminator that follows the last group, such as
                        // \X0\ in the example above.
                        i += 4;
                    }
                }
            } else {
                retVal = appendChar(retVal, str[i + 1]);
            }
        }
        return retVal;
    }

    private static byte[] hexToBytes(String hex) {
        int pos = 0;
        int len = hex.length();
        // Two hex digits make each byte, parsed in base 16; "0041" gives the two bytes 0x00 and
        // 0x41.
        byte[] res = new byte[len / 2];
        for (int i = 0; i < len; i += 2) {
            res[pos++] = parseByte(substring(hex, i, 2), 16);
        }
        return res;
    }
}
