// Stand-in for an absent class of the bundled engine: a text encoding.
package com.belvovio.viewer.internal.shapes;

import java.nio.charset.Charset;

/**
 * A text encoding.
 */
public class TextEncoding
{
    final Charset charset;

    private TextEncoding(final Charset charset)
    {
        this.charset = charset;
    }

    /**
     * Gets the encoding of a charset.
     */
    public static TextEncoding fromCharset(final Charset charset)
    {
        return new TextEncoding(charset);
    }
}
