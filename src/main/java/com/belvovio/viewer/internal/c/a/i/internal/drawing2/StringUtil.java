/*
 * Splits text into non-empty lines and parses a base-16 byte. Both methods reject null or empty
 * input with ArgumentException.
 */
package com.belvovio.viewer.internal.c.a.i.internal.drawing2;

import com.belvovio.viewer.internal.common.bundled.graphics.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.Convert2;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;

import java.util.LinkedList;
import java.util.List;

/**
 * String helpers.
 */
public final class StringUtil {
    private StringUtil() {
        // Intentionally blank.
    }

    public static String[] splitLines(String text) {
        if (StringHelper.isNullOrEmpty(text)) {
            throw new ArgumentException("text");
        }

        List<String> result = new LinkedList<String>();
        // Splitting on CR and LF separately turns CRLF into a line plus an empty piece. The loop
        // drops empty pieces, so a CRLF between a and b yields just a and b, and blank lines
        // disappear too.
        String[] data = text.split("[\n\r]");
        for (String line : data) {
            if (!line.isEmpty()) {
                result.add(line);
            }
        }
        return result.toArray(new String[0]);
    }

    public static byte parseHexByte(String value) {
        if (StringHelper.isNullOrEmpty(value)) {
            throw new ArgumentException("hexValue");
        }

        return Convert2.toByte(value, 16);
    }
}
