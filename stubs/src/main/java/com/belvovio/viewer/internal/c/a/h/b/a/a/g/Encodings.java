// Stand-in for an absent class of the bundled engine: the text encoding of a Java charset.
package com.belvovio.viewer.internal.c.a.h.b.a.a.g;

import java.nio.charset.Charset;

public final class Encodings {

    private Encodings() {
    }

    /** The encoding of the charset; the default charset when none is given. */
    public static Charset fromCharset(final Charset charset) {
        return charset == null ? Charset.defaultCharset() : charset;
    }
}
