// Stand-in for an absent class of the bundled engine: a stream an image is created from.
package com.belvovio.viewer.internal.c.a.ps.o;

import java.io.InputStream;

public class c {

    private final InputStream stream;

    public c(final InputStream stream) {
        this.stream = stream;
    }
}
