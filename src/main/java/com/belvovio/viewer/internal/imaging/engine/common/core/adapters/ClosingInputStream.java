package com.belvovio.viewer.internal.imaging.engine.common.core.adapters;

import com.belvovio.viewer.internal.io.ByteArrayStream;
import com.belvovio.viewer.internal.engine.ported.ms.system.streams.StreamFactory;
import com.belvovio.viewer.internal.exceptions.IoException;

import java.io.IOException;
import java.io.InputStream;

/**
 * Additional wrapper over input stream for Stream to close underlying stream also.
 */
public class ClosingInputStream extends ByteArrayStream {
    InputStream stream;

    /**
     * Create new instance of new class and store to register for current stream.
     *
     * @param stream Input stream to wrap.
     */
    public ClosingInputStream(InputStream stream) {
        super();

        this.stream = stream;
        // Registers the wrapped stream with this instance before any use.
        StreamFactory.register(stream, this);
    }

    /**
     * Closes stream.
     */
    @Override
    public void close() {
        try {
            // If this close fails, the IOException is rethrown as the unchecked IoException.
            stream.close();
        } catch (IOException e) {
            throw new IoException("An I/O error occurs on closing stream", e);
        }
        finally {
            // Runs even when the inner close throws, so this stream is always closed.
            super.close();
        }
    }
}
