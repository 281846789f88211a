/*
 * StreamSource with nothing behind it: every openStream call ends in an exception instead of
 * returning a stream.
 */
package com.belvovio.viewer.internal.crypto.internal;

import java.io.IOException;
import java.io.InputStream;

public final class NullStreamSource extends StreamSource {
    /**
     * Always throws a {@link NullPointerException}.
     */
    @Override
    public final InputStream openStream() throws IOException {
        throw null;
    }
}
