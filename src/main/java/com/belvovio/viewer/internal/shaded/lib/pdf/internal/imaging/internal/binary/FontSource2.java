/*
 * Reads little-endian binary values, decoded characters and length-prefixed strings from a
 * Stream2. Fixed-size values are read into a shared scratch `buffer` by `fillBuffer`, which throws
 * at end of stream, and are then assembled byte by byte. Characters are decoded one byte at a time
 * by `decodeChars`, and `readString` reads a 7-bit-encoded byte count and then decodes the string
 * in chunks of at most 128 bytes. `close` and `dispose` close the stream and drop the references,
 * so later reads throw ObjectDisposedException or IOException.
 */
package com.belvovio.viewer.internal.shaded.lib.pdf.internal.imaging.internal.binary;

import com.belvovio.viewer.internal.shaded.lib.pdf.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.shaded.lib.pdf.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.shaded.lib.pdf.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.shaded.lib.pdf.internal.imaging.internal.Exceptions.FormatException;
import com.belvovio.viewer.internal.shaded.lib.pdf.internal.imaging.internal.Exceptions.IO.EndOfStreamException;
import com.belvovio.viewer.internal.shaded.lib.pdf.internal.imaging.internal.Exceptions.IO.IOException;
import com.belvovio.viewer.internal.shaded.lib.pdf.internal.imaging.internal.Exceptions.ObjectDisposedException;
import com.belvovio.viewer.internal.shaded.lib.pdf.internal.imaging.internal.support.Decimal;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.encodings.TextBuilder;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.encodings.TextEncodingFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.encodings.Decoder;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.Stream2;

import java.util.Arrays;

public class FontSource2 implements Disposable
{
    private Stream2 stream;
    private TextEncodingFactory encoding;
    /**
     * Scratch space for fixed-size reads and for the bytes of the character being decoded; it is
     * at least 16 bytes so `readDecimal`'s `fillBuffer(16)` fits, and `decodeChars` can grow it
     * through `ensureCapacity`.
     */
    private byte[] buffer;
    /**
     * Taken once at construction and used only by `readString`; `decodeChars` gets its own decoder
     * from the current encoding instead.
     */
    private final Decoder decoder;
    /**
     * Shared by `readNextChar`, which allocates CHUNK_SIZE chars, and by `readString`, which
     * replaces it with its own size the first time it runs.
     */
    private char[] charBuffer;
    /**
     * Allocated on the first non-empty `readString`, and its null check also triggers the
     * reallocation of `charBuffer` there.
     */
    private byte[] byteBuffer;
    private static final int CHUNK_SIZE = 128;
    private boolean disposed;

    private static final boolean DEBUG_MODE = false;

    public FontSource2(Stream2 input)
    {
        this(input, TextEncodingFactory.getDefault());
    }

    public FontSource2(Stream2 input, TextEncodingFactory encoding)
    {
        if (input == null || encoding == null) {
            throw new ArgumentNullException("Input or Encoding is a null reference.");
        }

        if (!input.canRead()) {
            throw new ArgumentException("The stream doesn't support reading.");
        }

        this.stream = input;
        this.encoding = encoding;
        this.decoder = encoding.getDecoder();
        // If the encoding needs at most 4 bytes per char, the buffer is 16 bytes; the floor of 16
        // keeps `readDecimal` within bounds whatever the encoding.
        this.buffer = new byte[Math.max(16, encoding.getMaxByteCount(1))];
    }

    public Stream2 getBaseStream()
    {
        return stream;
    }

    public void close()
    {
        releaseResources(true);
        disposed = true;
    }

    protected void releaseResources(boolean disposing)
    {
        // With disposing false the stream is left open, but every reference is still dropped and
        // the reader counts as disposed.
        if (disposing && stream != null)
        {
            stream.close();
        }
        disposed = true;
        buffer = null;
        encoding = null;
        stream = null;
        charBuffer = null;
    }

    @Override
    public void dispose()
    {
        releaseResources(true);
    }

    protected void fillBuffer(int numBytes)
    {
        if (numBytes > this.buffer.length)
        {
            throw new ArgumentOutOfRangeException("numBytes");
        }

        if (disposed)
        {
            throw new ObjectDisposedException("BinaryReader", "Cannot read from a closed BinaryReader.");
        }

        if (stream == null)
        {
            throw new IOException("Stream is invalid");
        }

        int offset = 0;
        // A single read may return fewer bytes than asked for, so the loop keeps reading at the
        // right offset; a read that returns 0 is treated as end of stream.
        while (offset < numBytes)
        {
            int num = stream.read(buffer, offset, numBytes - offset);
            if (num == 0)
            {
                throw new EndOfStreamException();
            }

            offset += num;
        }
    }

