package com.belvovio.viewer.internal.c.a.s.c.streams2;

import com.belvovio.viewer.internal.c.a.s.b.ArgumentException2;
import com.belvovio.viewer.internal.c.a.s.b.ArgumentNullException3;
import com.belvovio.viewer.internal.c.a.s.b.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.c.a.s.b.EndOfStreamException;
import com.belvovio.viewer.internal.c.a.s.b.InvalidStreamException;
import com.belvovio.viewer.internal.c.a.s.b.ObjectDisposedException;
import com.belvovio.viewer.internal.c.a.s.b.ParseException2;
import com.belvovio.viewer.internal.encoding6.Decoder;
import com.belvovio.viewer.internal.encoding6.Encoding3;
import com.belvovio.viewer.internal.encoding6.MutableString;
import com.belvovio.viewer.internal.arrays2.ArrayCopier;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.arrays2.SystemArray;
import com.belvovio.viewer.internal.arrays2.SystemDecimal;

/**
 * Reads primitive data types as binary values in a specific encoding.
 * 
 */
public class BinaryReader implements Disposable {
    private AsyncStream stream;
    private Encoding3 encoding;
    private byte[] buffer;
    private Decoder decoder;
    private char[] charBuffer;
    private byte[] byteBuffer;
    private boolean closed;

    /**
     * Initializes a new instance of the BinaryReader class based on the specified stream and using the default encoding.
     * 
     * @param input The input stream.
     * @throws ArgumentException2 The stream does not support reading.
     */
    public BinaryReader(AsyncStream input) {
        this(input, Encoding3.getDefault());
    }

    /**
     * Initializes a new instance of the BinaryReader class based on the specified stream and character encoding.
     * 
     * @param input The input stream.
     * @param encoding The character encoding to use.
     * @throws ArgumentException2 The stream does not support reading.
     */
    public BinaryReader(AsyncStream input, Encoding3 encoding) {

        if (input == null || encoding == null) {
            throw new ArgumentNullException3("Input or Encoding is a null reference.");
        }
        if (!input.canRead()) {
            throw new ArgumentException2("The stream doesn't support reading.");
        }

        stream = input;
        this.encoding = encoding;
        decoder = encoding.getDecoder();
        // At least 16 bytes so that readDecimal's fillBuffer(16) fits, and at least
        // encoding.getMaxCount(1) for one encoded character.
        buffer = new byte[Math.max(16, encoding.getMaxCount(1))];
    }

    /**
     * Returns the underlying stream.
     * 
     * @return The base stream.
     */
    public AsyncStream getBaseStream() {
        return stream;
    }

    /**
     * Closes the current reader and the underlying stream.
     */
    public void close() {
        // Closes the underlying stream too. Afterwards every read path throws
        // ObjectDisposedException.
        release(true);
        closed = true;
    }

    /**
     * Only closes the stream when disposing is true. The closed flag and the null stream are
     * always set, so later reads fail either way.
     */
    protected void release(boolean disposing) {
        if (disposing && stream != null) {
            stream.close();
        }
        closed = true;
        buffer = null;
        encoding = null;
        stream = null;
        charBuffer = null;
    }

    @Override
    public void dispose() {
        release(true);
    }

    /**
     * Fills buffer[0..count) from the stream. count must not exceed buffer.length. A stream read
     * returning 0 ends the data early and throws EndOfStreamException.
     */
    protected void fillBuffer(int count) {
        if (count > buffer.length) {
            throw new ArgumentOutOfRangeException2("numBytes");
        }
        if (closed) {
            throw new ObjectDisposedException("BinaryReader", "Cannot read from a closed BinaryReader.");
        }
        if (stream == null) {
            throw new InvalidStreamException("Stream is invalid");
        }

        // Loops because one read may return fewer bytes than asked for.
        for (int totalRead = 0, readBytes; totalRead < count; totalRead += readBytes) {
            readBytes = stream.read(buffer, totalRead, count - totalRead);
            if (readBytes == 0) {
                throw new EndOfStreamException();
            }
        }
    }

