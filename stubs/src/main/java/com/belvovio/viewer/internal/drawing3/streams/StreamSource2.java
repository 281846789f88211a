// Stand-in for an absent class of the bundled engine: a stream an image is created from.
package com.belvovio.viewer.internal.drawing3.streams;

import java.io.InputStream;

public final class StreamSource2 {

    private final InputStream stream;

    public StreamSource2(final InputStream stream) {
        this.stream = stream;
    }
}