    public int peekChar()
    {
        if (stream == null)
        {
            if (disposed)
            {
                throw new ObjectDisposedException("BinaryReader", "Cannot read from a closed BinaryReader.");
            }
            throw new IOException("Stream is invalid");
        }

        // Peeking has to move the position back afterwards, so a stream that cannot seek reports
        // -1, the same value as end of stream.
        if (!stream.canSeek())
        {
            return -1;
        }

        char[] value = new char[1];
        int[] bytesReadRef = {0};
        int nchars = decodeChars(value, 0, 1, bytesReadRef);
        int bytesRead = bytesReadRef[0];
        // Rewinds by the number of bytes consumed, for example 2 for a character that took two
        // bytes; this also happens when no whole character was decoded.
        stream.setPosition(stream.getPosition() - bytesRead);
        if (nchars == 0)
        {
            return -1;
        }

        return value[0];
    }

    public int readNextChar()
    {
        if (charBuffer == null)
        {
            charBuffer = new char[CHUNK_SIZE];
        }
        // Reads a single character through `read(char[], ...)`, so end of stream gives -1 rather
        // than an exception.
        if (read(charBuffer, 0, 1) == 0)
        {
            return -1;
        }

        return charBuffer[0];
    }

    public int read(byte[] buffer, int index, int count)
    {
        if (stream == null)
        {
            if (disposed)
            {
                throw new ObjectDisposedException("BinaryReader", "Cannot read from a closed BinaryReader.");
            }
            else
            {
                throw new IOException("Stream is invalid");
            }
        }
        if (buffer == null)
        {
            throw new ArgumentNullException("buffer is null");
        }
        if (index < 0)
        {
            throw new ArgumentOutOfRangeException("index is less than 0");
        }
        if (count < 0)
        {
            throw new ArgumentOutOfRangeException("count is less than 0");
        }
        // Comparing `buffer.length - index` with count avoids computing `index + count`, which
        // could overflow int.
        if (buffer.length - index < count)
        {
            throw new ArgumentException("buffer is too small");
        }

        // Returns whatever one `stream.read` gives, which may be fewer than count bytes; unlike
        // `fillBuffer`, there is no loop and no end-of-stream exception.
        return stream.read(buffer, index, count);
    }

    public int read(char[] buffer, int index, int count)
    {
        if (stream == null)
        {
            if (this.disposed)
            {
                throw new ObjectDisposedException("BinaryReader", "Cannot read from a closed BinaryReader.");
            }
            else
            {
                throw new IOException("Stream is invalid");
            }
        }
        if (buffer == null)
        {
            throw new ArgumentNullException("buffer is null");
        }
        if (index < 0)
        {
            throw new ArgumentOutOfRangeException("index is less than 0");
        }
        if (count < 0)
        {
            throw new ArgumentOutOfRangeException("count is less than 0");
        }
        if (buffer.length - index < count)
        {
            throw new ArgumentException("buffer is too small");
        }

        int[] bytesReadRef = {0};
        return decodeChars(buffer, index, count, bytesReadRef);
    }

    // Reads one byte at a time until the bytes gathered decode to a complete character
    private int decodeChars(char[] buffer, int index, int count, int[] bytesReadRef)
    {
        // The bytes consumed are added up in `bytesReadRef[0]` so that `peekChar` can rewind by
        // exactly that amount.
        int copiedCharsCount = 0;
        // A decoder of the current encoding, which readChars(count, encoding) may have swapped.
        Decoder charDecoder = encoding.getDecoder();

        bytesReadRef[0] = 0;
        while (copiedCharsCount < count)
        {
            // Each character starts again at index 0, so `this.buffer` holds only the bytes of the
            // character currently being decoded.
            int i = 0;

            int n;
            do
            {
                // Grows `this.buffer` so that index i is valid before the byte is stored.
                ensureCapacity(i + 1);
                n = stream.readByte();
                if (n == -1)
                {
                    // End of stream in the middle of a character returns the count of whole
                    // characters so far; the partial bytes are still counted in `bytesReadRef`.
                    return copiedCharsCount;
                }
                this.buffer[i++] = (byte) n;
                bytesReadRef[0]++;
                // Only the newest byte is passed, so finishing a multi-byte character depends on
                // `charDecoder` carrying the earlier bytes from call to call; the loop ends as
                // soon as the call yields a char.
                n = charDecoder.getChars(this.buffer, i - 1, 1, buffer, index + copiedCharsCount);
            }
            while (n <= 0);

            copiedCharsCount++;
        }

        return copiedCharsCount;
    }