    /**
     * Returns the next decoded character as an int, or -1 when the stream ends before a full
     * character.
     */
    public int readCodeUnit() {
        if (charBuffer == null) {
            charBuffer = new char[128];
        }
        return readCharsInto(charBuffer, 0, 1) == 0 ? -1 : charBuffer[0];
    }

    /**
     * Reads a given number of bytes and stores them in a buffer starting at an offset index.
     * 
     * @param buffer The destination buffer.
     * @param index The byte offset in buffer at which to begin writing.
     * @param count The number of bytes to read.
     * @return The total number of bytes read into buffer. This can be 0 if the end of the stream is reached.
     * @throws InvalidStreamException The stream is invalid.
     * @throws ArgumentNullException3 buffer is null.
     */
    public int readInto(byte[] buffer, int index, int count) {
        if (stream == null) {
            if (closed) {
                throw new ObjectDisposedException("BinaryReader", "Cannot read from a closed BinaryReader.");
            } else {
                throw new InvalidStreamException("Stream is invalid");
            }
        }
        if (buffer == null) {
            throw new ArgumentNullException3("buffer is null");
        }
        if (index < 0) {
            throw new ArgumentOutOfRangeException2("index is less than 0");
        }
        if (count < 0) {
            throw new ArgumentOutOfRangeException2("count is less than 0");
        }
        if (buffer.length - index < count) {
            throw new ArgumentException2("buffer is too small");
        }
        return stream.read(buffer, index, count);
    }

    /**
     * Reads a given number of characters and stores them in a buffer starting at an offset index.
     * 
     * @param buffer The destination buffer.
     * @param index The char offset in buffer at which to begin writing.
     * @param count The number of chars to read.
     * @return The total number of chars read into buffer. This can be 0 if the end of the stream is reached.
     * @throws InvalidStreamException The stream is invalid.
     * @throws ArgumentNullException3 buffer is null.
     */
    public int readCharsInto(char[] buffer, int index, int count) {
        if (stream == null) {
            if (closed) {
                throw new ObjectDisposedException("BinaryReader", "Cannot read from a closed BinaryReader.");
            } else {
                throw new InvalidStreamException("Stream is invalid");
            }
        }
        if (buffer == null) {
            throw new ArgumentNullException3("buffer is null");
        }
        if (index < 0) {
            throw new ArgumentOutOfRangeException2("index is less than 0");
        }
        if (count < 0) {
            throw new ArgumentOutOfRangeException2("count is less than 0");
        }
        if (buffer.length - index < count) {
            throw new ArgumentException2("buffer is too small");
        }

        // The one-element array acts as an out parameter for the byte count; only the char count
        // is returned.
        int charsRead = 0;
        int[] bytesUsed = new int[] { 0 };
        charsRead = decodeChars(buffer, index, count, bytesUsed);
        return charsRead;
    }

    /**
     * Decodes one character at a time, feeding the decoder one more byte until it yields a
     * character. If the stream ends, it returns the characters decoded so far, possibly 0. Here
     * buffer is the caller's char array and this.buffer holds the pending bytes.
     */
    private int decodeChars(char[] buffer, int index, int count, int[] bytesUsed) {
        int charsRead = 0;
        bytesUsed[0] = 0;

        while (charsRead < count) {
            int bytePos = 0, byte_;
            do {
                // Grows this.buffer before writing at bytePos; existing bytes are kept.
                ensureCapacity(bytePos + 1);
                byte_ = stream.readByte();
                if (byte_ == -1) {
                    return charsRead;
                }

                this.buffer[bytePos++] = (byte) byte_;
                bytesUsed[0] += 1;

                int actualChars = decoder.getChars(this.buffer, bytePos - 1, 1, buffer, index + charsRead);
                // The decoder keeps an incomplete multi-byte sequence between calls and yields no
                // character until it is complete, so another byte is read. In UTF-8, 0xC3 alone
                // gives nothing, and 0xA9 then gives one character.
                if (actualChars == 0) {
                    continue;
                }

                if (actualChars > 0) {
                    charsRead++;
                    break;
                }
            } while (true);
        }

        return charsRead;
    }

