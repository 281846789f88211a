package com.belvovio.viewer.internal.fileio;

import com.belvovio.viewer.internal.array.Disposable;
import com.belvovio.viewer.internal.array.SystemArray;
import com.belvovio.viewer.internal.c.a.e.a.core.ArrayCopy;
import com.belvovio.viewer.internal.c.a.e.a.core.Decimal;
import com.belvovio.viewer.internal.ported.shared.runtime.common.exceptions.ArgumentException2;
import com.belvovio.viewer.internal.ported.shared.runtime.common.exceptions.ArgumentNullException2;
import com.belvovio.viewer.internal.ported.shared.runtime.common.exceptions.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.ported.shared.runtime.common.exceptions.EndOfStreamException;
import com.belvovio.viewer.internal.ported.shared.runtime.common.exceptions.ImageWriteException;
import com.belvovio.viewer.internal.ported.shared.runtime.common.exceptions.ObjectDisposedException2;
import com.belvovio.viewer.internal.ported.shared.runtime.common.io.SeekableStream;
import com.belvovio.viewer.internal.encoding4.EncoderBase;
import com.belvovio.viewer.internal.encoding4.Encoding2;

/**
 * Reads little-endian primitives from a SeekableStream and decodes characters with the given
 * encoding, which defaults to UTF-8. The stream must be readable when the reader is created.
 */
public class BinaryReader implements Disposable {
    private SeekableStream stream;
    private Encoding2 encoding;
    private byte[] buffer;
    private EncoderBase decoder;
    private char[] charBuffer;
    private boolean closed;

    public BinaryReader(SeekableStream input) {
        this(input, Encoding2.getUtf8Encoding());
    }

    public BinaryReader(SeekableStream input, Encoding2 encoding) {
        if (input == null || encoding == null)
            throw new ArgumentNullException2("Input or Encoding is a null reference.");

        if (!input.canRead())
            throw new ArgumentException2("The stream doesn't support reading.");

        this.stream = input;
        this.encoding = encoding;
        this.decoder = encoding.getEncoder();
        // The scratch buffer holds at least 16 bytes so that fill(16) in readVector4 fits, and at
        // least one character's maximum byte count for decoding.
        this.buffer = new byte[Math.max(16, encoding.getMaxByteCount(1))];
    }

    public SeekableStream getStream() {
        return stream;
    }

    public void close() { {
            release(true);
            closed = true;
        }}

    /**
     * Closes the stream only when disposing, then drops every reference. After this, the null
     * stream and the closed flag make the read methods throw ObjectDisposedException2.
     */
    protected void release(boolean disposing) { {
            if (disposing) {
                if (this.stream != null) {
                    this.stream.close();
                }
            }
            this.closed = true;
            this.buffer = null;
            this.encoding = null;
            this.stream = null;
            this.charBuffer = null;
        }}

    @Override
    public void dispose() { {
            release(true);
        }}

    /**
     * Reads exactly numBytes into buffer[0..numBytes). Loops because one stream read may return
     * fewer bytes than asked. A read returning 0 is treated as end of stream. numBytes may not
     * exceed the buffer length.
     */
    protected void fill(int numBytes) {
        if (numBytes > this.buffer.length)
            throw new ArgumentOutOfRangeException2("numBytes");

        if (this.closed)
            throw new ObjectDisposedException2("BinaryReader",
                    "Cannot read from a closed BinaryReader.");

        if (this.stream == null)
            throw new ImageWriteException("Stream is invalid");

        int offset = 0;
        while (offset < numBytes) {
            int read = this.stream.read(this.buffer, offset, numBytes - offset);

            if (read == 0)
                throw new EndOfStreamException();

            offset += read;
        }
    }

    /**
     * Gets the next character from the input stream, but does not advance the
     * position of the stream.
     *
     * @return The next character from the input stream, or negative one (-1) if there
     * are currently no more characters to be read or the input stream is not seekable.
     * @throws ObjectDisposedException2 The stream is closed.
     */
    public int peekChar() {
        // The stream is null only after release or when it was never valid. The closed flag tells
        // those two cases apart.
        if (this.stream == null) {
            if (this.closed)
                throw new ObjectDisposedException2("BinaryReader",
                        "Cannot read from a closed BinaryReader.");
            else
                throw new ImageWriteException("Stream is invalid");
        }

        // Peeking has to rewind afterwards, so a non-seekable stream returns -1 without consuming
        // anything.
        if (!this.stream.canSeek())
            return -1;

        char[] oneChar = new char[1];
        int[] bytesUsed = new int[] { 0 };
        int len;
        len = decodeChars(oneChar, 0, 1, bytesUsed);
        // Rewinds by exactly the bytes consumed, including when no character was decoded, so the
        // position ends where it started.
        this.stream.setPosition(this.stream.getPosition() - bytesUsed[0]);
        if (len == 0)
            return -1;
        return oneChar[0];
    }

