/*
 * Reads and writes primitive values, and arrays of them, through the project's Stream type. An
 * EndianConverter, which defaults to EndianConverters.littleEndian(), converts between values and
 * bytes. Every scalar read and write passes through one 8-byte scratch buffer, so each call
 * overwrites what the previous call left there. hasRemaining judges the end of data by comparing
 * the stream's position with its length, and array reads check it before each element. Scalar
 * reads use readIntoBuffer's rule: zero when no bytes are left, and an exception for a partial
 * value. The IOException thrown here is the project's own class and appears without a throws
 * clause, so it must be unchecked.
 */
package com.belvovio.viewer.internal.c.a.i.internal.binary2;

import com.belvovio.viewer.internal.drawing.shared.core.internal.Exceptions.IO.IOException;
import com.belvovio.viewer.internal.drawing.shared.core.internal.conversion.EndianConverters;
import com.belvovio.viewer.internal.drawing.shared.core.internal.conversion.EndianConverters.EndianConverter;
import com.belvovio.viewer.internal.drawing.shared.core.util.io.Stream;

import java.util.Arrays;

public class EndianStream {
    /**
     * hasRemaining reads this stream's position and length, so end detection depends on the stream
     * reporting both.
     */
    private Stream stream;
    private EndianConverter converter;
    /**
     * Reads and writes share this 8-byte buffer. Each call fills it from index 0 and only touches
     * as many bytes as its value is wide.
     */
    private byte[] buffer = new byte[8];

    public EndianStream(Stream baseStream) {
        this.stream = baseStream;
        this.converter = EndianConverters.littleEndian();
    }

    public EndianStream(Stream baseStream, EndianConverter converter) {
        this.stream = baseStream;
        this.converter = converter;
    }

    /**
     * Whatever stream.readByte returns is narrowed to a byte, with no end check.
     */
    public byte readByte() {
        return (byte)stream.readByte();
    }

    /**
     * A stream with no bytes left yields 0 here, because readIntoBuffer zero-fills instead of
     * throwing when no byte of the value was read.
     */
    public short readShort() {
        readIntoBuffer(2);
        return converter.toShort(buffer, 0);
    }

    public int readUnsignedShort() {
        readIntoBuffer(2);
        return converter.toUnsignedShort(buffer, 0);
    }

    public char readChar() {
        readIntoBuffer(2);
        return converter.toChar(buffer, 0);
    }

    public int readInt() {
        readIntoBuffer(4);
        return converter.toInt(buffer, 0);
    }

    /**
     * The result is widened to long because an unsigned 32-bit value can exceed Integer.MAX_VALUE.
     */
    public long readUnsignedInt() {
        readIntoBuffer(4);
        return converter.toUnsignedInt(buffer, 0);
    }

    public long readLong() {
        readIntoBuffer(8);
        return converter.toLong(buffer, 0);
    }

    public long readUnsignedLong() {
        readIntoBuffer(8);
        return converter.toUnsignedLong(buffer, 0);
    }

    public float readFloat() {
        readIntoBuffer(4);
        return converter.toFloat(buffer, 0);
    }

    public double readDouble() {
        readIntoBuffer(8);
        return converter.toDouble(buffer, 0);
    }

    /**
     * Here length counts bytes. The bytes go straight into the caller's array rather than through
     * the scratch buffer.
     */
    public void readBytes(byte[] values, int offset, int length) {
        readInto(values, offset, length);
    }

    /**
     * Here length counts elements: readShorts(values, 0, 4) reads up to 8 bytes. hasRemaining is
     * checked before each element, so running out between elements just stops the loop. Running
     * out inside an element makes readIntoBuffer throw.
     */
    public void readShorts(short[] values, int offset, int length) {
        for (int index = 0; index < length; index++) {
            if (!hasRemaining()) {
                break;
            }

            readIntoBuffer(2);
            values[offset++] = converter.toShort(buffer, 0);
        }
    }

    public void readUnsignedShorts(int[] values, int offset, int length) {
        for (int index = 0; index < length; index++) {
            if (!hasRemaining()) {
                break;
            }

            readIntoBuffer(2);
            values[offset++] = converter.toUnsignedShort(buffer, 0);
        }
    }