    /**
     * Low 7 bits come first, and a set high bit means more bytes follow. Example: bytes 0xAC 0x02
     * give 0x2C | (0x02 << 7) = 44 + 256 = 300.
     */
    protected int read7BitEncodedInt() {
        // Read out an Int32 7 bits at a time. The high bit
        // of the byte when on means to continue reading more bytes.
        int count = 0;
        int shift = 0;
        int b;
        do {
            // Check for a corrupted stream. Read a max of 5 bytes.

            if (shift == 35)  // 5 bytes max per Int32, shift += 7
                throw new ParseException2("Too many bytes in what should have been a 7 bit encoded Int32.");

            b = readByte();
            count |= (b & 0xFF & 0x7F) << shift;
            shift += 7;
        }
        while ((b & 0xFF & 0x80) != 0);
        return count;
    }

    public boolean readBoolean() {
        return readByte() != 0;
    }

    public byte readByte() {
        fillBuffer(1);
        return buffer[0];
    }

    public byte readSignedByte() {
        fillBuffer(1);
        return (byte) buffer[0];
    }

    /**
     * Never throws at end of stream. It returns a shorter array holding only the bytes actually
     * read, and an empty one for count 0.
     */
    public byte[] readBytes(int count) {
        if (stream == null) {
            if (closed) {
                throw new ObjectDisposedException("BinaryReader", "Cannot read from a closed BinaryReader.");
            } else {
                throw new InvalidStreamException("Stream is invalid");
            }
        }
        if (count < 0) {
            throw new ArgumentOutOfRangeException2("count is less than 0");
        }

        byte[] result = new byte[count];
        int readcount;
        int totalRead = 0;

        while (totalRead < count) {
            readcount = stream.read(result, totalRead, count - totalRead);
            if (readcount == 0) {
                break;
            }
            totalRead += readcount;
        }

        if (totalRead != count) {
            byte[] trimmedResult = new byte[totalRead];
            ArrayCopier.copyBytes(result, 0, trimmedResult, 0, totalRead);
            result = trimmedResult;
        }

        return result;
    }

    public char readChar() {
        char[] arr = readChars(1);
        assert arr.length == 1;
        return arr[0];
    }

    /**
     * Throws EndOfStreamException only when no character at all could be read. A partial read
     * returns a shorter array.
     */
    public char[] readChars(int count) {
        if (count < 0) {
            throw new ArgumentOutOfRangeException2("count is less than 0");
        }
        if (count == 0) {
            return new char[0]; // Returns an empty array
        }

        char[] chars;
        chars = new char[count];
        count = readCharsInto(chars, 0, count);

        if (count == 0) {
            throw new EndOfStreamException();
        }
        if (count != chars.length) {
            char[] trimmedResult = new char[count];
            SystemArray.copyChars(chars, 0, trimmedResult, 0, count);
            chars = trimmedResult;
        }

        return chars;
    }

    /**
     * 16 bytes are read as four little-endian 32-bit words, w0 first, and handed to SystemDecimal
     * in that order.
     */
    public SystemDecimal readDecimal() {
        fillBuffer(16);
        int w0 = buffer[0] & 0xFF | (buffer[1] & 0xFF) << 8 | (buffer[2] & 0xFF) << 16 |
                (buffer[3] & 0xFF) << 24;
        int w1 = buffer[4] & 0xFF | (buffer[5] & 0xFF) << 8 | (buffer[6] & 0xFF) << 16 |
                (buffer[7] & 0xFF) << 24;
        int w2 = buffer[8] & 0xFF | (buffer[9] & 0xFF) << 8 | (buffer[10] & 0xFF) << 16 |
                (buffer[11] & 0xFF) << 24;
        int w3 = buffer[12] & 0xFF | (buffer[13] & 0xFF) << 8 | (buffer[14] & 0xFF) << 16 |
                (buffer[15] & 0xFF) << 24;
        int[] words = new int[] { w0, w1, w2, w3 };
        return new SystemDecimal(words);
    }

