/*
 * Reads and writes primitive values and arrays over an ImageSource, which, unlike a plain input
 * stream, has a position and a length and accepts writes. Reads gather bytes into an eight-byte
 * scratch buffer and decode them with a ByteConverter2. Writes encode the value into the same
 * buffer with the converter's put methods and pass its first one, two, four or eight bytes to the
 * source, so values follow one another at the source's current position. The array readers stop
 * when the position reaches the length, and the array writers make no such check. Failures raise
 * the library's IOException, which these methods throw without a throws clause, so it is
 * unchecked.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.binaryio;

import com.belvovio.viewer.internal.lib.core.ps.internal.Exceptions.IO.IOException;
import com.belvovio.viewer.internal.lib.core.ps.internal.conversion.ByteConverters;
import com.belvovio.viewer.internal.lib.core.ps.internal.conversion.ByteConverters.ByteConverter2;
import com.belvovio.viewer.internal.lib.core.ps.common.streams.ImageSource;

import java.util.Arrays;

public class EndianStreamAccessor {
    private ImageSource stream;
    private ByteConverter2 converter;
    /**
     * Shared by reads and writes; every call overwrites its first bytes, and eight bytes fit the
     * widest types.
     */
    private byte[] buffer = new byte[8];

    public EndianStreamAccessor(ImageSource stream) {
        this.stream = stream;
        // Without an explicit converter, the byte order is whatever ByteConverters.getDefault
        // returns.
        converter = ByteConverters.getDefault();
    }

    public EndianStreamAccessor(ImageSource stream, ByteConverter2 converter) {
        this.stream = stream;
        this.converter = converter;
    }

    public byte readByte() {
        return (byte) stream.readByte();
    }

    public short readInt16() {
        fillBuffer(2);
        return converter.toInt16(buffer, 0);
    }

    public int readUInt16() {
        fillBuffer(2);
        return converter.toUInt16(buffer, 0);
    }

    public char readChar() {
        fillBuffer(2);
        return converter.toChar(buffer, 0);
    }

    public int readInt32() {
        fillBuffer(4);
        return converter.toInt32(buffer, 0);
    }

    public long readUInt32() {
        fillBuffer(4);
        return converter.toUInt32(buffer, 0);
    }

    public long readInt64() {
        fillBuffer(8);
        return converter.toInt64(buffer, 0);
    }

    public long readUInt64() {
        fillBuffer(8);
        return converter.toUInt64(buffer, 0);
    }

    public float readSingle() {
        fillBuffer(4);
        return converter.toSingle(buffer, 0);
    }

    public double readDouble() {
        fillBuffer(8);
        return converter.toDouble(buffer, 0);
    }

    public void readBytes(byte[] output, int offset, int count) {
        readFully(output, offset, count);
    }

    public void readInt16Array(short[] output, int offset, int count) {
        // Each element is gated on hasMoreData, which compares position with length instead of
        // reading ahead. With 6 bytes left and count 4, three Int16 values are read and the loop
        // stops. A trailing fragment shorter than one element still passes the check, and the read
        // that cannot complete it ends in fillBuffer's exception.
        for (int i = 0; i < count && hasMoreData(); i++, offset++) {
            fillBuffer(2);
            output[offset] = converter.toInt16(buffer, 0);
        }
    }

    public void readUInt16Array(int[] output, int offset, int count) {
        for (int i = 0; i < count && hasMoreData(); i++, offset++) {
            fillBuffer(2);
            output[offset] = converter.toUInt16(buffer, 0);
        }
    }

    public void readInt32Array(int[] output, int offset, int count) {
        for (int i = 0; i < count && hasMoreData(); i++, offset++) {
            fillBuffer(4);
            output[offset] = converter.toInt32(buffer, 0);
        }
    }

    public void readCharArray(char[] output, int offset, int count) {
        for (int i = 0; i < count && hasMoreData(); i++, offset++) {
            fillBuffer(2);
            output[offset] = converter.toChar(buffer, 0);
        }
    }

    public void readUInt32Array(long[] output, int offset, int count) {
        for (int i = 0; i < count && hasMoreData(); i++, offset++) {
            fillBuffer(4);
            output[offset] = converter.toUInt32(buffer, 0);
        }
    }

    public void readInt64Array(long[] output, int offset, int count) {
        for (int i = 0; i < count && hasMoreData(); i++, offset++) {
            fillBuffer(8);
            output[offset] = converter.toInt64(buffer, 0);
        }
    }

    public void readUInt64Array(long[] output, int offset, int count) {
        for (int i = 0; i < count && hasMoreData(); i++, offset++) {
            fillBuffer(8);
            output[offset] = converter.toUInt64(buffer, 0);
        }
    }

    public void readSingleArray(float[] output, int offset, int count) {
        for (int i = 0; i < count && hasMoreData(); i++, offset++) {
            fillBuffer(4);
            output[offset] = converter.toSingle(buffer, 0);
        }
    }

    public void readDoubleArray(double[] output, int offset, int count) {
        for (int i = 0; i < count && hasMoreData(); i++, offset++) {
            fillBuffer(8);
            output[offset] = converter.toDouble(buffer, 0);
        }
    }

    public boolean hasMoreData() {
        // Needs no read, but it only says that at least one byte remains, not that a whole element
        // does.
        return stream.getPosition() < stream.getLength();
    }

    public void writeByte(byte value) {
        // A single byte needs no byte-order conversion, so it goes straight into the buffer.
        buffer[0] = value;
        stream.write(buffer, 0, 1);
    }

    public void writeInt16(short value) {
        // The converter fills buffer[0..1] in its byte order; only those two bytes are written, so
        // stale bytes at indices 2 to 7 never reach the source.
        converter.putInt16(value, buffer, 0);
        stream.write(buffer, 0, 2);
    }

    public void writeUInt16(int value) {
        converter.putUInt16(value, buffer, 0);
        stream.write(buffer, 0, 2);
    }

    public void writeInt32(int value) {
        converter.putInt32(value, buffer, 0);
        stream.write(buffer, 0, 4);
    }

    public void writeChar(char value) {
        converter.putChar(value, buffer, 0);
        stream.write(buffer, 0, 2);
    }

    public void writeUInt32(long value) {
        converter.putUInt32(value, buffer, 0);
        stream.write(buffer, 0, 4);
    }

    public void writeInt64(long value) {
        converter.putInt64(value, buffer, 0);
        stream.write(buffer, 0, 8);
    }

    public void writeUInt64(long value) {
        converter.putUInt64(value, buffer, 0);
        stream.write(buffer, 0, 8);
    }

    public void writeSingle(float value) {
        converter.putSingle(value, buffer, 0);
        stream.write(buffer, 0, 4);
    }

    public void writeDouble(double value) {
        converter.putDouble(value, buffer, 0);
        stream.write(buffer, 0, 8);
    }

    public void writeBytes(byte[] input, int offset, int count) {
        // Raw bytes need no conversion, so they bypass the scratch buffer.
        stream.write(input, offset, count);
    }

    public void writeInt16Array(short[] input, int offset, int count) {
        // Each element is encoded and written on its own through the shared buffer, so n Int16
        // values become n two-byte writes; nothing here compares the position with the length.
        for (int i = 0; i < count; i++, offset++) {
            converter.putInt16(input[offset], buffer, 0);
            stream.write(buffer, 0, 2);
        }
    }

    public void writeUInt16Array(int[] input, int offset, int count) {
        for (int i = 0; i < count; i++, offset++) {
            converter.putUInt16(input[offset], buffer, 0);
            stream.write(buffer, 0, 2);
        }
    }

    public void writeInt32Array(int[] input, int offset, int count) {
        for (int i = 0; i < count; i++, offset++) {
            converter.putInt32(input[offset], buffer, 0);
            stream.write(buffer, 0, 4);
        }
    }

    public void writeCharArray(char[] input, int offset, int count) {
        for (int i = 0; i < count; i++, offset++) {
            converter.putChar(input[offset], buffer, 0);
            stream.write(buffer, 0, 2);
        }
    }

    public void writeUInt32Array(long[] input, int offset, int count) {
        for (int i = 0; i < count; i++, offset++) {
            converter.putUInt32(input[offset], buffer, 0);
            stream.write(buffer, 0, 4);
        }
    }

    public void writeInt64Array(long[] input, int offset, int count) {
        for (int i = 0; i < count; i++, offset++) {
            converter.putInt64(input[offset], buffer, 0);
            stream.write(buffer, 0, 8);
        }
    }

    public void writeUInt64Array(long[] input, int offset, int count) {
        for (int i = 0; i < count; i++, offset++) {
            converter.putUInt64(input[offset], buffer, 0);
            stream.write(buffer, 0, 8);
        }
    }

    public void writeSingleArray(float[] input, int offset, int count) {
        for (int i = 0; i < count; i++, offset++) {
            converter.putSingle(input[offset], buffer, 0);
            stream.write(buffer, 0, 4);
        }
    }

    public void writeDoubleArray(double[] input, int offset, int count) {
        for (int i = 0; i < count; i++, offset++) {
            converter.putDouble(input[offset], buffer, 0);
            stream.write(buffer, 0, 8);
        }
    }

    // On an immediate end of stream the buffer is zeroed; a partial read throws.
    private void fillBuffer(int numBytes) {
        int offset = 0;
        do {
            int read = stream.read(buffer, offset, numBytes);
            // A return of 0 also counts as end of data, unlike in EndianReader, so the loop cannot
            // spin forever on a source that hands back no bytes.
            if (read <= 0) {
                if (offset != 0) {
                    // The unfilled tail is zeroed so no bytes of an earlier value linger when the
                    // unchecked IOException leaves the method.
                    Arrays.fill(buffer, offset, buffer.length, (byte) 0);
                    throw new IOException("Unexpected end of stream!");
                }

                // No bytes at all: the buffer is cleared, so reading past the end yields the value
                // decoded from zero bytes rather than an error.
                Arrays.fill(buffer, (byte) 0);
                return;
            }
            numBytes -= read;
            offset += read;
        } while (numBytes > 0);
    }

    /**
     * On an immediate end of stream, the requested range of output is zeroed and the call returns
     * normally; ending after some bytes throws IOException.
     */
    private void readFully(byte[] output, int offset, int count) {
        int totalRead = 0;
        do {
            // count is what remains, so each call asks only for the missing bytes and writes them
            // after the ones already copied.
            int read = stream.read(output, offset + totalRead, count);
            if (read <= 0) {
                if (totalRead != 0) {
                    // For example, with offset 0 and count 8, if 5 bytes arrive before the end,
                    // count is 3 and indices 5 to 7 are zeroed before throwing.
                    Arrays.fill(output, offset + totalRead, offset + totalRead + count, (byte) 0);
                    throw new IOException("Unexpected end of stream!");
                }

                Arrays.fill(output, offset, offset + count, (byte) 0);
                return;
            }

            count -= read;
            totalRead += read;
        }
        while (count > 0);
    }
}
