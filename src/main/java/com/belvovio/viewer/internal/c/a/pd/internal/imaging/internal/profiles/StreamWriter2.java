/*
 * Buffers text as chars, encodes it into bytes with a TextEncodingFactory and writes the bytes to
 * a Stream2, either one supplied by the caller or one opened on a path through FileStream2.
 * Characters collect in charBuffer; when it fills, or on flush, encodeChars turns them into bytes
 * in byteBuffer. flushBytes then writes the encoding preamble once, before the first bytes,
 * followed by the buffered bytes. Every constructor ends in initialize, which sizes both buffers.
 * With autoFlush on, each write call flushes, and close flushes before closing the stream.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles;

import com.belvovio.viewer.internal.pdf.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.Exceptions.ObjectDisposedException;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.binary.TextWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.encodings.TextEncodingFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.MarkerAttribute;

@MarkerAttribute
public class StreamWriter2 extends TextWriter {
    private TextEncodingFactory encoding;
    private Stream2 stream;
    private static final int DefaultBufferSize = 1024;
    private static final int DefaultFileBufferSize = 4096;
    /**
     * Lower bound for the charBuffer length; initialize raises any smaller requested size to this
     * value.
     */
    private static final int MinBufferSize = 256;
    private byte[] byteBuffer;
    private char[] charBuffer;
    /**
     * bytePos counts encoded bytes not yet written, and charPos counts chars not yet encoded.
     */
    private int bytePos;
    private int charPos;
    private boolean autoFlush;
    private boolean disposed;
    /**
     * Once true, flushBytes never writes the preamble again.
     */
    private boolean preambleWritten;

    /**
     * Shared writer over Stream2.Null, created in the static block.
     */
    public static StreamWriter2 Null;
    private static final boolean unusedFlag;

    public StreamWriter2(Stream2 stream) {
        this(stream, TextEncodingFactory.getDefault(), 1024);
    }

    public StreamWriter2(Stream2 stream, TextEncodingFactory encoding) {
        this(stream, encoding, 1024);
    }

    /**
     * Needs this.stream to be set first, because it reads the stream's position. For example,
     * bufferSize 1 becomes a 256-char buffer. byteBuffer is sized with getMaxByteCount, so one
     * full charBuffer encoded from byte position 0 always fits.
     */
    void initialize(TextEncodingFactory encoding, int bufferSize) {
        this.encoding = encoding;
        this.bytePos = 0;
        this.charPos = 0;

        int maybeLowerBound = Math.max(bufferSize, MinBufferSize);
        this.charBuffer = new char[maybeLowerBound];
        this.byteBuffer = new byte[encoding.getMaxByteCount(maybeLowerBound)];

        // appending to existing content: no preamble needed
        if (this.stream.canSeek() && this.stream.getPosition() > 0)
            this.preambleWritten = true;
    }

    public StreamWriter2(Stream2 stream, TextEncodingFactory encoding, int bufferSize) {
        if (null == stream)
            throw new ArgumentNullException("stream");
        if (null == encoding)
            throw new ArgumentNullException("encoding");
        // Any positive size passes here; sizes below 256 are raised later in initialize.
        if (bufferSize <= 0)
            throw new ArgumentOutOfRangeException("bufferSize");

        if (!stream.canWrite())
            throw new ArgumentException("Can not write to stream");

        this.stream = stream;
        initialize(encoding, bufferSize);
    }

    public StreamWriter2(String path) {
        this(path, false, TextEncodingFactory.getDefault(), DefaultFileBufferSize);
    }

    public StreamWriter2(String path, boolean append) {
        this(path, append, TextEncodingFactory.getDefault(), DefaultFileBufferSize);
    }

    public StreamWriter2(String path, boolean append, TextEncodingFactory encoding) {
        this(path, append, encoding, DefaultFileBufferSize);
    }

    public StreamWriter2(String path, boolean append, TextEncodingFactory encoding, int bufferSize) {
        if (path == null)
            throw new ArgumentNullException("path");
        if (null == encoding)
            throw new ArgumentNullException("encoding");
        if (bufferSize <= 0)
            throw new ArgumentOutOfRangeException("bufferSize");
        // Append maps to FileMode.Append and anything else to Create. Both use write-only access
        // 2, which is the only access Append accepts.
        int mode = append ? FileMode.Append : FileMode.Create;
        // access 2 = write
        this.stream = new FileStream2(path, mode, 2, FileShare.Read);

        // Appending moves to the end; otherwise the length is cut to 0. So initialize finds
        // position > 0, and skips the preamble, only when appending to a non-empty file.
        if (append) {
            this.stream.setPosition(this.stream.getLength());
        } else {
            this.stream.setLength(0);
        }

        initialize(encoding, bufferSize);
    }

    public boolean getAutoFlush() {
        return this.autoFlush;
    }

    public void setAutoFlush(boolean autoFlush) {
        this.autoFlush = autoFlush;
        // Turning autoFlush on writes out any pending text immediately.
        if (this.autoFlush)
            this.flush();
    }

    public Stream2 getBaseStream() {
        return this.stream;
    }

    @Override
    public TextEncodingFactory getEncoding() {
        return this.encoding;
    }

    @Override
    protected void dispose(boolean disposing) {
        // A flush failure is kept and closing is still attempted; the first exception is rethrown
        // only after the fields are cleared. The buffers are dropped even when disposing is false
        // or the writer was already disposed.
        RuntimeException exc = null;
        if (!this.disposed && disposing && this.stream != null) {
            try {
                this.flush();
            } catch (RuntimeException e) {
                exc = e;
            }
            // Set before closing, so later writes fail in checkDisposed even if stream.close
            // throws.
            this.disposed = true;
            try {
                this.stream.close();
            } catch (RuntimeException e) {
                if (exc == null)
                    exc = e;
            }

        }

        this.stream = null;
        this.byteBuffer = null;
        this.encoding = null;
        this.charBuffer = null;
        if (exc != null) {
            throw exc;
        }

    }

    @Override
    public void flush() {
        this.checkDisposed();
        this.encodeChars();
        // stream.flush runs only when there were bytes to write, so flushing with empty buffers
        // writes nothing and does not flush the stream.
        if (this.bytePos > 0) {
            this.flushBytes();
            this.stream.flush();
        }

    }

    private void flushBytes() {
        // The preamble goes out with the first non-empty batch; an empty batch leaves the flag
        // false.
        if (!this.preambleWritten && this.bytePos > 0) {
            byte[] preambles = this.encoding.getPreamble();
            if (preambles.length > 0) {
                this.stream.write(preambles, 0, preambles.length);
            }
            this.preambleWritten = true;
        }
        this.stream.write(this.byteBuffer, 0, this.bytePos);
        this.bytePos = 0;
    }

    private void encodeChars() {
        // Pending bytes are written first so that bytePos is 0 before encoding, which is what lets
        // a full charBuffer fit in byteBuffer.
        if (this.bytePos > 0) {
            this.flushBytes();
        }

        if (this.charPos > 0) {
            int bytes = this.encoding.getBytes(this.charBuffer, 0, this.charPos, this.byteBuffer, this.bytePos);
            this.bytePos += bytes;

            this.charPos = 0;
        }
    }

    private void writeChars(char[] chars, int index, int count) {
        // Example: with a 256-char buffer, charPos 250 and count 10, the first pass copies 6 chars
        // and fills the buffer. The next pass encodes the full buffer, then copies the remaining
        // 4.
        while (count > 0) {
            int pos = this.charBuffer.length - this.charPos;
            if (pos == 0) {
                this.encodeChars();
                pos = this.charBuffer.length;
            }

            if (pos > count)
                pos = count;

            System.arraycopy(chars, index, this.charBuffer, this.charPos, pos);

            count -= pos;
            index += pos;

            this.charPos += pos;
        }
    }

    /**
     * Uses the same fill-and-encode loop as writeChars but copies char by char from the string.
     */
    private void writeString(String s) {
        int count = s.length();
        int index = 0;

        while (count > 0) {
            int pos = this.charBuffer.length - this.charPos;
            if (pos == 0) {
                this.encodeChars();
                pos = this.charBuffer.length;
            }

            if (pos > count)
                pos = count;

            for (int i = 0; i < pos; i++) {
                this.charBuffer[i + this.charPos] = s.charAt(i + index);
            }

            count -= pos;
            index += pos;

            this.charPos += pos;
        }
    }

    @Override
    public void write(char[] buffer, int index, int count) {
        if (buffer == null)
            throw new ArgumentNullException("buffer");
        if (index < 0)
            throw new ArgumentOutOfRangeException("index", "< 0");
        if (count < 0)
            throw new ArgumentOutOfRangeException("count", "< 0");
        if (index > buffer.length - count)
            throw new ArgumentException("index + count > buffer.Length");
        this.checkDisposed();

        writeChars(buffer, index, count);
        if (this.autoFlush)
            this.flush();
    }

    @Override
    public void write(char value) {
        this.checkDisposed();
        // A full buffer is encoded before the new char is stored, so charPos never goes past the
        // buffer length.
        if (this.charPos >= this.charBuffer.length) {
            this.encodeChars();
        }

        this.charBuffer[this.charPos++] = value;
        if (this.autoFlush)
            this.flush();
    }

    @Override
    public void write(char[] buffer) {
        this.checkDisposed();
        // A null array writes nothing, but autoFlush still triggers a flush.
        if (buffer != null) {
            writeChars(buffer, 0, buffer.length);
        }

        if (this.autoFlush)
            this.flush();
    }

    @Override
    public void write(String value) {
        this.checkDisposed();
        if (value != null) {
            writeString(value);
        }

        if (this.autoFlush)
            this.flush();
    }

    @Override
    public void close() {
        this.dispose(true);
    }

    private void checkDisposed() {
        if (this.disposed)
            throw new ObjectDisposedException("StreamWriter");
    }

    static {
        // bufferSize 1 is raised to the 256-char minimum in initialize.
        Null = new StreamWriter2(Stream2.Null, TextEncodingFactory.getDefault(), 1);
        unusedFlag = false;
    }
}
