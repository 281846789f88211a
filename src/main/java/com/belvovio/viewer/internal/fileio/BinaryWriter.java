/*
 * Writes primitive values to a SeekableStream in little-endian byte order, the same layout
 * BinaryReader reads back. Values up to four bytes are staged in a 16-byte scratch array that
 * every such write on one writer shares. 64-bit values go out as two 32-bit halves, low half
 * first, through writeLong and writeInt32. Closing or disposing closes the stream and marks the
 * writer closed; only seek, write and writeInt32 check that flag.
 */
package com.belvovio.viewer.internal.fileio;

import com.belvovio.viewer.internal.array.Disposable;
import com.belvovio.viewer.internal.c.a.e.a.core.Decimal;
import com.belvovio.viewer.internal.ported.shared.runtime.common.exceptions.ArgumentException2;
import com.belvovio.viewer.internal.ported.shared.runtime.common.exceptions.ArgumentNullException2;
import com.belvovio.viewer.internal.ported.shared.runtime.common.exceptions.ObjectDisposedException2;
import com.belvovio.viewer.internal.ported.shared.runtime.common.io.SeekableStream;
import com.belvovio.viewer.internal.encoding4.Encoding2;

public class BinaryWriter implements Disposable {
    /**
     * Shared writer built by the protected constructor over SeekableStream.nullStream with UTF-8
     * encoding.
     */
    public static BinaryWriter instance = new BinaryWriter();

    protected BinaryWriter() {
        this(SeekableStream.nullStream, Encoding2.getUtf8Encoding());
    }

    protected SeekableStream stream;
    private Encoding2 encoding;
    /**
     * Scratch space for writeByte, writeInt16 and writeInt32; release sets it to null.
     */
    private byte[] buffer;
    private boolean closed;

    public BinaryWriter(SeekableStream output) {
        this(output, Encoding2.getUtf8Encoding());
    }

    public BinaryWriter(SeekableStream output, Encoding2 encoding) {
        if (output == null)
            throw new ArgumentNullException2("output");
        if (encoding == null)
            throw new ArgumentNullException2("encoding");
        if (!output.canWrite())
            throw new ArgumentException2("Stream does not support writing or already closed.");
        this.stream = output;
        this.encoding = encoding;
        this.buffer = new byte[16];
    }

    public SeekableStream getStream() {
        flush();
        return this.stream;
    }

    public void close() {
        release(true);
    }

    @Override
    public void dispose() {
        release(true);
    }

    /**
     * When b is true the stream is closed; the stream field keeps its reference, while buffer and
     * encoding are cleared and closed is set.
     */
    protected void release(boolean b) {
        if (b) {
            if (this.stream != null) {
                this.stream.close();
            }
        }

        this.buffer = null;
        this.encoding = null;
        this.closed = true;
    }

    public void flush() {
        this.stream.flush();
    }

    public long seek(int one, int two) {
        if (this.closed) {
            throw new ObjectDisposedException2("BinaryWriter", "Cannot seek a closed BinaryWriter");
        }
        return this.stream.seek(one, two);
    }

    public void writeByte(byte value) {
        this.buffer[0] = value;
        this.stream.write(this.buffer, 0, 1);
    }

    public void write(byte[] value, int start, int lengh) {
        if (this.closed) {
            throw new ObjectDisposedException2("BinaryWriter", "Cannot write to a closed BinaryWriter");
        }
        if (value == null) {
            throw new ArgumentNullException2("buffer");
        }
        this.stream.write(value, start, lengh);
    }

    public void writeBytes(byte[] value) {
        int cnt = value.length;
        this.stream.write(value, 0, cnt);
    }

    public void writeInt16(short arg) {
        // Low byte first: 0x1234 is written as 0x34 then 0x12.
        this.buffer[0] = (byte) arg;
        this.buffer[1] = (byte) (arg >> 8);
        this.stream.write(this.buffer, 0, 2);
    }

    // Writes only the low 16 bits.
    public void writeInt(int arg) {
        short tmp0 = (short) arg;
        writeInt16(tmp0);
    }

    public void writeInt32(int arg) {
        if (this.closed) {
            throw new ObjectDisposedException2("BinaryWriter", "Cannot write to a closed BinaryWriter");
        }
        // Example: 0x12345678 goes out as the bytes 78 56 34 12.
        this.buffer[0] = (byte) arg;
        this.buffer[1] = (byte) (arg >> 8);
        this.buffer[2] = (byte) (arg >> 16);
        this.buffer[3] = (byte) (arg >> 24);
        this.stream.write(this.buffer, 0, 4);
    }

    // Writes only the low 32 bits.
    public void writeLong(long value) {
        int hw = (int) value;
        writeInt32(hw);
    }

    public void writeInt64(long arg) {
        // Example: 0x0000000100000002 splits into low half 2 and high half 1, written as 02 00 00
        // 00 01 00 00 00, because writeLong keeps only the low 32 bits of each half.
        long tmp0 = arg & 0xFFFFFFFFL;
        // This is an arithmetic shift, so a negative arg fills the upper bits with ones, but
        // writeLong drops them, so the bytes equal those writeUInt64 writes for the same value.
        long tmp1 = arg >> 32;
        writeLong((long) tmp0);
        writeLong(tmp1);
    }

    public void writeUInt64(long arg) {
        long hw = arg & 0xFFFFFFFFL;
        // The unsigned shift leaves the same low 32 bits as the signed one, so the output matches
        // writeInt64 for every input.
        long tmp = arg >>> 32;
        writeLong((long) hw);
        writeLong(tmp);
    }

    public void writeSingle(float value) {
        // The raw IEEE-754 bits go out as 4 little-endian bytes; floatToIntBits turns every NaN
        // into the single canonical NaN pattern.
        int tmp = Float.floatToIntBits(value);
        writeInt32(tmp);
    }

    public void writeDouble(double value) {
        // The 8 raw bits go out through writeInt64, and doubleToLongBits turns every NaN into one
        // canonical pattern.
        long tmp = Double.doubleToLongBits(value);
        writeInt64(tmp);
    }

    public void writeVector4(Decimal value) {
        // The first four ints from Decimal.toBits are each written low byte first in index order,
        // giving the 16 bytes BinaryReader.readVector4 decodes; this uses a fresh array, not the
        // shared buffer.
        int[] tmpBits = Decimal.toBits(value);
        byte[] tmpBuffer = new byte[16];
        tmpBuffer[0] = (byte) tmpBits[0];
        tmpBuffer[1] = (byte) (tmpBits[0] >> 8);
        tmpBuffer[2] = (byte) (tmpBits[0] >> 16);
        tmpBuffer[3] = (byte) (tmpBits[0] >> 24);
        tmpBuffer[4] = (byte) tmpBits[1];
        tmpBuffer[5] = (byte) (tmpBits[1] >> 8);
        tmpBuffer[6] = (byte) (tmpBits[1] >> 16);
        tmpBuffer[7] = (byte) (tmpBits[1] >> 24);
        tmpBuffer[8] = (byte) tmpBits[2];
        tmpBuffer[9] = (byte) (tmpBits[2] >> 8);
        tmpBuffer[10] = (byte) (tmpBits[2] >> 16);
        tmpBuffer[11] = (byte) (tmpBits[2] >> 24);
        tmpBuffer[12] = (byte) tmpBits[3];
        tmpBuffer[13] = (byte) (tmpBits[3] >> 8);
        tmpBuffer[14] = (byte) (tmpBits[3] >> 16);
        tmpBuffer[15] = (byte) (tmpBits[3] >> 24);
        this.stream.write(tmpBuffer, 0, 16);
    }
}