    public void readInts(int[] values, int offset, int length) {
        for (int index = 0; index < length; index++) {
            if (!hasRemaining()) {
                break;
            }

            readIntoBuffer(4);
            values[offset++] = converter.toInt(buffer, 0);
        }
    }

    public void readChars(char[] values, int offset, int length) {
        for (int index = 0; index < length; index++) {
            if (!hasRemaining()) {
                break;
            }

            readIntoBuffer(2);
            values[offset++] = converter.toChar(buffer, 0);
        }
    }

    /**
     * Each unsigned 32-bit element is stored in a long slot so that its full range fits.
     */
    public void readUnsignedInts(long[] values, int offset, int length) {
        for (int index = 0; index < length; index++) {
            if (!hasRemaining()) {
                break;
            }

            readIntoBuffer(4);
            values[offset++] = converter.toUnsignedInt(buffer, 0);
        }
    }

    public void readLongs(long[] values, int offset, int length) {
        for (int index = 0; index < length; index++) {
            if (!hasRemaining()) {
                break;
            }

            readIntoBuffer(8);
            values[offset++] = converter.toLong(buffer, 0);
        }
    }

    public void readUnsignedLongs(long[] values, int offset, int length) {
        for (int index = 0; index < length; index++) {
            if (!hasRemaining()) {
                break;
            }

            readIntoBuffer(8);
            values[offset++] = converter.toUnsignedLong(buffer, 0);
        }
    }

    public void readFloats(float[] values, int offset, int length) {
        for (int index = 0; index < length; index++) {
            if (!hasRemaining()) {
                break;
            }

            readIntoBuffer(4);
            values[offset++] = converter.toFloat(buffer, 0);
        }
    }

    /**
     * This follows the same pattern as readShorts, with each element taking 8 bytes.
     */
    public void readDoubles(double[] values, int offset, int length) {
        for (int index = 0; index < length; index++) {
            if (!hasRemaining()) {
                break;
            }

            readIntoBuffer(8);
            values[offset++] = converter.toDouble(buffer, 0);
        }
    }

    /**
     * This is true only while position is strictly below length; for example, position 10 of
     * length 10 means nothing is left. It consumes nothing, but a value that starts before the end
     * can still run past it, and readIntoBuffer reports that by throwing.
     */
    public boolean hasRemaining() {
        return stream.getPosition() < stream.getLength();
    }

    public void writeByte(byte value) {
        // The byte goes through buffer[0] so that a single byte uses the same write(byte[], int,
        // int) call as every other value.
        buffer[0] = value;
        stream.write(buffer, 0, 1);
    }

    public void writeShort(short value) {
        // The converter places two bytes at buffer[0..1] and only those two are written. Bytes 2
        // to 7 may keep data from earlier calls, but they are never sent.
        converter.putShort(value, buffer, 0);
        stream.write(buffer, 0, 2);
    }

    /**
     * The parameter is an int so callers can pass values up to 65535, yet only two bytes are
     * produced.
     */
    public void writeUnsignedShort(int value) {
        converter.putUnsignedShort(value, buffer, 0);
        stream.write(buffer, 0, 2);
    }

    public void writeInt(int value) {
        converter.putInt(value, buffer, 0);
        stream.write(buffer, 0, 4);
    }

    public void writeChar(char value) {
        converter.putChar(value, buffer, 0);
        stream.write(buffer, 0, 2);
    }

    /**
     * The parameter is a long so that values above Integer.MAX_VALUE can be passed, yet only four
     * bytes are produced.
     */
    public void writeUnsignedInt(long value) {
        converter.putUnsignedInt(value, buffer, 0);
        stream.write(buffer, 0, 4);
    }

    public void writeLong(long value) {
        converter.putLong(value, buffer, 0);
        stream.write(buffer, 0, 8);
    }

    public void writeUnsignedLong(long value) {
        converter.putUnsignedLong(value, buffer, 0);
        stream.write(buffer, 0, 8);
    }

    public void writeFloat(float value) {
        converter.putFloat(value, buffer, 0);
        stream.write(buffer, 0, 4);
    }

    public void writeDouble(double value) {
        converter.putDouble(value, buffer, 0);
        stream.write(buffer, 0, 8);
    }

