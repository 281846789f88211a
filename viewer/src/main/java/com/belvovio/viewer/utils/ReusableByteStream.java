package com.belvovio.viewer.utils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * In-memory byte buffer that is written once and read any number of times. Each
 * {@link #openStream()} or {@link #openAutoReleasingStream()} gives a new stream over the bytes
 * written so far, from the first byte. Closing this buffer does not drop its bytes, so a writer
 * that closes the stream it was given does not lose what it wrote; {@link #release()} drops them.
 */
public class ReusableByteStream extends OutputStream {
    private static final byte[] EMPTY = new byte[0];

    private byte[] buffer;
    private int count;
    private boolean released;

    /**
     * Creates an empty buffer.
     */
    public ReusableByteStream() {
        this.buffer = new byte[256];
    }

    /**
     * Creates a buffer holding a copy of the given bytes.
     */
    public ReusableByteStream(byte[] bytes) {
        this.buffer = bytes == null ? EMPTY : bytes.clone();
        this.count = this.buffer.length;
    }

    /**
     * Creates a buffer holding the rest of the given stream. The stream is left open.
     */
    public ReusableByteStream(InputStream stream) {
        this(stream, false);
    }

    /**
     * Creates a buffer holding the rest of the given stream.
     */
    public ReusableByteStream(InputStream stream, boolean closeInput) {
        this();
        if (stream != null) {
            try {
                byte[] chunk = new byte[8192];
                int read;
                while ((read = stream.read(chunk)) > 0) {
                    this.write(chunk, 0, read);
                }
            } catch (IOException ex) {
                throw new UncheckedIOException(ex);
            } finally {
                if (closeInput) {
                    StreamUtils.closeQuietly(stream);
                }
            }
        }
    }

    @Override
    public void write(int b) {
        this.ensureCapacity(this.count + 1);
        this.buffer[this.count++] = (byte) b;
    }

    @Override
    public void write(byte[] b, int off, int len) {
        if (off < 0 || len < 0 || off + len > b.length) {
            throw new IndexOutOfBoundsException();
        }
        this.ensureCapacity(this.count + len);
        System.arraycopy(b, off, this.buffer, this.count, len);
        this.count += len;
    }

    private void ensureCapacity(int capacity) {
        if (this.released) {
            throw new IllegalStateException("The buffer has been released.");
        }
        if (capacity > this.buffer.length) {
            int newCapacity = Math.max(this.buffer.length * 2, capacity);
            if (newCapacity < 0) {
                newCapacity = Integer.MAX_VALUE - 8;
            }
            this.buffer = Arrays.copyOf(this.buffer, newCapacity);
        }
    }

    /**
     * Opens a stream over the bytes written so far.
     */
    public InputStream openStream() {
        return new ByteArrayInputStream(this.buffer, 0, this.count);
    }

    /**
     * Opens a stream over the bytes written so far. The stream keeps the bytes itself, so it
     * stays readable after this buffer is closed or released; its memory goes when it is closed.
     */
    public InputStream openAutoReleasingStream() {
        return new AutoReleasingInputStream(this.buffer, this.count);
    }

    /**
     * Opens a stream over the bytes written so far; the same as {@link #openAutoReleasingStream()}.
     */
    public InputStream toInputStream() {
        return this.openAutoReleasingStream();
    }

    /**
     * Copies the bytes written so far.
     */
    public byte[] toByteArray() {
        return Arrays.copyOf(this.buffer, this.count);
    }

    /**
     * Writes the bytes written so far to another stream.
     */
    public void writeTo(OutputStream target) {
        try {
            target.write(this.buffer, 0, this.count);
        } catch (IOException ex) {
            throw new UncheckedIOException(ex);
        }
    }

    /**
     * Decodes the bytes written so far.
     */
    public String asString(Charset charset) {
        return new String(this.buffer, 0, this.count, charset == null ? StandardCharsets.UTF_8 : charset);
    }

    /**
     * Drops the bytes. Streams opened before keep theirs; nothing can be written afterwards.
     */
    public void release() {
        this.buffer = EMPTY;
        this.count = 0;
        this.released = true;
    }

    /**
     * Closes the stream for writers. The bytes stay readable until {@link #release()}.
     */
    @Override
    public void close() {
    }

    /**
     * Decodes the bytes written so far as UTF-8.
     */
    @Override
    public String toString() {
        return this.asString(StandardCharsets.UTF_8);
    }

    private static final class AutoReleasingInputStream extends ByteArrayInputStream {
        AutoReleasingInputStream(byte[] bytes, int length) {
            super(bytes, 0, length);
        }

        @Override
        public void close() {
            this.buf = EMPTY;
            this.pos = 0;
            this.count = 0;
            this.mark = 0;
        }
    }
}
