// Stand-in for an absent class of the bundled engine: the XZ decompressing stream, on
// org.tukaani:xz.
package com.belvovio.viewer.internal.b.b.a;

import org.tukaani.xz.XZInputStream;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decompresses XZ data (all concatenated streams).
 */
public class J extends InputStream {
    private final XZInputStream input;

    /**
     * Opens the XZ data; the header is checked here.
     *
     * @param input the XZ data
     * @throws IOException when the data is not XZ
     */
    public J(final InputStream input) throws IOException {
        this.input = new XZInputStream(input);
    }

    @Override
    public int read() throws IOException {
        return this.input.read();
    }

    @Override
    public int read(final byte[] b, final int off, final int len) throws IOException {
        return this.input.read(b, off, len);
    }

    @Override
    public int available() throws IOException {
        return this.input.available();
    }

    @Override
    public void close() throws IOException {
        this.input.close();
    }
}
