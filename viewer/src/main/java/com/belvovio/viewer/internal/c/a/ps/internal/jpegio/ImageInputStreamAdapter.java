/*
 * Presents an ImageInputStream as a java.io.InputStream by forwarding reads, skip, available,
 * close, mark and reset to it. The FilterInputStream parent gets null because every operation it
 * would use is overridden to go to the source.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.jpegio;

import java.io.FilterInputStream;
import java.io.IOException;

import javax.imageio.stream.ImageInputStream;

public class ImageInputStreamAdapter extends FilterInputStream {
    private final ImageInputStream source;

    public ImageInputStreamAdapter(ImageInputStream source) {
        super(null);
        this.source = source;
    }

    public int read() throws IOException {
        int value = source.read();
        return value;
    }

    public int read(byte[] b, int off, int len) throws IOException {
        int count = source.read(b, off, len);
        return count;
    }

    /**
     * skipBytes returns the count actually skipped, which may be less than n at end of stream.
     */
    public long skip(long n) throws IOException {
        return source.skipBytes(n);
    }

    public int available() throws IOException {
        // Only a cached source of known length reports remaining bytes, capped at
        // Integer.MAX_VALUE. Otherwise 0.
        return source.isCached() ? (int)Math.max(0L, Math.min(Integer.MAX_VALUE, source.length() - source.getStreamPosition())) : 0;
    }

    public void close() throws IOException {
        source.close();
    }

    /**
     * The read limit is ignored; ImageInputStream.mark pushes the current position onto a stack
     * and reset pops it, so nested marks unwind in reverse order.
     */
    public synchronized void mark(int ignored) {
        source.mark();
    }

    public synchronized void reset() throws IOException {
        source.reset();
    }

    public boolean markSupported() {
        return true;
    }
}
