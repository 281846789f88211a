// Stand-in for an absent class of the bundled engine: its general stream helpers (read a stream
// to bytes or text, copy one stream into another), on java.io.
package com.belvovio.viewer.internal.b.a.a.c;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * Static stream helpers. None of them closes the streams it is given.
 */
public final class StreamHelpers {
    private StreamHelpers() {
    }

    /**
     * Reads the rest of the stream into a byte array.
     *
     * @param input the stream
     * @return the bytes read
     * @throws IOException when reading fails
     */
    public static byte[] toByteArray(final InputStream input) throws IOException {
        if (input == null) {
            throw new IllegalArgumentException("input");
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        copy(input, out);
        return out.toByteArray();
    }

    /**
     * Reads the rest of a plain-text stream as UTF-8 (a leading byte-order mark is dropped).
     *
     * @param input the stream
     * @return the text
     * @throws IOException when reading fails
     */
    public static String readUtf8Text(final InputStream input) throws IOException {
        return readText(input, StandardCharsets.UTF_8);
    }

    /**
     * Reads the rest of the stream as text in the character set (a leading byte-order mark is
     * dropped).
     *
     * @param input the stream
     * @param charset the character set; null means UTF-8
     * @return the text
     * @throws IOException when reading fails
     */
    public static String readText(final InputStream input, final Charset charset) throws IOException {
        String text = new String(toByteArray(input), charset == null ? StandardCharsets.UTF_8 : charset);
        return !text.isEmpty() && text.charAt(0) == '\uFEFF' ? text.substring(1) : text;
    }

    /**
     * Copies the rest of the input into the output.
     *
     * @param input the source
     * @param output the target
     * @return the number of bytes copied
     * @throws IOException when reading or writing fails
     */
    public static long copy(final InputStream input, final OutputStream output) throws IOException {
        if (input == null) {
            throw new IllegalArgumentException("input");
        }
        if (output == null) {
            throw new IllegalArgumentException("output");
        }
        byte[] buffer = new byte[8192];
        long total = 0;
        int read;
        while ((read = input.read(buffer)) != -1) {
            output.write(buffer, 0, read);
            total += read;
        }
        return total;
    }
}
