// Stand-in for an absent class of the bundled engine: load options of an MBOX storage.
package com.belvovio.viewer.internal.mime;

import java.nio.charset.Charset;

/**
 * MBOX load options.
 */
public class MboxLoadOptions {
    private Charset charset;

    /** The charset of text parts that do not name one, or null. */
    public Charset getCharset() {
        return this.charset;
    }
}
