/*
 * Splits the string form of a byte range into consecutive pieces of at most 76 characters;
 * position records how far nextLine has consumed, isAtEnd reports when it reaches the end, and
 * wrapLines runs that loop to join the pieces with a separator.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.io2;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ValueConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.TextBuilder;

public class LineChunker {
    private static final int LINE_LENGTH = 76;
    private final String data;
    private int position;

    public LineChunker(byte[] buffer, int index, int length) {
        this.data = ValueConverter.bytesToString(buffer, index, length);
    }

    public static String wrapLines(byte[] data, String lineBreaks) {
        LineChunker chunker = new LineChunker(data, 0, data.length);
        TextBuilder out = new TextBuilder();
        // Separators go only between pieces: 200 characters give 76, 76 and 48 joined by two
        // separators, and empty input gives an empty string because the first piece is empty and
        // isAtEnd is already true.
        while (true) {
            out.append(chunker.nextLine());
            if (chunker.isAtEnd()) {
                return out.toString();
            }
            out.append(lineBreaks);
        }
    }

    public String nextLine() {
        int count = MathHelper.min(LINE_LENGTH, (data.length() - this.position));
        String result = StringHelper.substring(data, this.position, count);
        position += count;
        return result;
    }

    public boolean isAtEnd() {
        return position >= data.length();
    }
}
