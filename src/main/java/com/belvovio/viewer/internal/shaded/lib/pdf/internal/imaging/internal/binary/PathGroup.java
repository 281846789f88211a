/*
 * Writes little-endian binary values, encoded characters and strings prefixed with a 7-bit-encoded
 * byte count to a Stream2, in the layout that FontSource2 reads. Fixed-size values are built in a
 * shared 16-byte `buffer` before each write, and `writeString` encodes its text in chunks into a
 * 512-byte buffer. `releaseResources` closes the stream and marks the writer disposed, after which
 * the methods that check `disposed` throw ObjectDisposedException.
 */
package com.belvovio.viewer.internal.shaded.lib.pdf.internal.imaging.internal.binary;

import com.belvovio.viewer.internal.shaded.lib.pdf.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.shaded.lib.pdf.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.shaded.lib.pdf.internal.imaging.internal.Exceptions.ObjectDisposedException;
import com.belvovio.viewer.internal.shaded.lib.pdf.internal.imaging.internal.support.Decimal;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.encodings.TextEncodingFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.MarkerAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.Stream2;

@MarkerAttribute
public class PathGroup implements Disposable {
    /**
     * A shared instance that writes to Stream2.Null.
     */
    public static PathGroup NULL_WRITER = new PathGroup();
    protected Stream2 stream;
    private TextEncodingFactory encoding;
    /**
     * 16-byte scratch space reused by the fixed-size writes; it is set to null on release.
     */
    private byte[] buffer;
    /**
     * Holds the encoded bytes of one `writeString` chunk; it is allocated at 512 bytes on the
     * first call.
     */
    private byte[] charBuffer;
    /**
     * The number of chars whose worst-case encoding fits in 512 bytes; for example, at most 3
     * bytes per char gives 170.
     */
    private int maxCharsPerChunk;
    private boolean disposed;
    private static final boolean DEBUG_MODE = false;

    protected PathGroup() {
        this(Stream2.Null, TextEncodingFactory.getDefault());
    }

    public PathGroup(Stream2 output) {
        this(output, TextEncodingFactory.getDefault());
    }

    public PathGroup(Stream2 output, TextEncodingFactory encoding) {
        if (output == null) {
            throw new ArgumentNullException("output");
        }

        if (encoding == null) {
            throw new ArgumentNullException("encoding");
        }

        if (!output.canWrite()) {
            throw new ArgumentException("Stream does not support writing or already closed.");
        }

        this.stream = output;
        this.encoding = encoding;
        this.buffer = new byte[16];
    }

    public Stream2 getBaseStream() {
        // Flushes first, so that data already given to the stream is pushed out before the caller
        // uses the stream directly.
        this.flush();
        return this.stream;
    }

    public void close() {
        this.releaseResources(true);
    }

    @Override
    public void dispose() {
        this.releaseResources(true);
    }

    protected void releaseResources(boolean disposing) {
        // With disposing false the stream stays open; the writer is marked disposed in either
        // case.
        if (disposing && this.stream != null) {
            this.stream.close();
        }

        this.buffer = null;
        this.encoding = null;
        this.disposed = true;
    }

    public void flush() {
        this.stream.flush();
    }

    public long seek(int offset, int origin) {
        if (this.disposed) {
            throw new ObjectDisposedException("BinaryWriter", "Cannot seek a closed BinaryWriter");
        } else {
            return this.stream.seek(offset, origin);
        }
    }

    public void writeBoolean(boolean value) {
        if (this.disposed) {
            throw new ObjectDisposedException("BinaryWriter", "Cannot write to a closed BinaryWriter");
        } else {
            // A boolean is one byte, 1 or 0, which matches `readBoolean` treating any nonzero byte
            // as true.
            this.buffer[0] = (byte) (value ? 1 : 0);
            this.stream.write(this.buffer, 0, 1);
        }
    }

    public void writeByte(byte value) {
        this.buffer[0] = value;
        this.stream.write(this.buffer, 0, 1);
    }

    public void write(byte[] bytes, int index, int count) {
        if (this.disposed) {
            throw new ObjectDisposedException("BinaryWriter", "Cannot write to a closed BinaryWriter");
        } else if (bytes == null) {
            throw new ArgumentNullException("buffer");
        } else {
            this.stream.write(bytes, index, count);
        }
    }

    public void write(byte[] bytes) {
        this.stream.write(bytes, 0, bytes.length);
    }

    public void writeChar(char value) {
        if (this.disposed) {
            throw new ObjectDisposedException("BinaryWriter", "Cannot write to a closed BinaryWriter");
        } else {
            char[] chArray = new char[1];
            chArray[0] = value;
            byte[] bytes = this.encoding.getBytes(chArray, 0, 1);
            this.stream.write(bytes, 0, bytes.length);
        }
    }

    public void writeChars(char[] chars) {
        if (this.disposed) {
            throw new ObjectDisposedException("BinaryWriter", "Cannot write to a closed BinaryWriter");
        } else if (chars == null) {
            throw new ArgumentNullException("chars");
        } else {
            byte[] bytes = this.encoding.getBytes(chars, 0, chars.length);
            this.stream.write(bytes, 0, bytes.length);
        }
    }

