// Stand-in for an absent class of the bundled engine: the runtime's Stream, a seekable byte
// stream bridged to java.io streams.
package com.belvovio.viewer.internal.c.a.ms.System.IO;

import com.belvovio.viewer.internal.c.a.ms.System.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.ms.System.IDisposable;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;

/**
 * A byte stream with a position. Subclasses supply reading, writing and positioning; the class
 * bridges them to {@link InputStream} and {@link OutputStream}.
 */
public abstract class Stream implements Closeable, IDisposable {

    /**
     * Reads up to count bytes into the buffer at offset; returns how many were read, 0 at the end.
     */
    public abstract int read(byte[] buffer, int offset, int count);

    /**
     * Writes count bytes of the buffer from offset.
     */
    public abstract void write(byte[] buffer, int offset, int count);

    /**
     * The position of the next read or write.
     */
    public abstract long getPosition();

    /**
     * Moves the position.
     */
    public abstract void setPosition(long position);

    /**
     * The number of bytes in the stream.
     */
    public abstract long getLength();

    /**
     * Reads one byte; -1 at the end.
     */
    public int readByte() {
        byte[] one = new byte[1];
        return read(one, 0, 1) <= 0 ? -1 : one[0] & 0xFF;
    }

    /**
     * Writes one byte.
     */
    public void writeByte(final byte value) {
        write(new byte[]{value}, 0, 1);
    }

    /**
     * Writes pending bytes to the underlying store.
     */
    public void flush() {
    }

    /**
     * Copies the rest of this stream into the destination.
     */
    public void copyTo(final Stream destination) {
        if (destination == null) {
            throw new ArgumentNullException("destination");
        }
        byte[] chunk = new byte[81920];
        int read;
        while ((read = read(chunk, 0, chunk.length)) > 0) {
            destination.write(chunk, 0, read);
        }
    }

    /**
     * Copies the rest of this stream into the Java stream.
     */
    public void copyTo(final OutputStream destination) {
        if (destination == null) {
            throw new ArgumentNullException("destination");
        }
        byte[] chunk = new byte[81920];
        int read;
        try {
            while ((read = read(chunk, 0, chunk.length)) > 0) {
                destination.write(chunk, 0, read);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * Releases the stream.
     */
    @Override
    public void close() {
    }

    /**
     * Releases the stream.
     */
    @Override
    public void dispose() {
        close();
    }

    /**
     * A Java view that reads this stream from its position; closing the view closes the stream.
     */
    public InputStream toInputStream() {
        final Stream self = this;
        return new InputStream() {
            @Override
            public int read() {
                return self.readByte();
            }

            @Override
            public int read(final byte[] b, final int off, final int len) {
                if (len == 0) {
                    return 0;
                }
                int n = self.read(b, off, len);
                return n <= 0 ? -1 : n;
            }

            @Override
            public int available() {
                long left = self.getLength() - self.getPosition();
                return (int) Math.max(0, Math.min(Integer.MAX_VALUE, left));
            }

            @Override
            public void close() {
                self.close();
            }
        };
    }

    /**
     * A Java view that writes into this stream at its position; closing the view closes the
     * stream.
     */
    public OutputStream toOutputStream() {
        final Stream self = this;
        return new OutputStream() {
            @Override
            public void write(final int b) {
                self.writeByte((byte) b);
            }

            @Override
            public void write(final byte[] b, final int off, final int len) {
                self.write(b, off, len);
            }

            @Override
            public void flush() {
                self.flush();
            }

            @Override
            public void close() {
                self.close();
            }
        };
    }

    /**
     * Wraps a Java input stream; the result reads it forward only. A stream that is already a
     * view of a Stream gives that Stream back.
     */
    public static Stream fromJava(final InputStream input) {
        if (input == null) {
            return null;
        }
        return new InputStreamWrapper(input);
    }

    /**
     * A Stream reading a Java input stream.
     */
    private static final class InputStreamWrapper extends Stream {
        private final InputStream input;
        private long position;

        InputStreamWrapper(final InputStream input) {
            this.input = input;
        }

        @Override
        public int read(final byte[] buffer, final int offset, final int count) {
            try {
                int n = this.input.read(buffer, offset, count);
                if (n <= 0) {
                    return 0;
                }
                this.position += n;
                return n;
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }

        @Override
        public void write(final byte[] buffer, final int offset, final int count) {
            throw new com.belvovio.viewer.internal.c.a.ms.System.NotSupportedException("Stream does not support writing.");
        }

        @Override
        public long getPosition() {
            return this.position;
        }

        @Override
        public void setPosition(final long position) {
            if (position < this.position) {
                throw new com.belvovio.viewer.internal.c.a.ms.System.NotSupportedException("Stream does not support seeking.");
            }
            try {
                this.input.skipNBytes(position - this.position);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            this.position = position;
        }

        @Override
        public long getLength() {
            try {
                return this.position + this.input.available();
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }

        @Override
        public InputStream toInputStream() {
            return this.input;
        }

        @Override
        public void close() {
            try {
                this.input.close();
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
    }

    /**
     * A Stream writing to a Java output stream.
     */
    private static final class OutputStreamWrapper extends Stream {
        private final OutputStream output;
        private long position;

        OutputStreamWrapper(final OutputStream output) {
            this.output = output;
        }

        @Override
        public int read(final byte[] buffer, final int offset, final int count) {
            throw new com.belvovio.viewer.internal.c.a.ms.System.NotSupportedException("Stream does not support reading.");
        }

        @Override
        public void write(final byte[] buffer, final int offset, final int count) {
            try {
                this.output.write(buffer, offset, count);
                this.position += count;
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }

        @Override
        public long getPosition() {
            return this.position;
        }

        @Override
        public void setPosition(final long position) {
            throw new com.belvovio.viewer.internal.c.a.ms.System.NotSupportedException("Stream does not support seeking.");
        }

        @Override
        public long getLength() {
            return this.position;
        }

        @Override
        public OutputStream toOutputStream() {
            return this.output;
        }

        @Override
        public void flush() {
            try {
                this.output.flush();
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }

        @Override
        public void close() {
            try {
                this.output.close();
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
    }
}
