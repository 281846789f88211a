/*
 * Wraps an input stream and counts the bytes returned by its read methods, so callers can ask how
 * far into the stream they are. All other operations go straight to the wrapped stream. The
 * package constructor starts the count at a given position and turns counting off, so the count
 * then stays fixed.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.tex2;

import java.io.IOException;
import java.io.InputStream;

public class CountingInputStream extends InputStream {

    private final InputStream stream;
    private final String fullName;
    private long bytesRead;
    private boolean counting;

    public CountingInputStream(InputStream stream, String fullName) {
        this.bytesRead = 0;
        this.counting = true;
        this.stream = stream;
        this.fullName = fullName;
    }

    CountingInputStream(InputStream stream, String fullName, long position) {
        this.bytesRead = 0;
        this.counting = true;
        this.stream = stream;
        this.fullName = fullName;
        this.bytesRead = position;
        this.counting = false;
    }

    public String getFullName() {
        return this.fullName;
    }

    InputStream getStream() {
        return this.stream;
    }

    @Override
    public int read() throws IOException {
        int byteRead = this.stream.read();
        // End of stream (-1) is not counted.
        if (this.counting && byteRead >= 0) {
            this.bytesRead++;
        }
        return byteRead;
    }

    @Override
    public int read(byte[] b) throws IOException {
        // read(byte[], int, int) already updates the count
        int count = read(b, 0, b.length);
        return count;
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        int count = this.stream.read(b, off, len);
        // A zero-length read adds 0, and -1 at end of stream adds nothing.
        if (this.counting && count >= 0) {
            this.bytesRead += count;
        }
        return count;
    }

    @Override
    public int available() throws IOException {
        return this.stream.available();
    }

    @Override
    public boolean markSupported() {
        return this.stream.markSupported();
    }

    @Override
    public void mark(int readlimit) {
        this.stream.mark(readlimit);
    }

    @Override
    public void reset() throws IOException {
        // The count is not rolled back, so bytes read again after reset are counted twice.
        this.stream.reset();
    }

    @Override
    public long skip(long n) throws IOException {
        // Skipped bytes are not added to the count.
        return this.stream.skip(n);
    }

    @Override
    public void close() throws IOException {
        this.stream.close();
    }

    long getCount() {
        return this.bytesRead;
    }
}