    /**
     * Rebuilds an int from groups of 7 bits, lowest group first, while the high bit of each byte
     * is set; for example the bytes 0xAC 0x02 give 0x2C + (2 << 7) = 300.
     */
    protected int read7BitEncodedInt()
    {
        int count = 0;
        int shift = 0;

        int b;
        do
        {
            // A sixth byte would start at bit 35, past the width of an int, so the input is
            // rejected once five bytes have been read.
            if (shift == 5 * 7)
            {
                throw new FormatException("Too many bytes in what should have been a 7 bit encoded Int32.");
            }
            b = readByte() & 0xFF;
            count |= (b & 0x7F) << shift;
            shift += 7;
        }
        while ((b & 0x80) != 0);

        return count;
    }

    public boolean readBoolean()
    {
        return this.readByte() != 0;
    }

    public byte readByte()
    {
        // Going through `fillBuffer` means that end of stream throws EndOfStreamException instead
        // of returning -1.
        fillBuffer(1);
        return buffer[0];
    }

    public byte readSignedByte()
    {
        fillBuffer(1);
        return this.buffer[0];
    }

    /**
     * Unlike the fixed-size reads, a short stream gives a shorter array rather than an exception,
     * and a count of 0 gives an empty array.
     */
    public byte[] readBytes(int count)
    {
        if (stream == null)
        {
            if (this.disposed)
            {
                throw new ObjectDisposedException("BinaryReader", "Cannot read from a closed BinaryReader.");
            }

            throw new IOException("Stream is invalid");
        }

        if (count < 0)
        {
            throw new ArgumentOutOfRangeException("count is less than 0");
        }

        byte[] result = new byte[count];
        int offset = 0;

        while (offset < count)
        {
            int numRead = stream.read(result, offset, count - offset);

            if (numRead == 0)
            {
                break;
            }

            offset += numRead;
        }

        if (offset != count)
        {
            byte[] copy = Arrays.copyOf(result, offset);
            result = copy;
        }

        return result;
    }

    public char readChar()
    {
        char[] value = readChars(1);
        // The assert runs only with assertions enabled; `readChars` throws if no char was read, so
        // `value` holds at least one element.
        assert value.length == 1;
        return value[0];
    }

    public char[] readChars(int count)
    {
        if (count < 0)
        {
            throw new ArgumentOutOfRangeException("count is less than 0");
        }

        if (count == 0)
        {
            return new char[0];
        }

        char[] chars = new char[count];
        int n = read(chars, 0, count);

        // No decoded characters counts as end of stream, while a partial read is returned as a
        // shorter array.
        if (n == 0)
        {
            throw new EndOfStreamException();
        }

        if (n != chars.length)
        {
            char[] copy = new char[(n)];
            System.arraycopy(chars, 0, copy, 0, n);
            chars = copy;
        }

        return chars;
    }

    public char[] readChars(int count, TextEncodingFactory encoding)
    {
        // `decodeChars` reads `this.encoding` for its decoder, so swapping the field for the
        // duration of `readChars` makes this one read use the given encoding.
        assert (encoding != null);

        TextEncodingFactory oldEncoding = this.encoding;

        this.encoding = encoding;

        char[] result = readChars(count);

        this.encoding = oldEncoding;

        return result;
    }

    public Decimal readDecimal()
    {
        // Four little-endian int32 values in the order lo, mid, hi, flags are passed to Decimal in
        // that same order.
        this.fillBuffer(16);

        int lo = (int)(buffer[0] & 0xFF | (buffer[1] & 0xFF) << 8 |
                (buffer[2] & 0xFF) << 16 | (buffer[3] & 0xFF) << 24);
        int mid = (int)(buffer[4] & 0xFF | (buffer[5] & 0xFF) << 8 |
                (buffer[6] & 0xFF) << 16 | (buffer[7] & 0xFF) << 24);
        int hi = (int)(buffer[8] & 0xFF | (buffer[9] & 0xFF) << 8 |
                (buffer[10] & 0xFF) << 16 | (buffer[11] & 0xFF) << 24);
        int flags = (int)(buffer[12] & 0xFF | (buffer[13] & 0xFF) << 8 |
                (buffer[14] & 0xFF) << 16 | (buffer[15] & 0xFF) << 24);

        int[] bits = { lo, mid, hi, flags };
        return new Decimal(bits);
    }

