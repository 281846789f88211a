package com.belvovio.viewer.utils;

import java.io.OutputStream;
import java.nio.charset.Charset;

/**
 * Writes text into streams; the same as {@link StreamUtils#writeText(String, OutputStream)}.
 */
public final class OutputUtils {
    private OutputUtils() {
    }

    /**
     * Writes text. The stream is flushed, not closed.
     *
     * @param text    the text.
     * @param output  the output.
     * @param charset the charset.
     */
    public static void writeText(final String text, final OutputStream output, final Charset charset) {
        StreamUtils.writeText(text, output, charset);
    }
}
