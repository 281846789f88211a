/*
 * Base64-encodes a byte range once in the constructor and then hands it out in pieces of at most
 * 76 characters. Callers alternate nextChunk and isAtEnd, and position marks how far the text has
 * been consumed; joinChunks uses this to put a separator between the pieces.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.util;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ValueConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.TextBuilder;

public class ConstructorLoader {
    private final String base64;
    private int position;
    private static final int CHUNK_LENGTH = 76;

    public ConstructorLoader(byte[] bytes, int offset, int count) {
        base64 = ValueConverter.toBase64String(bytes, offset, count);
    }

    public String nextChunk() {
        // Near the end the chunk is shorter: 100 bytes → 136 characters → 76, then 60. Once the
        // text is used up the length is 0.
        int chunkLength = MathHelper.min(CHUNK_LENGTH, base64.length() - position);
        String s = StringHelper.substring(base64, position, chunkLength);
        position += chunkLength;
        return s;
    }

    public boolean isAtEnd() {
        return position >= base64.length();
    }

    public static String joinChunks(byte[] bytes, String separator) {
        ConstructorLoader chunks = new ConstructorLoader(bytes, 0, bytes.length);
        TextBuilder builder = new TextBuilder();
        // Appends before testing, so the separator falls only between chunks: 114 bytes → 152
        // characters → two chunks and one separator.
        while (true) {
            builder.append(chunks.nextChunk());
            if (chunks.isAtEnd()) {
                break;
            } else {
                builder.append(separator);
            }
        }

        return builder.toString();
    }
}
