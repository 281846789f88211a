package com.belvovio.viewer.utils.io.wrappers;

import java.io.FilterInputStream;
import java.io.InputStream;

/**
 * Reads through to another stream; closing the wrapper leaves that stream open, so its owner
 * closes it.
 */
public class InputStreamWrapper extends FilterInputStream {
    /**
     * Wraps a stream.
     */
    public InputStreamWrapper(InputStream stream) {
        super(stream);
    }

    /**
     * Leaves the wrapped stream open.
     */
    @Override
    public void close() {
    }
}
