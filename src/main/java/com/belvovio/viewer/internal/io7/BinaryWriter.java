/*
 * Writes primitive values, strings and raw bytes to a Stream2 in little-endian order, encoding
 * text through the CryptoProvider held in the encoding field. Most fixed-size writes fill the
 * shared buffer and hand a slice of it to the stream, so each call finishes writing before the
 * next call reuses the buffer. Strings get a 7-bit variable-length byte-count prefix, then the
 * encoded text in chunks of at most 512 bytes. close closes the stream, drops the buffer and
 * encoding, and sets closed, which the guarded write methods check before writing.
 */
package com.belvovio.viewer.internal.io7;

import com.belvovio.viewer.internal.common.runtime.dotnet.exceptions.ArgumentException;
import com.belvovio.viewer.internal.common.runtime.dotnet.exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.common.runtime.dotnet.exceptions.ObjectDisposedException;
import com.belvovio.viewer.internal.c.a.t.b.arrays.CalendarMarker;
import com.belvovio.viewer.internal.c.a.t.b.arrays.CloseableIterator;
import com.belvovio.viewer.internal.c.a.t.b.arrays.Decimal;
import com.belvovio.viewer.internal.c.a.t.b.fv.a.decoding.CryptoProvider;

@CalendarMarker
public class BinaryWriter implements CloseableIterator
{
    /**
     * Shared instance built by the protected constructor over Stream2.Null with the default
     * encoding.
     */
    public static BinaryWriter Null = new BinaryWriter();

    protected Stream2 stream;

    private CryptoProvider encoding;

    /**
     * Scratch space for single values; each call uses only its first 1, 2 or 4 bytes.
     */
    private byte[] buffer;

    /**
     * Allocated on the first writeString as the 512-byte target for encoded chunks; charBufferSize
     * holds how many chars fit in it in the worst case.
     */
    private byte[] charBuffer;

    private int charBufferSize;

    private boolean closed;

    protected BinaryWriter()
    {
        this(Stream2.Null, CryptoProvider.getDefault());
    }

    public BinaryWriter(Stream2 output)
    {
        this(output, CryptoProvider.getDefault());
    }

    public BinaryWriter(Stream2 output, CryptoProvider encoding)
    {
        if (output == null)
            throw new ArgumentNullException("output");
        if (encoding == null)
            throw new ArgumentNullException("encoding");
        // A stream that cannot be written is rejected here, at construction, rather than on the
        // first write.
        if (!output.canWrite())
            throw new ArgumentException("Stream does not support writing or already closed.");

        this.stream = output;
        this.encoding = encoding;
        this.buffer = new byte[16];
    }

    public Stream2 getStream()
    {
        // Flushes first so bytes the stream still holds are pushed out before the caller takes the
        // stream.
        this.flush();
        return this.stream;
    }

    @Override
    public void close()
    {
        this.dispose(true);
    }

    /**
     * With disposing false the stream is left open, but the writer is still marked closed and its
     * buffer and encoding are dropped.
     */
    protected void dispose(boolean disposing)
    {
        if (disposing && this.stream != null)
            this.stream.close();

        this.buffer = null;
        this.encoding = null;
        this.closed = true;
    }

    public void flush()
    {
        this.stream.flush();
    }

    public void writeBoolean(boolean value)
    {
        if (this.closed)
            throw new ObjectDisposedException("BinaryWriter", "Cannot write to a closed BinaryWriter");
        // true is written as the single byte 1 and false as 0.
        this.buffer[0] = (byte)(value ? 1 : 0);
        this.stream.write(this.buffer, 0, 1);
    }

    public void writeByte(byte value)
    {
        this.buffer[0] = value;
        this.stream.write(this.buffer, 0, 1);
    }
    
    public void writeBytes(byte[] bytes, int index, int count)
    {
        if (this.closed)
            throw new ObjectDisposedException("BinaryWriter", "Cannot write to a closed BinaryWriter");
        if (bytes == null)
            throw new ArgumentNullException("buffer");
        this.stream.write(bytes, index, count);
    }

    public void writeBytes(byte[] bytes)
    {
        this.stream.write(bytes, 0, bytes.length);
    }
    
    public void writeChar(char value)
    {
        if (this.closed)
            throw new ObjectDisposedException("BinaryWriter", "Cannot write to a closed BinaryWriter");

        byte[] encoded = this.encoding.getBytes(new char[]{value}, 0, 1);
        this.stream.write(encoded, 0, encoded.length);
    }

    public void writeChars(char[] chars)
    {
        if (this.closed)
            throw new ObjectDisposedException("BinaryWriter", "Cannot write to a closed BinaryWriter");

        if (chars == null)
            throw new ArgumentNullException("chars");
        byte[] encoded = this.encoding.getBytes(chars, 0, chars.length);
        this.stream.write(encoded, 0, encoded.length);
    }

