package com.belvovio.viewer.utils;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Passes writes on to another stream and counts the bytes written. Closing the wrapper closes the
 * wrapped stream.
 */
public class OutputStreamWrapper extends OutputStream {
    private final OutputStream outputStream;
    private long bytesWritten;

    /**
     * Wraps a stream.
     */
    public OutputStreamWrapper(OutputStream outputStream) {
        this.outputStream = outputStream;
    }

    /**
     * Gets the wrapped stream.
     */
    public OutputStream getOutputStream() {
        return this.outputStream;
    }

    /**
     * Gets the number of bytes written through the wrapper.
     */
    public long getBytesWritten() {
        return this.bytesWritten;
    }

    @Override
    public void write(int b) throws IOException {
        if (this.outputStream != null) {
            this.outputStream.write(b);
        }
        this.bytesWritten++;
    }

    @Override
    public void write(byte[] b, int off, int len) throws IOException {
        if (this.outputStream != null) {
            this.outputStream.write(b, off, len);
        }
        this.bytesWritten += len;
    }

    @Override
    public void flush() throws IOException {
        if (this.outputStream != null) {
            this.outputStream.flush();
        }
    }

    @Override
    public void close() throws IOException {
        if (this.outputStream != null) {
            this.outputStream.close();
        }
    }
}
