/*
 * Static helpers that append to or edit a StringBuilder in place and return that same builder for
 * chaining.
 */
package com.belvovio.viewer.internal.codec2;

import java.text.MessageFormat;

/**
 * StringBuilder helper methods.
 */
public final class StringBuilderUtils {

    public static StringBuilder appendByte(StringBuilder sb, byte value) {
        return sb.append(Byte.toString(value));
    }

    public static StringBuilder appendRepeated(StringBuilder sb, char value, int count) {
        for (int i = 0; i < count; i++) {
            sb.append(value);
        }
        return sb;
    }

    public static StringBuilder replaceAll(StringBuilder sb, String oldStr, String newStr) {
        if (oldStr == null) {
            throw new NullPointerException("oldStr");
        }

        // An empty oldStr is found at every index, so with an empty newStr the loop would never
        // advance.
        if ("".equals(oldStr)) {
            throw new IllegalArgumentException("oldStr");
        }

        newStr = newStr == null ? "" : newStr;

        int index = 0;
        int oldStrLength = oldStr.length();
        while ((index = sb.indexOf(oldStr, index)) >= 0) {
            sb.replace(index, index + oldStrLength, newStr);
            // Skipping past the inserted text stops a replacement that contains oldStr from being
            // matched again; replacing "a" with "aa" in "aa" gives "aaaa" and ends.
            index += newStr.length();
        }

        return sb;
    }

    public static StringBuilder appendFormat(
            StringBuilder sb, String format, Object... vals) {

        return sb.append(
                MessageFormat.format(format, vals));
    }

}