    /**
     * Reads up to {@code count} bytes from the underlying stream into the buffer.
     *
     * @param buffer An array of bytes to read in to.
     * @param index The index in the byte array to begin filling.
     * @param count The number of bytes to read from the stream.
     * @return The number of bytes read from the stream.
     * @throws ArgumentException2 count is longer than the buffer.
     * @throws ArgumentOutOfRangeException2 index or count is less than zero.
     */
    public int read(byte[] buffer, int index, int count) {
        if (stream == null) {
            if (closed)
                throw new ObjectDisposedException2("BinaryReader",
                        "Cannot read from a closed BinaryReader.");
            else
                throw new ImageWriteException("Stream is invalid");
        }

        if (buffer == null)
            throw new ArgumentNullException2("buffer is null");

        if (index < 0)
            throw new ArgumentOutOfRangeException2("index is less than 0");

        if (count < 0)
            throw new ArgumentOutOfRangeException2("count is less than 0");

        if (buffer.length - index < count)
            throw new ArgumentException2("buffer is too small");

        return stream.read(buffer, index, count);
    }

    // Decodes up to charCount chars one byte at a time; outChars[0] receives the number of bytes consumed.
    private int decodeChars(char[] chars, int charIndex, int charCount,
                            int[] outChars) {
        // Bytes are appended to buffer from index 0 until getChars yields one character other than
        // U+FFFD (65533), or more than one character, of which the first is taken and the last
        // byte starts the next character. An incomplete multi-byte sequence gives nothing or the replacement
        // character, so another byte is read. Bytes taken before end of stream are still counted
        // in outChars[0].
        outChars[0] = 0;
        int currcharCount = charCount;
        int actuallyDecodedChars = 0;
        int bufLen = 0;
        while (currcharCount > 0) {
            int indexBuffer = bufLen++;
            // Grows the buffer when a long byte sequence needs more room than the initial size.
            ensureCapacity(indexBuffer + 1);
            int readedByte = this.stream.readByte();
            if (readedByte == -1)
                break;
            this.buffer[indexBuffer] = ((byte) readedByte);
            outChars[0] += 1;

            char[] decoded = new char[bufLen];
            int decodedCharCount = this.encoding.getChars(this.buffer, 0,
                    bufLen, decoded, 0);
            if (decodedCharCount > 1) {
                // The bytes before the last one already formed a character.
                chars[charIndex + actuallyDecodedChars] = decoded[0];
                this.buffer[0] = this.buffer[indexBuffer];
                bufLen = 1;
                currcharCount--;
                actuallyDecodedChars++;
                continue;
            }
            if ((decodedCharCount == 1)
                    && (decoded[0] == 65533))
                continue;
            if (decodedCharCount <= 0)
                continue;
            chars[charIndex + actuallyDecodedChars] = decoded[0];
            // A character is complete, so the next one starts decoding at buffer index 0.
            bufLen = 0;
            currcharCount--;
            actuallyDecodedChars++;
        }

        return actuallyDecodedChars;
    }

    public byte readByte() {
        fill(1);
        return this.buffer[0];
    }

    /**
     * Reads the next {@code numBytes} bytes from the stream and advances the stream
     * by the number of bytes actually read, which may be less than requested or even zero.
     *
     * @param numBytes The number of bytes to read.
     * @return The bytes read; shorter than requested if the stream ended first.
     */
    public byte[] readBytes(int numBytes) {
        if (this.stream == null) {
            if (this.closed)
                throw new ObjectDisposedException2("BinaryReader",
                        "Cannot read from a closed BinaryReader.");
            else
                throw new ImageWriteException("Stream is invalid");
        }

        if (numBytes < 0)
            throw new ArgumentOutOfRangeException2("count is less than 0");

        // When the stream ends early, the result is trimmed to the bytes actually read, so the
        // returned length may be below numBytes, including zero.
        byte[] result = new byte[numBytes];
        int numRead = 0;
        while (numRead < numBytes) {
            int n = this.stream.read(result, numRead, numBytes - numRead);
            if (n == 0)
                break;

            numRead += n;
        }

        if (numRead != numBytes) {
            byte[] copy = new byte[numRead];
            ArrayCopy.copy(SystemArray.wrap(result), 0, SystemArray.wrap(copy), 0, numRead);
            result = copy;
        }

        return result;
    }

