// Stand-in for an absent class of the bundled engine: base of the message parsers; the format is read from the content (MSG by POI HSMF, EML/EMLX/MHT by jakarta.mail).
package com.belvovio.viewer.internal.mime;

import java.nio.charset.Charset;

/**
 * Message parser options.
 */
public abstract class MessageLoadOptions {
    private Charset charset;

    /** Sets the charset of text parts that do not name one. */
    public void setCharset(final Charset charset) {
        this.charset = charset;
    }

    /** The charset of text parts that do not name one, or null. */
    public Charset getCharset() {
        return this.charset;
    }
}
