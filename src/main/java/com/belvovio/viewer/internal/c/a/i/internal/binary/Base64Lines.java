/*
 * Encodes a byte range once with Convert2.toBase64String, then hands out the text in lines of at
 * most 76 characters. nextLine advances the shared position, and isAtEnd reports once it has
 * reached the end of the encoding, so callers alternate the two calls.
 */
package com.belvovio.viewer.internal.c.a.i.internal.binary;

import com.belvovio.viewer.internal.c.a.i.internal.resources2.Convert2;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.text.encodings.TextBuilder;

public class Base64Lines {

    private final String encoded;

    private int position;

    private static final int LINE_LENGTH = 76;

    public Base64Lines(byte[] data, int index, int length) {
        encoded = Convert2.toBase64String(data, index, length);
    }

    public String nextLine() {
        // Takes 76 characters or whatever remains. Example: a 136-character encoding gives 76 and
        // then 60, after which isAtEnd is true.
        int count = MathHelper.Min(LINE_LENGTH, encoded.length() - position);
        String line = StringHelper.substring(encoded, position, count);
        position += count;
        return line;
    }

    public boolean isAtEnd() {
        return position >= encoded.length();
    }

    public static String joinLines(byte[] data, String lineSeparator) {
        Base64Lines lines = new Base64Lines(data, 0, data.length);
        TextBuilder builder = new TextBuilder();
        // nextLine runs before the end check, so empty data still appends one empty line and gives
        // an empty string. The separator goes only between lines, never after the last.
        while (true) {
            builder.append(lines.nextLine());
            if (lines.isAtEnd()) {
                break;
            }

            builder.append(lineSeparator);
        }

        return builder.toString();
    }
}