    /**
     * The caller's array is passed to the stream unchanged, without the scratch buffer.
     */
    public void writeBytes(byte[] values, int offset, int length) {
        stream.write(values, offset, length);
    }

    /**
     * Here length counts elements, and each element is encoded and sent in its own 2-byte write.
     * For example, writeShorts(v, 1, 3) sends v[1], v[2] and v[3] as 6 bytes in three calls.
     */
    public void writeShorts(short[] values, int offset, int length) {
        for (int index = 0; index < length; index++) {
            converter.putShort(values[offset++], buffer, 0);
            stream.write(buffer, 0, 2);
        }
    }

    public void writeUnsignedShorts(int[] values, int offset, int length) {
        for (int index = 0; index < length; index++) {
            converter.putUnsignedShort(values[offset++], buffer, 0);
            stream.write(buffer, 0, 2);
        }
    }

    public void writeInts(int[] values, int offset, int length) {
        for (int index = 0; index < length; index++) {
            converter.putInt(values[offset++], buffer, 0);
            stream.write(buffer, 0, 4);
        }
    }

    public void writeChars(char[] values, int offset, int length) {
        for (int index = 0; index < length; index++) {
            converter.putChar(values[offset++], buffer, 0);
            stream.write(buffer, 0, 2);
        }
    }

    /**
     * Each long element is encoded into 4 bytes, so every element takes one 4-byte write.
     */
    public void writeUnsignedInts(long[] values, int offset, int length) {
        for (int index = 0; index < length; index++) {
            converter.putUnsignedInt(values[offset++], buffer, 0);
            stream.write(buffer, 0, 4);
        }
    }

    public void writeLongs(long[] values, int offset, int length) {
        for (int index = 0; index < length; index++) {
            converter.putLong(values[offset++], buffer, 0);
            stream.write(buffer, 0, 8);
        }
    }

    public void writeUnsignedLongs(long[] values, int offset, int length) {
        for (int index = 0; index < length; index++) {
            converter.putUnsignedLong(values[offset++], buffer, 0);
            stream.write(buffer, 0, 8);
        }
    }

    public void writeFloats(float[] values, int offset, int length) {
        for (int index = 0; index < length; index++) {
            converter.putFloat(values[offset++], buffer, 0);
            stream.write(buffer, 0, 4);
        }
    }

    /**
     * This follows the same pattern as writeShorts, with one 8-byte write per element.
     */
    public void writeDoubles(double[] values, int offset, int length) {
        for (int index = 0; index < length; index++) {
            converter.putDouble(values[offset++], buffer, 0);
            stream.write(buffer, 0, 8);
        }
    }

    // An end of stream before the first byte yields a zeroed buffer; one in the middle of a value throws.
    private void readIntoBuffer(int length) {
        // offset counts the bytes of the value already read, since read may return fewer than
        // requested; a short read simply loops to fetch the rest.
        int offset = 0;

        do {
            int read = stream.read(buffer, offset, length);
            // Any count of zero or less is treated as end of data, not only -1. This also stops
            // the loop from spinning on a Stream that returns 0.
            if (read <= 0) {
                if (offset == 0) {
                    Arrays.fill(buffer, (byte)0);
                }
                else {
                    // Everything after the partial data is cleared before the throw, so no bytes
                    // from an earlier value survive past offset.
                    Arrays.fill(buffer, offset, buffer.length, (byte)0);
                    throw new IOException("Unexpected end of stream!");
                }

                return;
            }

            length -= read;
            offset += read;
        } while (length > 0);
    }

    private void readInto(byte[] values, int offset, int length) {
        // index counts the bytes stored from offset onward, and length shrinks to what is still
        // wanted.
        int index = 0;

        do {
            int read = stream.read(values, offset + index, length);
            if (read <= 0) {
                if (index == 0) {
                    // A clean end clears only the requested range of values.
                    Arrays.fill(values, offset, offset + length, (byte)0);
                }
                else {
                    // The part of the request still unfilled is cleared before the throw. For
                    // example, with offset 4 and length 10, after 6 bytes index is 6 and length is
                    // 4, so values[10..13] are zeroed.
                    Arrays.fill(values, offset + index, offset + index + length, (byte)0);
                    throw new IOException("Unexpected end of stream!");
                }

                return;
            }

            length -= read;
            index += read;
        } while (length > 0);
    }
}
