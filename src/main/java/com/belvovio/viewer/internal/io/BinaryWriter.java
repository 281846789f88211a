package com.belvovio.viewer.internal.io;

import com.belvovio.viewer.internal.exceptions.ArgumentException2;
import com.belvovio.viewer.internal.exceptions.ArgumentNullException2;
import com.belvovio.viewer.internal.exceptions.ObjectDisposedException2;
import com.belvovio.viewer.internal.c.a.a.c.misc.ArrayMarker;
import com.belvovio.viewer.internal.c.a.a.c.misc.DateTimeType;
import com.belvovio.viewer.internal.c.a.a.c.misc.Task;
import com.belvovio.viewer.internal.encoding.codec.ConnectionState;

/**
 * This writer puts numbers out little-endian. Small values share one scratch buffer, so one
 * instance must not be written from several threads at once.
 */
@ArrayMarker
public class BinaryWriter implements Task {
    /**
     * Writer over the null stream with the default encoding.
     */
    public static BinaryWriter Default = new BinaryWriter();

    protected Stream2 baseStream;

    private ConnectionState encoding;

    private byte[] buffer;

    private byte[] charBuffer;

    private int maxCharsPerChunk;
    private boolean closed;


    protected BinaryWriter() {
        this(Stream2.Null, ConnectionState.getDefault());
    }

    public BinaryWriter(Stream2 output) {
        this(output, ConnectionState.getDefault());
    }

    public BinaryWriter(Stream2 output, ConnectionState encoding) {
        if (output == null)
            throw new ArgumentNullException2("output");
        if (encoding == null)
            throw new ArgumentNullException2("encoding");
        if (!output.canWrite())
            throw new ArgumentException2("Stream does not support writing or already closed.");

        baseStream = output;
        this.encoding = encoding;

        // The largest use of the scratch buffer is 4 bytes, in writeInt.
        buffer = new byte[16];
    }

    public void run2() {
        // Running as a Task disposes the writer and also closes the underlying stream.
        dispose(true);
    }

    protected void dispose(boolean disposing) {
        if (disposing) {
            if (baseStream != null)
                baseStream.close();
        }

        // Set large fields to null.
        buffer = null;
        encoding = null;

        closed = true;
    }

    public void flush() {
        baseStream.flush();
    }

    // Writes a boolean to this stream. A single byte is
    // written to the stream with the value 0 representing false or
    // the value 1 representing true.
    //
    public void writeBoolean(boolean value) {
        if (closed)
            throw new ObjectDisposedException2("BinaryWriter", "Cannot write to a closed BinaryWriter");

        buffer[0] = (byte) (value ? 1 : 0);
        baseStream.write(buffer, 0, 1);
    }

    public void writeByte(byte value) {
        buffer[0] = value;
        baseStream.write(buffer, 0, 1);
    }

    public void write(byte[] buffer, int offset, int count) {
        if (closed)
            throw new ObjectDisposedException2("BinaryWriter", "Cannot write to a closed BinaryWriter");
        if (buffer == null)
            throw new ArgumentNullException2("buffer");

        baseStream.write(buffer, offset, count);
    }

    public void write(byte[] data) {
        baseStream.write(data, 0, data.length);
    }


    // Writes a character to this stream. The
    // current encoding of the stream is used to
    // determine how many bytes are written to the stream when this
    // method is called.
    //
    public void writeChar(char ch) {
        if (closed)
            throw new ObjectDisposedException2("BinaryWriter", "Cannot write to a closed BinaryWriter");

        char[] chBuf = new char[1];
        chBuf[0] = ch;
        byte[] buf = encoding.getBytes(chBuf, 0, 1);
        baseStream.write(buf, 0, buf.length);
    }

    // Writes a character array to this stream.
    //
    public void writeChars(char[] chars) {
        if (closed)
            throw new ObjectDisposedException2("BinaryWriter", "Cannot write to a closed BinaryWriter");
        if (chars == null)
            throw new ArgumentNullException2("chars");

        byte[] data = encoding.getBytes(chars, 0, chars.length);
        baseStream.write(data, 0, data.length);
    }

    // Writes a two-byte integer to this stream. The current position of
    // the stream is advanced by two.
    //
    public void writeShort(short value) {
        buffer[0] = (byte) value;
        // Low byte first. For example, 0x1234 is written as 34 12.
        buffer[1] = (byte) (value >> 8);
        baseStream.write(buffer, 0, 2);
    }


    public void writeShort(int value) {
        writeShort((short) value);
    }

    public void writeInt(int value) {
        if (closed)
            throw new ObjectDisposedException2("BinaryWriter", "Cannot write to a closed BinaryWriter");

        // Low byte first. For example, 0x01020304 is written as 04 03 02 01.
        buffer[0] = (byte) value;
        buffer[1] = (byte) (value >> 8);
        buffer[2] = (byte) (value >> 16);
        buffer[3] = (byte) (value >> 24);
        baseStream.write(buffer, 0, 4);

    }