    /**
     * Reads 16 bytes as four little-endian 32-bit ints and passes them to Decimal in that order.
     * This is the inverse of BinaryWriter.writeVector4.
     */
    public Decimal readVector4() {
        fill(16);
        int i = this.buffer[0] & 255 | (this.buffer[1] & 255) << 8
                | (this.buffer[2] & 255) << 16 | (this.buffer[3] & 255) << 24;
        int i1 = this.buffer[4] & 255 | (this.buffer[5] & 255) << 8
                | (this.buffer[6] & 255) << 16 | (this.buffer[7] & 255) << 24;
        int i2 = this.buffer[8] & 255 | (this.buffer[9] & 255) << 8
                | (this.buffer[10] & 255) << 16 | (this.buffer[11] & 255) << 24;
        int i3 = this.buffer[12] & 255 | (this.buffer[13] & 255) << 8
                | (this.buffer[14] & 255) << 16 | (this.buffer[15] & 255) << 24;
        int[] bits = new int[] { i, i1, i2, i3 };
        return new Decimal(bits);
    }

    public double readDouble() {
        long bits = readInt64();
        return Double.longBitsToDouble(bits);
    }

    public short readInt16() {
        fill(2);
        // Masking with 255 stops sign extension of each byte. For example, bytes 0x00 0x80 give
        // (short) 0x8000 = -32768.
        return (short) (this.buffer[0] & 255 | (this.buffer[1] & 255) << 8);
    }

    public int readInt32() {
        fill(4);
        return this.buffer[0] & 255 | (this.buffer[1] & 255) << 8
                | (this.buffer[2] & 255) << 16 | (this.buffer[3] & 255) << 24;
    }

    /**
     * The low word comes first. readUInt32 zero-extends, so a low word of 0xFFFFFFFF does not fill
     * the upper 32 bits with ones.
     */
    public long readInt64() {
        long lw = readUInt32();

        long hi = readUInt32();
        return lw | hi << 32;
    }

    public float readSingle() {
        int tmpBuffer = readInt32();
        return Float.intBitsToFloat(tmpBuffer);
    }

    public int readUInt16() {
        fill(2);
        // Unsigned result in 0..65535. For example, bytes 0x00 0x80 give 32768.
        return this.buffer[0] & 255 | (this.buffer[1] & 255) << 8;
    }

    public long readUInt32() {
        long tmpUInt32 = readInt32();
        // For example, an int of -1 becomes 4294967295.
        return (0xFFFFFFFFL & tmpUInt32);
    }

    public long readUInt64() {
        fill(8);
        long uInt32a = this.buffer[0] & 255 | (this.buffer[1] & 255) << 8
                | (this.buffer[2] & 255) << 16 | (this.buffer[3] & 255) << 24;
        int i4 = this.buffer[4] & 255 | (this.buffer[5] & 255) << 8
                | (this.buffer[6] & 255) << 16 | (this.buffer[7] & 255) << 24;
        // The byte expression above is an int widened with sign extension, so the upper 32 bits
        // must be cleared before the high word is ORed in.
        uInt32a &= 0xFFFFFFFFL;
        long nativeUInt32b = i4 & 0xFFFFFFFFL;
        long ret = uInt32a | nativeUInt32b << 32;
        return ret;
    }

    /**
     * After this call, buffer.length is greater than capacity or equal to it. Existing bytes keep
     * their positions.
     */
    private void ensureCapacity(int capacity) { {
            if (this.buffer.length <= capacity) {
                byte[] tmpBuffer = new byte[capacity];
                ArrayCopy.copy(SystemArray.wrap(this.buffer), 0, SystemArray.wrap(tmpBuffer), 0, this.buffer.length);
                this.buffer = tmpBuffer;
            }
        }}
}
