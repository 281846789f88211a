// Stand-in for an absent class of the bundled engine: makes an XML reader over a stream (the parser
// reads the encoding from the XML declaration).
package com.belvovio.viewer.internal.c.a.h.b.a.a.c;

import org.xml.sax.InputSource;

import java.io.InputStream;

public final class n {

    private n() {
    }

    /** An XML source over the stream. */
    public static InputSource L(final InputStream stream) {
        return new InputSource(stream);
    }
}