    public double readDouble() {
        // The bits come from readUInt64: low 32-bit word first, then the high word.
        return Double.longBitsToDouble(this.readUInt64());
    }

    public short readInt16() {
        fillBuffer(2);
        // Little-endian. The cast keeps the sign, so bytes 0xFF 0xFF give -1.
        return (short) ((buffer[0] & 0xFF) | (buffer[1] & 0xFF) << 8);
    }

    public int readInt32() {
        fillBuffer(4);
        return (buffer[0] & 0xFF) | (buffer[1] & 0xFF) << 8 | (buffer[2] & 0xFF) << 16 | (buffer[3] & 0xFF) << 24;
    }

    public long readUInt64() {
        // readUInt32 masks to 0..4294967295, so a low word of 0xFFFFFFFF does not sign-extend into
        // the high half.
        long low = readUInt32();
        long high = readUInt32();

        return (high << 32) | low;
    }

    /**
     * The string is prefixed with a 7-bit encoded length, checked here for a negative value. The
     * payload is read in chunks of at most 128 bytes through the shared decoder. A read returning
     * 0 throws EndOfStreamException.
     */
    public String readString() {
        int strLen = read7BitEncodedInt();
        if (strLen < 0) {
            throw new InvalidStreamException("Invalid binary file (string len < 0)");
        }

        String result = StringUtil.EMPTY;
        if (strLen != 0) {
            MutableString sb = null;
            // byteBuffer and charBuffer are allocated together once. charBuffer gets
            // encoding.getMaxCount(128) chars so one 128-byte chunk always fits.
            if (byteBuffer == null) {
                charBuffer = new char[encoding.getMaxCount(128)];
                byteBuffer = new byte[128];
            }
            int bytesRead;

            do {
                int n = Math.min(128, strLen);
                bytesRead = stream.read(byteBuffer, 0, n);
                if (bytesRead == 0) {
                    throw new EndOfStreamException();
                }
                int charsRead = decoder.getChars(byteBuffer, 0, bytesRead, charBuffer, 0);
                // When the whole length fits in the first chunk, the string is built directly with
                // no MutableString.
                if (sb == null && bytesRead == strLen) {
                    return StringUtil.fromChars(charBuffer, 0, charsRead);
                }

                if (sb == null) {
                    sb = new MutableString(strLen);
                }
                sb.appendChars(charBuffer, 0, charsRead);
                strLen -= bytesRead;
            } while (strLen > 0);
            result = sb.toString();
        }
        return result;
    }

    public float readFloat() {
        return Float.intBitsToFloat(readInt32());
    }

    public int readUInt16() {
        fillBuffer(2);
        // Result range is 0..65535; unlike readInt16, there is no sign extension.
        return (buffer[0] & 0xFF) | (buffer[1] & 0xFF) << 8;
    }

    public long readUInt32() {
        return readInt32() & 0xFFFFFFFFL;
    }

    public long readInt64() {
        fillBuffer(8);
        // lo is masked before combining so that a set top bit in byte 3 cannot fill the high 32
        // bits.
        long lo = buffer[0] & 0xFFL | (buffer[1] & 0xFFL) << 8 | (buffer[2] & 0xFFL) << 16 |
                (buffer[3] & 0xFFL) << 24;
        long hi = buffer[4] & 0xFFL | (buffer[5] & 0xFFL) << 8 | (buffer[6] & 0xFFL) << 16 |
                (buffer[7] & 0xFFL) << 24;
        return (hi << 32) | (lo & 0xFFFFFFFFL);
    }

    /**
     * Grows to exactly capacity, keeping existing bytes. fillBuffer's range check then uses the
     * new length.
     */
    private void ensureCapacity(int capacity) {
        if (buffer.length <= capacity) {
            byte[] t = new byte[capacity];
            ArrayCopier.copyBytes(buffer, 0, t, 0, buffer.length);
            buffer = t;
        }
    }
}
