/*
 * Decodes characters from a Stream2 into a char buffer and serves peek, read, readLine and
 * readToEnd from the window between charPos and charCount. initialize validates the arguments and
 * sets up a byte buffer and a char buffer, reusing static pooled ones when available. readBuffer
 * refills the byte buffer, checks for a byte order mark on the first fill and decodes into the
 * char buffer. dispose closes the stream, may return 1024-byte buffers to the pool and nulls the
 * stream, after which every read method except those of the empty reader throws.
 */
package com.belvovio.viewer.internal.io;

import com.belvovio.viewer.internal.encoding.codec.AbstractTextWalker;
import com.belvovio.viewer.internal.encoding.codec.ConnectionState;
import com.belvovio.viewer.internal.encoding.codec.TextBuffer;
import com.belvovio.viewer.internal.exceptions.ArgumentException2;
import com.belvovio.viewer.internal.exceptions.ArgumentNullException2;
import com.belvovio.viewer.internal.exceptions.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.exceptions.ObjectDisposedException2;
import com.belvovio.viewer.internal.c.a.a.c.misc.ArrayMarker;
import com.belvovio.viewer.internal.c.a.a.c.misc.StringUtils;
import com.belvovio.viewer.internal.c.a.a.c.misc.SystemArray;

@ArrayMarker
public class StreamReader3 extends Countable {

    private byte[] buffer;

    /**
     * The pool holds at most one byte array and one char array shared across all instances, taken
     * and returned under poolLock.
     */
    static byte[] bufferPool;
    static final Object poolLock = new Object();

    private char[] charBuffer;
    static char[] charPool;

    private ConnectionState encoding;
    private AbstractTextWalker decoder;

    private TextBuffer builder;

    private Stream2 stream;

    /**
     * Number of decoded chars currently valid in charBuffer; charPos is the next one to hand out.
     */
    private int charCount;

    private int charPos;

    private int bufferSize;

    /**
     * Bit 1 means detect a byte order mark, bit 2 means the encoding has a preamble to skip; it is
     * cleared after the first buffer is read.
     */
    private int detectState;

    /**
     * Set when the last read returned fewer bytes than bufferSize.
     */
    private boolean endOfStream;

    public static StreamReader3 empty = new NullStreamReader();

    /**
     * Remembers a '\r' seen at the end of one buffer so a '\n' at the start of the next is treated
     * as part of the same line break.
     */
    private boolean lastWasCR;

    private StreamReader3() {
    }

    public StreamReader3(Stream2 stream, ConnectionState encoding) {
        this(stream, encoding, true, 1024);
    }

    public StreamReader3(Stream2 stream, ConnectionState encoding, boolean detectBom, int bufferSize) {
        initialize(stream, encoding, detectBom, bufferSize);
    }

    public StreamReader3(String path) {
        this(path, ConnectionState.getUtf8(), true, 4096);
    }

    public StreamReader3(String path, ConnectionState encoding, boolean detectBom, int bufferSize) {
        if (null == path) throw new ArgumentNullException2("path");
        if (StringUtils.areEqual(StringUtils.empty, path)) throw new ArgumentException2("Empty path not allowed");
        if (null == encoding) throw new ArgumentNullException2("encoding");
        if (bufferSize <= 0) throw new ArgumentOutOfRangeException2("bufferSize", "The minimum size of the buffer must be positive");

        // The file is opened only after every argument check passes.
        initialize(File2.openRead(path), encoding, detectBom, bufferSize);
    }

