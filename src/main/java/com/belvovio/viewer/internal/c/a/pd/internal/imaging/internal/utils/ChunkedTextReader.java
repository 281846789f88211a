/*
 * Base64-encodes a byte range once, at construction, then hands the text out in pieces of at most
 * 76 characters. The position field records how much has already been returned. joinLines drives
 * the reader to build a single string, with the separator between pieces and none after the last.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.utils;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.encodings.TextBuilder;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.Base64Codec;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.MathHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;

public class ChunkedTextReader {
    private final String text;
    private int position;
    private static final int LINE_LENGTH = 76;

    public ChunkedTextReader(byte[] bytes, int offset, int count) {
        text = Base64Codec.encode(bytes, offset, count);
    }

    public String readLine() {
        // The final piece takes whatever remains. Example: 100 characters come out as 76, then 24,
        // after which isAtEnd is true.
        int lineLength = MathHelper.min(LINE_LENGTH, text.length() - position);
        String line = StringUtils.substring(text, position, lineLength);
        position = position + lineLength;
        return line;
    }

    public boolean isAtEnd() {
        return position >= text.length();
    }

    public static String joinLines(byte[] bytes, String separator) {
        ChunkedTextReader reader = new ChunkedTextReader(bytes, 0, bytes.length);
        TextBuilder serializedString = new TextBuilder();
        // readLine runs before the end check, so at least one piece is appended even when the text
        // starts out empty. In that case no separator is added.
        while (true) {
            serializedString.append(reader.readLine());
            if (reader.isAtEnd()) {
                break;
            }

            serializedString.append(separator);
        }

        return serializedString.toString();
    }
}
