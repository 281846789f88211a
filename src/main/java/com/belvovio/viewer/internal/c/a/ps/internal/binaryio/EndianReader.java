/*
 * Reads primitive values and arrays of them from a byte stream, decoding each one through a
 * ByteConverter2 that decides the byte order. Multi-byte reads gather their bytes into the shared
 * eight-byte buffer through fillBuffer and decode from offset 0, while readBytes copies straight
 * into the caller's array through readFully. The array readers call isAtEnd before each element,
 * and isAtEnd peeks one byte through the PushbackInputStream wrapped around the source. A stream
 * that ends before a value starts yields zero bytes, or ends an array loop early, while one that
 * ends partway through a value throws IOException.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.binaryio;

import com.belvovio.viewer.internal.lib.core.ps.internal.conversion.ByteConverters;
import com.belvovio.viewer.internal.lib.core.ps.internal.conversion.ByteConverters.ByteConverter2;

import java.io.IOException;
import java.io.InputStream;
import java.io.PushbackInputStream;
import java.util.Arrays;

public class EndianReader {

    /**
     * Wrapped in a PushbackInputStream with room for one byte, so isAtEnd can put back the byte it
     * peeks.
     */
    private InputStream stream;
    private ByteConverter2 converter;
    /**
     * Scratch space for one value; eight bytes fit the widest types (Int64, UInt64, Double). Each
     * read overwrites it, so a value is decoded before the next read starts.
     */
    private byte[] buffer = new byte[8];

    public EndianReader(InputStream stream) {
        this.stream = new PushbackInputStream(stream, 1);
        converter = ByteConverters.getDefault();
    }

    public EndianReader(InputStream stream, ByteConverter2 converter) {
        this.stream = new PushbackInputStream(stream, 1);
        this.converter = converter;
    }

    public byte readByte() throws IOException {
        return (byte) stream.read();
    }

    public short readInt16() throws IOException {
        // Two bytes are collected even if the source delivers them one at a time; if the stream is
        // already exhausted, the result is decoded from two zero bytes instead of failing.
        fillBuffer(2);
        return converter.toInt16(buffer, 0);
    }

    public int readUInt16() throws IOException {
        fillBuffer(2);
        return converter.toUInt16(buffer, 0);
    }

    public char readChar() throws IOException {
        fillBuffer(2);
        return converter.toChar(buffer, 0);
    }

    public int readInt32() throws IOException {
        fillBuffer(4);
        return converter.toInt32(buffer, 0);
    }

    public long readUInt32() throws IOException {
        fillBuffer(4);
        return converter.toUInt32(buffer, 0);
    }

    public long readInt64() throws IOException {
        fillBuffer(8);
        return converter.toInt64(buffer, 0);
    }

    public long readUInt64() throws IOException {
        fillBuffer(8);
        return converter.toUInt64(buffer, 0);
    }

    public float readSingle() throws IOException {
        fillBuffer(4);
        return converter.toSingle(buffer, 0);
    }

    public double readDouble() throws IOException {
        fillBuffer(8);
        return converter.toDouble(buffer, 0);
    }

    public void readBytes(byte[] output, int offset, int count) throws IOException {
        readFully(output, offset, count);
    }

    public void readInt16Array(short[] output, int offset, int count) throws IOException {
        // End is tested before each element: with count 5 and only 3 elements left, three slots
        // from offset are filled and the last two keep their old contents, and the caller gets no
        // count of elements read. A stream ending inside an element makes fillBuffer throw.
        for (int i = 0; i < count && !isAtEnd(); i++, offset++) {
            fillBuffer(2);
            output[offset] = converter.toInt16(buffer, 0);
        }
    }

    public void readUInt16Array(int[] output, int offset, int count) throws IOException {
        for (int i = 0; i < count && !isAtEnd(); i++, offset++) {
            fillBuffer(2);
            output[offset] = converter.toUInt16(buffer, 0);
        }
    }

    public void readInt32Array(int[] output, int offset, int count) throws IOException {
        for (int i = 0; i < count && !isAtEnd(); i++, offset++) {
            fillBuffer(4);
            output[offset] = converter.toInt32(buffer, 0);
        }
    }

    public void readCharArray(char[] output, int offset, int count) throws IOException {
        for (int i = 0; i < count && !isAtEnd(); i++, offset++) {
            fillBuffer(2);
            output[offset] = converter.toChar(buffer, 0);
        }
    }

    public void readUInt32Array(long[] output, int offset, int count) throws IOException {
        for (int i = 0; i < count && !isAtEnd(); i++, offset++) {
            fillBuffer(4);
            output[offset] = converter.toUInt32(buffer, 0);
        }
    }

    public void readInt64Array(long[] output, int offset, int count) throws IOException {
        for (int i = 0; i < count && !isAtEnd(); i++, offset++) {
            fillBuffer(8);
            output[offset] = converter.toInt64(buffer, 0);
        }
    }

    public void readUInt64Array(long[] output, int offset, int count) throws IOException {
        for (int i = 0; i < count && !isAtEnd(); i++, offset++) {
            fillBuffer(8);
            output[offset] = converter.toUInt64(buffer, 0);
        }
    }

    public void readSingleArray(float[] output, int offset, int count) throws IOException {
        for (int i = 0; i < count && !isAtEnd(); i++, offset++) {
            fillBuffer(4);
            output[offset] = converter.toSingle(buffer, 0);
        }
    }

    public void readDoubleArray(double[] output, int offset, int count) throws IOException {
        for (int i = 0; i < count && !isAtEnd(); i++, offset++) {
            fillBuffer(8);
            output[offset] = converter.toDouble(buffer, 0);
        }
    }

    /**
     * available() only estimates the bytes readable without blocking, so when it reports 0 one
     * byte is read and pushed back to find out whether the stream has really ended.
     */
    public boolean isAtEnd() throws IOException {
        if (stream.available() > 0) {
            return false;
        }
        int next = stream.read();
        if (next == -1) {
            return true;
        }
        ((PushbackInputStream) stream).unread(next);
        return false;
    }

    // On an immediate end of stream the buffer is zeroed; a partial read throws.
    private void fillBuffer(int numBytes) throws IOException {
        int offset = 0;
        do {
            int read = stream.read(buffer, offset, numBytes);
            if (read == -1) {
                if (offset != 0) {
                    // The unfilled tail is zeroed so no bytes of an earlier value are left in the
                    // buffer when the exception propagates.
                    Arrays.fill(buffer, offset, buffer.length, (byte)0);
                    throw new IOException("Unexpected end of stream!");
                }

                // Nothing was read, so the whole buffer, including bytes beyond numBytes, is
                // cleared and the caller decodes a value from zero bytes.
                Arrays.fill(buffer, (byte)0);
                return;
            }
            numBytes -= read;
            offset += read;
        } while (numBytes > 0);
    }

    /**
     * A count of 0 makes InputStream.read return 0, so the loop ends after one call with output
     * untouched. An immediate end zeroes the requested range of output; a later end throws.
     */
    private void readFully(byte[] output, int offset, int count) throws IOException {
        int totalRead = 0;
        do {
            int read = stream.read(output, offset + totalRead, count);
            if (read == -1) {
                if (totalRead != 0) {
                    // count now holds only the bytes still missing, so exactly the unfilled tail
                    // is zeroed: for offset 4 and count 10 with 6 bytes read, indices 10 to 13 are
                    // cleared.
                    Arrays.fill(output, offset + totalRead, offset + totalRead + count, (byte)0);
                    throw new IOException("Unexpected end of stream!");
                }

                Arrays.fill(output, offset, offset + count, (byte)0);
                return;
            }

            count -= read;
            totalRead += read;
        }
        while (count > 0);
    }
}
