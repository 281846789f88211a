// Stand-in for an absent class of the bundled engine: the BZip2 decompressing stream, on
// commons-compress.
package com.belvovio.viewer.internal.b.a.a.b.b.a;

import org.apache.commons.compress.compressors.bzip2.BZip2CompressorInputStream;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decompresses BZip2 data (all concatenated streams). The header is read on first use, so a
 * file that is not BZip2 fails at the first read with "Stream is not in the BZip2 format".
 */
public class LazyBZip2InputStream extends InputStream {
    private final InputStream source;
    private BZip2CompressorInputStream input;

    /**
     * Wraps the compressed data.
     *
     * @param source the BZip2 data
     */
    public LazyBZip2InputStream(final InputStream source) {
        this.source = source;
    }

    private BZip2CompressorInputStream input() throws IOException {
        if (this.input == null) {
            this.input = new BZip2CompressorInputStream(this.source, true);
        }
        return this.input;
    }

    /**
     * The number of compressed bytes read so far.
     *
     * @return the compressed byte count
     * @throws IOException when the header cannot be read
     */
    public long getCompressedCount() throws IOException {
        return input().getCompressedCount();
    }

    @Override
    public int read() throws IOException {
        return input().read();
    }

    @Override
    public int read(final byte[] b, final int off, final int len) throws IOException {
        return input().read(b, off, len);
    }

    @Override
    public void close() throws IOException {
        if (this.input != null) {
            this.input.close();
        } else {
            this.source.close();
        }
    }
}