    void initialize(Stream2 stream, ConnectionState encoding, boolean detectBom, int bufferSize) {
        if (null == stream)
            throw new ArgumentNullException2("stream");

        if (null == encoding)
            throw new ArgumentNullException2("encoding");

        if (!stream.canRead())
            throw new ArgumentException2("Cannot read stream");

        if (bufferSize <= 0)
            throw new ArgumentOutOfRangeException2("bufferSize", "The minimum size of the buffer must be positive");

        // Buffers below 128 bytes are raised to 128; for example a requested size of 16 becomes
        // 128.
        if (bufferSize < 128)
            bufferSize = 128;

        // One char beyond the encoding's maximum output for a full byte buffer is reserved.
        int formalMaxCharCount = encoding.getMaxCharCount(bufferSize) + 1;

        // The unlocked check is only a shortcut; the pool is rechecked inside the lock before
        // anything is taken from it.
        if (bufferSize <= 1024 && bufferPool != null) {
            synchronized (poolLock) {
                if (bufferPool != null) {
                    buffer = bufferPool;
                    bufferPool = null;
                }

                // A pooled char buffer is taken only if it holds at least the needed number of
                // chars.
                if (charPool != null && formalMaxCharCount <= charPool.length) {
                    charBuffer = charPool;
                    charPool = null;
                }
            }
        }

        if (buffer == null)
            buffer = new byte[bufferSize];
        else
            SystemArray.clear(buffer, 0, bufferSize);

        if (charBuffer == null)
            charBuffer = new char[formalMaxCharCount];
        else
            SystemArray.clear(charBuffer, 0, formalMaxCharCount);

        this.stream = stream;
        this.bufferSize = bufferSize;
        this.encoding = encoding;
        this.decoder = encoding.getDecoder();
        byte[] preamble = encoding.getPreamble();
        // For example detectBom=true with an encoding whose preamble is non-empty gives 1 + 2 = 3,
        // so both checks run.
        detectState = detectBom ? 1 : 0;
        detectState += preamble.length == 0 ? 0 : 2;
        charCount = 0;
        charPos = 0;
    }

    @Override
    public void close() {
        dispose(true);
    }

    @Override
    protected void dispose(boolean disposing) {
        if (disposing) {
            if (stream != null) {
                stream.close();
            }
        }
        // Only a buffer of exactly 1024 bytes is returned to the pool, and only while the pool
        // slot is empty.
        if (buffer != null && buffer.length == 1024 && bufferPool == null) {
            synchronized (poolLock) {
                if (bufferPool == null) {
                    bufferPool = buffer;
                }

                if (charPool == null) {
                    charPool = charBuffer;
                }
            }
        }

        // Nulling the stream is what makes ensureNotClosed throw on later reads.
        buffer = null;
        charBuffer = null;
        encoding = null;
        decoder = null;
        stream = null;
        super.dispose(disposing);
    }

    /**
     * Returns how many leading bytes to skip as a byte order mark and may replace the encoding
     * with the one the mark identifies.
     */
    private int detectEncoding(int count) {
        if ((detectState & 2) == 2) {
            byte[] preamble = encoding.getPreamble();
            int preambleLength = preamble.length;

            // The encoding's own preamble counts only if it matches in full; a short or
            // mismatching buffer falls through to the mark sniffing below.
            int min = count >= preambleLength ? preambleLength : count;
            int index;

            for (index = 0; index < min; index++) {
                if (buffer[index] != preamble[index]) {
                    index = 0;
                    break;
                }
            }

            if (index == preambleLength)
                return index;
        }

        if ((detectState & 1) == 1) {
            if (count < 2)
                return 0;

            // FE FF marks big-endian UTF-16.
            if (((buffer[0] & 0xff)) == 0xfe && ((buffer[1] & 0xff)) == 0xff) {
                encoding = ConnectionState.getBigEndianUnicode();
                return 2;
            }

            // With only two or three bytes, FF FE cannot be a UTF-32 mark, so little-endian UTF-16
            // is chosen.
            if (((buffer[0] & 0xff)) == 0xff && ((buffer[1] & 0xff)) == 0xfe && count < 4) {
                encoding = ConnectionState.getUnicode();
                return 2;
            }

            if (count < 3)
                return 0;

            // EF BB BF marks UTF-8.
            if (((buffer[0] & 0xff)) == 0xef && ((buffer[1] & 0xff)) == 0xbb && ((buffer[2] & 0xff)) == 0xbf) {
                encoding = ConnectionState.getUtf8();
                return 3;
            }

            if (count < 4) {
                if (((buffer[0] & 0xff)) == 0xff && ((buffer[1] & 0xff)) == 0xfe && buffer[2] != 0) {
                    encoding = ConnectionState.getUnicode();
                    return 2;
                }

                return 0;
            }

            // 00 00 FE FF marks big-endian UTF-32.
            if (buffer[0] == 0 && buffer[1] == 0 && ((buffer[2] & 0xff)) == 0xfe && ((buffer[3] & 0xff)) == 0xff) {
                encoding = ConnectionState.getUtf32BigEndian();
                return 4;
            }

            // FF FE followed by 00 00 marks little-endian UTF-32; FF FE followed by anything else
            // marks little-endian UTF-16.
            if (((buffer[0] & 0xff)) == 0xff && ((buffer[1] & 0xff)) == 0xfe) {
                if (buffer[2] == 0 && buffer[3] == 0) {
                    encoding = ConnectionState.getUtf32();
                    return 4;
                }

                encoding = ConnectionState.getUnicode();
                return 2;
            }
        }

        return 0;
    }