    // Writes a four-byte unsigned integer to this stream. The current position
    // of the stream is advanced by four.
    //

    public void writeInt(long value) {
        // Only the low 32 bits are kept.
        writeInt((int) value);
    }

    // Writes an eight-byte integer to this stream. The
    // current position of the stream is advanced by eight.

    public void writeLong(long value) {
        // The low word goes first, then the high word. For example, 0x0000000100000002 is written
        // as 02 00 00 00 01 00 00 00. Because writeInt keeps only the low 32 bits, >> and >>> give
        // the same bytes here.
        writeInt(value & 0xffffffffL);
        writeInt(value >> 32);
    }

    // Writes an eight-byte unsigned integer to this stream. The
    // current position of the stream is advanced by eight.
    public void writeUnsignedLong(long value) {
        writeInt(value & 0xffffffffl);
        writeInt(value >>> 32);
    }


    // Writes a float to this stream. The current position of the
    // stream is advanced by four.
    //
    public void writeSingle(float value) {
        writeInt(Float.floatToIntBits(value));
    }


    // Writes a double to this stream. The current position of
    // the stream is advanced by eight.
    //
    public void writeDouble(double value) {
        writeLong(Double.doubleToLongBits(value));
    }

    /// <summary>
    /// Writes a decimal to this stream. The current position of the
    /// stream is advanced by sixteen.
    /// </summary>
    public void writeDecimal(DateTimeType value) {
        // Each of the four ints is written little-endian, bits[0] first, into a fresh 16-byte
        // array rather than the scratch buffer.
        int[] bits = DateTimeType.getBits(value);

        byte[] data = new byte[16];
        data[0] = (byte) bits[0];
        data[1] = (byte) (bits[0] >> 8);
        data[2] = (byte) (bits[0] >> 16);
        data[3] = (byte) (bits[0] >> 24);
        data[4] = (byte) bits[1];
        data[5] = (byte) (bits[1] >> 8);
        data[6] = (byte) (bits[1] >> 16);
        data[7] = (byte) (bits[1] >> 24);
        data[8] = (byte) bits[2];
        data[9] = (byte) (bits[2] >> 8);
        data[10] = (byte) (bits[2] >> 16);
        data[11] = (byte) (bits[2] >> 24);
        data[12] = (byte) bits[3];
        data[13] = (byte) (bits[3] >> 8);
        data[14] = (byte) (bits[3] >> 16);
        data[15] = (byte) (bits[3] >> 24);

        baseStream.write(data, 0, 16);
    }

    // Writes a length-prefixed string to this stream in the BinaryWriter's
    // current Encoding. This method first writes the byte count of the
    // encoded string as a 7-bit encoded integer, and then writes the
    // encoded characters to the stream in chunks.
    //
    public void writeString(String value) {
        if (closed)
            throw new ObjectDisposedException2("BinaryWriter", "Cannot write to a closed BinaryWriter");

        // The prefix is the encoded byte count, not the character count. An empty string writes
        // only a single 0 byte.
        write7BitEncodedInt(encoding.getByteCount(value));

        if (charBuffer == null) {
            charBuffer = new byte[512];
            // The chunk size is chosen so a chunk's worst-case encoding fits in 512 bytes. For
            // example, 4 bytes per char at most gives 128 chars. The value is computed once, since
            // the encoding is fixed for the writer's life.
            maxCharsPerChunk = 512 / encoding.getMaxByteCount(1);
        }

        int totalLength = value.length();
        int startIndex = 0;
        while (totalLength > 0) {
            int length = totalLength > maxCharsPerChunk ? maxCharsPerChunk : totalLength;
            if (length < totalLength && length > 1
                    && Character.isHighSurrogate(value.charAt(startIndex + length - 1)))
                length--;
            int bytes = encoding.getBytes(value, startIndex, length, charBuffer, 0);
            baseStream.write(charBuffer, 0, bytes);
            startIndex += length;
            totalLength -= length;
        }
    }

    // Writes a 32-bit integer in a compressed format.
    //
    protected void write7BitEncodedInt(int value) {
        // Write out an int 7 bits at a time. The high bit of the byte,
        // when on, tells reader to continue reading more bytes.
        do {
            // The mask turns the shift into a logical one, so negative values also end after five
            // bytes. For example, -1 is written as FF FF FF FF 0F.
            int high = (value >> 7) & 0x01ffffff;
            byte b = (byte) (value & 0x7f);
            // The high bit marks that more bytes follow. For example, 300 is written as AC 02.
            if (high != 0)
                b = (byte) ((b & 0xff) | 0x80);
            // writeByte does not check closed. writeString has already checked it before calling
            // here.
            writeByte(b);
            value = high;
        } while (value != 0);
    }
}