    public void writeChars(char[] chars, int index, int count) {
        if (this.disposed) {
            throw new ObjectDisposedException("BinaryWriter", "Cannot write to a closed BinaryWriter");
        } else if (chars == null) {
            throw new ArgumentNullException("chars");
        } else {
            byte[] bytes = this.encoding.getBytes(chars, index, count);
            this.stream.write(bytes, 0, bytes.length);
        }
    }

    public void writeInt16(short value) {
        // Low byte first; for example 0x1234 is written as 0x34 0x12.
        this.buffer[0] = (byte) value;
        this.buffer[1] = (byte) (value >> 8);
        this.stream.write(this.buffer, 0, 2);
    }

    public void writeInt16(int value) {
        // Only the low 16 bits are kept, so 0x12345 is written as 0x2345.
        this.writeInt16((short) value);
    }

    public void writeInt32(int value) {
        if (this.disposed) {
            throw new ObjectDisposedException("BinaryWriter", "Cannot write to a closed BinaryWriter");
        } else {
            this.buffer[0] = (byte) value;
            this.buffer[1] = (byte) (value >> 8);
            this.buffer[2] = (byte) (value >> 16);
            this.buffer[3] = (byte) (value >> 24);
            this.stream.write(this.buffer, 0, 4);
        }
    }

    public void writeUInt32(long value) {
        // Only the low 32 bits are kept; 4294967295 becomes the int -1 and is written as FF FF FF
        // FF.
        this.writeInt32((int) value);
    }

    public void writeInt64(long value) {
        // The low word is written first. This method uses an arithmetic shift and `writeUInt64` a
        // logical one, but only the low 32 bits of the shifted value are written, so both give the
        // same bytes.
        this.writeUInt32(value & 4294967295L);
        this.writeUInt32(value >> 32);
    }

    public void writeUInt64(long value) {
        this.writeUInt32(value & 4294967295L);
        this.writeUInt32(value >>> 32);
    }

    public void writeSingle(float value) {
        this.writeInt32(Float.floatToIntBits(value));
    }

    public void writeDouble(double value) {
        this.writeInt64(Double.doubleToLongBits(value));
    }

    public void writeDecimal(Decimal value) {
        // `getBits` yields four ints, and each is written little-endian in the order lo, mid, hi,
        // flags, which is the layout `readDecimal` expects.
        int[] bits = Decimal.getBits(value);
        byte[] buffer = new byte[16];
        buffer[0] = (byte) bits[0];
        buffer[1] = (byte) (bits[0] >> 8);
        buffer[2] = (byte) (bits[0] >> 16);
        buffer[3] = (byte) (bits[0] >> 24);
        buffer[4] = (byte) bits[1];
        buffer[5] = (byte) (bits[1] >> 8);
        buffer[6] = (byte) (bits[1] >> 16);
        buffer[7] = (byte) (bits[1] >> 24);
        buffer[8] = (byte) bits[2];
        buffer[9] = (byte) (bits[2] >> 8);
        buffer[10] = (byte) (bits[2] >> 16);
        buffer[11] = (byte) (bits[2] >> 24);
        buffer[12] = (byte) bits[3];
        buffer[13] = (byte) (bits[3] >> 8);
        buffer[14] = (byte) (bits[3] >> 16);
        buffer[15] = (byte) (bits[3] >> 24);
        this.stream.write(buffer, 0, 16);
    }

    public void writeString(String value) {
        if (this.disposed) {
            throw new ObjectDisposedException("BinaryWriter", "Cannot write to a closed BinaryWriter");
        } else {
            // The prefix is the encoded byte count of the whole string, not its char count,
            // matching what `readString` reads.
            this.write7BitEncodedInt(this.encoding.getByteCount(value));
            if (this.charBuffer == null) {
                this.charBuffer = new byte[512];
                // Sizing the chunks by the worst case keeps each encoded chunk within the 512-byte
                // buffer.
                this.maxCharsPerChunk = 512 / this.encoding.getMaxByteCount(1);
            }

            int startIndex = 0;
            int len;

            for (int size = value.length(); size > 0; size -= len) {
                len = size > this.maxCharsPerChunk ? this.maxCharsPerChunk : size;
                // A chunk that would end on a high surrogate is shortened by one char so the
                // surrogate pair stays together; with 170 chars per chunk and a high surrogate at
                // index 169, the first chunk is 169 chars.
                if (len < size && len > 1 && Character.isHighSurrogate(value.charAt(startIndex + len - 1))) {
                    len--;
                }
                // Encodes the range into `charBuffer` and writes only the bytes actually produced.
                int numBytes = this.encoding.getBytes(value, startIndex, len, this.charBuffer, 0);
                this.stream.write(this.charBuffer, 0, numBytes);
                startIndex += len;
            }

        }
    }

    protected void write7BitEncodedInt(int value) {
        int v = value;

        // 7 bits per byte, lowest group first; the high bit marks that more bytes follow
        do {
            // The mask turns the arithmetic shift into a 25-bit logical one, so a negative value
            // ends after five bytes instead of looping; 300 gives 0xAC and then 0x02.
            int rest = v >> 7 & 0x1ffffff;
            byte b = (byte) (v & 0x7f);
            if (rest != 0) {
                b = (byte) (b & 0xff | 0x80);
            }
            this.writeByte(b);
            v = rest;
        } while (v != 0);
    }
}