    /**
     * Refills and decodes, looping until at least one char comes out, for example when a read
     * yields only a byte order mark; it returns 0 when the stream gives no more bytes.
     */
    private int readBuffer() {
        charPos = 0;
        int num = 0;
        charCount = 0;
        int bomLength = 0;
        do {
            num = stream.read(buffer, 0, bufferSize);
            if (num <= 0) {
                return 0;
            }

            endOfStream = num < bufferSize;

            if (detectState > 0) {
                ConnectionState prevEncoding = encoding;
                bomLength = detectEncoding(num);

                // A different detected encoding may need a different char buffer size, and it
                // needs its own decoder.
                if (prevEncoding != encoding) {
                    // The detected encoding may need a differently sized char buffer
                    int prevMaxCharCount = prevEncoding.getMaxCharCount(bufferSize) + 1;
                    int newMaxCharCount = encoding.getMaxCharCount(bufferSize) + 1;

                    if (prevMaxCharCount != newMaxCharCount)
                        charBuffer = new char[newMaxCharCount];

                    decoder = encoding.getDecoder();
                }

                detectState = 0;
                // The mark bytes are skipped by decoding from offset bomLength; after the first
                // pass the offset goes back to 0.
                num -= bomLength;
            }

            charCount += decoder.getChars(buffer, bomLength, num, charBuffer, 0);
            bomLength = 0;

        } while (charCount == 0);

        return charCount;
    }

    @Override
    public int peek() {
        ensureNotClosed();

        if (charPos >= charCount) {
            if (readBuffer() == 0) return -1;
        }

        return charBuffer[charPos];
    }

    @Override
    public int read() {
        ensureNotClosed();

        if (charPos >= charCount)
            if (readBuffer() == 0) return -1;

        return charBuffer[charPos++];
    }

    @Override
    public int read(char[] buffer, int index, int count) {
        if (buffer == null)
            throw new ArgumentNullException2("buffer");

        if (index < 0)
            throw new ArgumentOutOfRangeException2("index", "< 0");

        if (count < 0)
            throw new ArgumentOutOfRangeException2("count", "< 0");

        // Written as a subtraction so that a large index plus count cannot overflow past the
        // check.
        if (index > buffer.length - count)
            throw new ArgumentException2("index + count > buffer.Length");

        ensureNotClosed();
        int charsRead = 0;
        while (count > 0) {
            if (charPos >= charCount)
                if (readBuffer() == 0)
                    return charsRead > 0 ? charsRead : 0;

            int n = Math.min(charCount - charPos, count);
            SystemArray.copy(charBuffer, charPos, buffer, index, n);
            charPos += n;
            index += n;
            count -= n;
            charsRead += n;

            // Once a fill was short, the chars gathered so far are returned even if count is not
            // yet met.
            if (endOfStream)
                break;
        }

        return charsRead;
    }

