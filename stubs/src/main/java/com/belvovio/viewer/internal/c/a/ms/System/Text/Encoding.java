// Stand-in for an absent class of the bundled engine: the runtime's text Encoding, on the JDK's
// Charset.
package com.belvovio.viewer.internal.c.a.ms.System.Text;

import com.belvovio.viewer.internal.c.a.ms.System.ArgumentNullException;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * Turns text into bytes and back with one character set.
 */
public class Encoding {
    private static final Encoding UTF8 = new Encoding(StandardCharsets.UTF_8);

    private final Charset charset;

    /**
     * Creates the encoding of the character set.
     */
    protected Encoding(final Charset charset) {
        this.charset = charset;
    }

    /**
     * UTF-8.
     */
    public static Encoding getUTF8() {
        return UTF8;
    }

    /**
     * The text of the bytes.
     */
    public String getString(final byte[] bytes) {
        if (bytes == null) {
            throw new ArgumentNullException("bytes");
        }
        return new String(bytes, this.charset);
    }
}
