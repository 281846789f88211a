package com.belvovio.viewer.utils;

import java.io.OutputStream;

/**
 * Writes text into streams; the same as {@link StreamUtils#writeText(String, OutputStream)}.
 */
public final class TextWriter {
    private TextWriter() {
    }

    /**
     * Writes text as UTF-8. The stream is flushed, not closed.
     */
    public static void writeText(String text, OutputStream output) {
        StreamUtils.writeText(text, output);
    }
}