    public double readDouble()
    {
        return Double.longBitsToDouble(readInt64());
    }

    public short readInt16()
    {
        fillBuffer(2);
        // Low byte first, so the bytes 0x34 0x12 give 0x1234; the cast to short keeps the sign of
        // the high byte.
        return (short)(this.buffer[0] & 0xFF | (this.buffer[1] & 0xFF) << 8);
    }

    public int readInt32()
    {
        fillBuffer(4);
        return (int)(buffer[0] & 0xFF | (buffer[1] & 0xFF) << 8 |
                (buffer[2] & 0xFF) << 16 | (buffer[3] & 0xFF) << 24);
    }

    public long readInt64()
    {
        // Both halves come from `readUInt32`, which zero-extends, so a negative lo word cannot
        // spread sign bits into the upper 32 bits.
        long lo = readUInt32();
        long hi = this.readUInt32();
        return hi << 32 | lo;
    }

    public String readString()
    {
        int charsRead = 0;
        // The prefix counts encoded bytes, not chars, so it is what drives the chunk loop below.
        int length = read7BitEncodedInt();

        if (length < 0)
        {
            throw new IOException("Invalid binary file (string len < 0)");
        }
        if (length == 0)
        {
            return StringUtils.EMPTY;
        }
        if (byteBuffer == null)
        {
            charBuffer = new char[encoding.getMaxByteCount(CHUNK_SIZE)];
            byteBuffer = new byte[CHUNK_SIZE];
        }
        TextBuilder outString = null;
        do
        {
            int chunkSize;
            // Reads at most CHUNK_SIZE bytes per pass; for example a length of 300 is read as 128,
            // 128 and 44 bytes if each read returns everything asked for.
            if (length > CHUNK_SIZE)
            {
                chunkSize = CHUNK_SIZE;
            }
            else
            {
                chunkSize = length;
            }

            // The read can return fewer than chunkSize bytes, which is why `length` is reduced by
            // byteLen and not by chunkSize.
            int byteLen = stream.read(byteBuffer, 0, chunkSize);
            if (byteLen == 0)
            {
                throw new EndOfStreamException();
            }

            charsRead = decoder.getChars(byteBuffer, 0, byteLen, charBuffer, 0);

            // If the whole string arrived in the first read, it is returned directly without
            // building a TextBuilder.
            if (outString == null && byteLen == length)
            {
                return StringUtils.fromChars(charBuffer, 0, charsRead);
            }

            if (outString == null)
            {
                outString = new TextBuilder(length);
            }

            outString.append(charBuffer, 0, charsRead);
            length -= byteLen;
        }
        while (length > 0);
        return outString.toString();
    }

    public float readFloat()
    {
        return Float.intBitsToFloat(readInt32());
    }

    public int readUInt16()
    {
        this.fillBuffer(2);
        return this.buffer[0] & 0xFF | (this.buffer[1] & 0xFF) << 8;
    }

    public long readUInt32()
    {
        // The mask makes the value unsigned: an int of -1 becomes 4294967295.
        return (long)readInt32() & 0xFFFFFFFFL;
    }

    public long readUInt64()
    {
        this.fillBuffer(8);
        // Each half is built as an int and then masked, so a set top bit in the lo word does not
        // fill the hi word with ones.
        long lo = (int)(this.buffer[0] & 0xFF | (this.buffer[1] & 0xFF) << 8 |
                (this.buffer[2] & 0xFF) << 16 | (this.buffer[3] & 0xFF) << 24);
        long hi = (int)(this.buffer[4] & 0xFF | (this.buffer[5] & 0xFF) << 8 |
                (this.buffer[6] & 0xFF) << 16 | (this.buffer[7] & 0xFF) << 24);
        return ((long)hi & 0xFFFFFFFFL) << 32 | (long)lo & 0xFFFFFFFFL;
    }

    /**
     * When `buffer.length` is not greater than capacity, the buffer is replaced by one of exactly
     * capacity bytes, with the old contents copied into it.
     */
    private void ensureCapacity(int capacity)
    {
        if (buffer.length <= capacity)
        {
            final byte[] newBuffer = new byte[capacity];
            System.arraycopy(buffer, 0, newBuffer, 0, buffer.length);
            buffer = newBuffer;
        }
    }
}