    /**
     * Returns the exclusive end of the line's content and moves charPos past the terminator, or -1
     * when the buffer holds no terminator, or -2 when a '\r' carried over from the previous buffer
     * is followed by a non-'\n' at index 0; for "ab\r\ncd" it returns 2 and sets charPos to 4.
     */
    private int findEndOfLine() {
        for (int i = charPos; i < charCount; i++) {
            char ch = charBuffer[i];

            if (ch == '\n') {
                i++;
                charPos = i;

                int retVal = lastWasCR ? i - 2 : i - 1;
                // A "\r\n" split across buffers leaves the '\n' at index 0, where i - 2 would be
                // -1, so the end is clamped to 0.
                if (retVal < 0) retVal = 0;

                lastWasCR = false;
                return retVal;
            } else if (lastWasCR) {
                lastWasCR = false;
                if (i == 0)
                    return -2;

                // A lone '\r' ended the line: the current char starts the next line, and the
                // content ends just before the '\r'.
                charPos = i;
                return i - 1;
            }

            lastWasCR = (ch == '\r');
        }

        // No terminator was found, so the whole buffer is consumed and the caller must read more.
        charPos = charCount;
        return -1;
    }

    @Override
    public String readLine() {
        ensureNotClosed();

        if (charPos >= charCount) {
            if (readBuffer() == 0) return null;
        }

        int startPos = charPos;
        int endpos = findEndOfLine();

        // The whole line lay inside the current buffer, so it is copied out without using the
        // builder.
        if (endpos < charCount && endpos >= startPos) {
            return StringUtils.fromChars(charBuffer, startPos, endpos - startPos);
        } else if (endpos == -2) {
            // -2 means the previous buffer ended the line with '\r', so what the builder already
            // holds is the line.
            return builder.substring(0, builder.getLength());
        }

        if (builder == null) {
            builder = new TextBuffer();
        } else {
            builder.setLength(0);
        }
        for (;;) {
            // A '\r' at the end of the buffer is dropped from the appended text, since it belongs
            // to the line break.
            if (lastWasCR)
                --charCount;

            builder.appendChars(charBuffer, startPos, charCount - startPos);

            if (readBuffer() == 0) {
                // A builder that grew beyond 32K of capacity is dropped after use, so a single
                // long line does not keep its memory held.
                if (builder.getCapacity() > 32 * 1024) {
                    TextBuffer tmp = builder;
                    builder = null;
                    return tmp.substring(0, tmp.getLength());
                }
                return builder.substring(0, builder.getLength());
            }

            startPos = charPos;
            endpos = findEndOfLine();

            if (endpos < charCount && endpos >= startPos) {
                builder.appendChars(charBuffer, startPos, endpos - startPos);
                if (builder.getCapacity() > 32 * 1024) {
                    TextBuffer tmp = builder;
                    builder = null;
                    return tmp.substring(0, tmp.getLength());
                }
                return builder.substring(0, builder.getLength());
            } else if (endpos == -2) {
                return builder.substring(0, builder.getLength());
            }
        }
    }

    @Override
    public String readToEnd() {
        ensureNotClosed();

        TextBuffer srb = new TextBuffer();
        // Reads in chunks the size of the internal char buffer until read returns 0.
        char[] chars = new char[charBuffer.length];
        int len;

        while ((len = read(chars, 0, chars.length)) > 0) {
            srb.appendChars(chars, 0, len);
        }
        return srb.toString();
    }

    private void ensureNotClosed() {
        if (stream == null)
            throw new ObjectDisposedException2("StreamReader", "Cannot read from a closed StreamReader");
    }

    /**
     * Reader with no stream: every read reports end of input and readToEnd returns an empty
     * string, without the closed check.
     */
    static final class NullStreamReader extends StreamReader3 {
        NullStreamReader() {
        }

        @Override
        public int peek() {
            return -1;
        }

        @Override
        public int read() {
            return -1;
        }

        @Override
        public int read(char[] buffer, int index, int count) {
            return 0;
        }

        @Override
        public String readLine() {
            return null;
        }

        @Override
        public String readToEnd() {
            return StringUtils.empty;
        }
    }
}
