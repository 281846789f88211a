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
     */
    public static void writeText(String text, OutputStream output, Charset charset) {
        StreamUtils.writeText(text, output, charset);
    }
}
