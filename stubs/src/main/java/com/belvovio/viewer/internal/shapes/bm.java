// Stand-in for an absent class of the bundled engine: a text encoding.
package com.belvovio.viewer.internal.shapes;

import java.nio.charset.Charset;

/**
 * A text encoding.
 */
public class bm
{
    final Charset charset;

    private bm(final Charset charset)
    {
        this.charset = charset;
    }

    /**
     * Gets the encoding of a charset.
     */
    public static bm e(final Charset charset)
    {
        return new bm(charset);
    }
}
