// Stand-in for an absent class of the bundled engine: the runtime's text Encoding, on the JDK's
// Charset.
package com.belvovio.viewer.internal.c.a.ms.System.Text;

import com.belvovio.viewer.internal.c.a.ms.System.ArgumentException;
import com.belvovio.viewer.internal.c.a.ms.System.ArgumentNullException;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * Turns text into bytes and back with one character set.
 */
public class Encoding {
    private static final Encoding UTF8 = new Encoding(StandardCharsets.UTF_8);
    private static final Encoding ASCII = new Encoding(StandardCharsets.US_ASCII);
    private static final Encoding UNICODE = new Encoding(StandardCharsets.UTF_16LE);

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
     * US-ASCII.
     */
    public static Encoding getASCII() {
        return ASCII;
    }

    /**
     * UTF-16, little-endian.
     */
    public static Encoding getUnicode() {
        return UNICODE;
    }

    /**
     * The encoding of the named character set.
     */
    public static Encoding getEncoding(final String name) {
        try {
            return new Encoding(Charset.forName(name));
        } catch (RuntimeException e) {
            throw new ArgumentException("'" + name + "' is not a supported encoding name.", e);
        }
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

    /**
     * The text of count bytes from index.
     */
    public String getString(final byte[] bytes, final int index, final int count) {
        if (bytes == null) {
            throw new ArgumentNullException("bytes");
        }
        return new String(bytes, index, count, this.charset);
    }

    /**
     * The bytes of the text.
     */
    public byte[] getBytes(final String s) {
        if (s == null) {
            throw new ArgumentNullException("s");
        }
        return s.getBytes(this.charset);
    }

    /**
     * The name of the character set.
     */
    public String getWebName() {
        return this.charset.name().toLowerCase(java.util.Locale.ROOT);
    }

    /**
     * The character set.
     */
    public Charset toCharset() {
        return this.charset;
    }
}