    public void writeShort(short value)
    {
        // Low byte first: 0x1234 is written as 0x34, then 0x12.
        this.buffer[0] = (byte) value;
        this.buffer[1] = (byte) (value >> 8);
        this.stream.write(this.buffer, 0, 2);
    }

    public void writeTruncatedShort(int value)
    {
        // Keeps only the low 16 bits, so 0x12345 is written as 0x2345.
        writeShort((short)value);
    }

    public void writeInt(int value)
    {
        if (this.closed)
            throw new ObjectDisposedException("BinaryWriter", "Cannot write to a closed BinaryWriter");

        // Little-endian: 0x01020304 is written as 04 03 02 01.
        this.buffer[0] = (byte) value;
        this.buffer[1] = (byte) (value >> 8);
        this.buffer[2] = (byte) (value >> 16);
        this.buffer[3] = (byte) (value >> 24);

        this.stream.write(this.buffer, 0, 4);
    }

    public void writeIntFromLong(long value)
    {
        // The cast keeps the low 32 bits of value.
        writeInt((int)value);
    }

    public void writeLong(long value)
    {
        // The low 32 bits go first, then the high 32, so the eight bytes of the long come out in
        // little-endian order.
        writeIntFromLong(value & 0xFFFFFFFF);
        writeIntFromLong(value >> 32);
    }
    
    public void writeUnsignedLong(long value)
    {
        writeIntFromLong(value & 0xFFFFFFFF);
        // Same byte layout as writeLong; writeIntFromLong cuts each half to 32 bits.
        writeIntFromLong(value >>> 32);
    }

    public void writeFloat(float value)
    {
        // Writes the IEEE 754 bit pattern as a little-endian int.
        writeInt(Float.floatToIntBits(value));
    }

    public void writeDouble(double value)
    {
        writeLong(Double.doubleToLongBits(value));
    }

    public void writeGuid(Decimal value)
    {
        // The four ints from Decimal.toBits are written in array order, each low byte first, for
        // 16 bytes in all.
        int[] bits = Decimal.toBits(value);

        byte[] bytes = new byte[16];

        bytes[0] = (byte)(bits[0]);
        bytes[1] = (byte)(bits[0] >> 8);
        bytes[2] = (byte)(bits[0] >> 16);
        bytes[3] = (byte)(bits[0] >> 24);

        bytes[4] = (byte)(bits[1]);
        bytes[5] = (byte)(bits[1] >> 8);
        bytes[6] = (byte)(bits[1] >> 16);
        bytes[7] = (byte)(bits[1] >> 24);

        bytes[8] = (byte)(bits[2]);
        bytes[9] = (byte)(bits[2] >> 8);
        bytes[10] = (byte)(bits[2] >> 16);
        bytes[11] = (byte)(bits[2] >> 24);

        bytes[12] = (byte)(bits[3]);
        bytes[13] = (byte)(bits[3] >> 8);
        bytes[14] = (byte)(bits[3] >> 16);
        bytes[15] = (byte)(bits[3] >> 24);

        this.stream.write(bytes, 0, 16);
    }

    public void writeString(String value)
    {
        if (this.closed)
            throw new ObjectDisposedException("BinaryWriter", "Cannot write to a closed BinaryWriter");

        // The prefix is the encoded byte count, not the char count, so a reader knows how many
        // bytes of text follow.
        write7BitInt(this.encoding.getByteCount(value));
        if (this.charBuffer == null)
        {
            this.charBuffer = new byte[512];
            // The chunk size in chars is picked so the worst-case encoding of a chunk fits in 512
            // bytes; with a maximum of 3 bytes per char that is 170 chars.
            this.charBufferSize = 512 / this.encoding.getMaxByteCount(1);
        }

        int charStart = 0;
        for (int charTotal = value.length(); charTotal > 0;)
        {
            int charCount = (charTotal > this.charBufferSize) ? this.charBufferSize : charTotal;
            // When more text follows, a chunk that ends on a high surrogate is shortened by one,
            // so the surrogate pair is encoded together in the next chunk.
            if (charCount < charTotal && charCount > 1
                    && Character.isHighSurrogate(value.charAt(charStart + charCount - 1)))
                charCount--;
            // getBytes returns how many bytes it wrote into charBuffer, and only that many are
            // sent.
            int length = this.encoding.getBytes(value, charStart, charCount, this.charBuffer, 0);
            this.stream.write(this.charBuffer, 0, length);
            charStart += charCount;
            charTotal -= charCount;
        }
    }

    protected void write7BitInt(int value)
    {
        do
        {
            // Next 7-bit group; the mask makes the shift act as unsigned, so a negative int still
            // ends after five bytes.
            int high = (value >> 7) & 0x01ffffff;

            byte b = (byte) (value & 0x7f);
            if (high != 0)
            {
                // Sets the continuation bit while more groups follow; for example, 300 is written
                // as 0xAC, then 0x02.
                b = (byte) ((b & 0xff) | 0x80);
            }
            writeByte(b);

            value = high;
        }
        while (value != 0);
    }
}
