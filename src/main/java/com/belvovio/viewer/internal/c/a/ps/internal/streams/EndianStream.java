package com.belvovio.viewer.internal.c.a.ps.internal.streams;

import com.belvovio.viewer.internal.drawing7.StreamContainer2;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.EndianConverters;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.EndianConverters.ByteConverter2;
import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.IO.IOException;

import java.util.Arrays;

/**
 * An endianness-aware stream reader and writer.
 */
public class EndianStream {
    private StreamContainer2 stream;
    private ByteConverter2 converter;
    /**
     * Holds one value at a time; eight bytes fit the widest, 64-bit, values. Every scalar read and
     * write passes through this array, so one instance must not be used from several threads at
     * once.
     */
    private byte[] scratch = new byte[8];

    /**
     * Initializes a new instance of the {@code EndianStream} class using the default byte converter.
     *
     * @param stream   The stream to decorate.
     */
    public EndianStream(StreamContainer2 stream) {
        this.stream = stream;
        // Byte order comes from EndianConverters.defaultConverter() when no converter is given.
        converter = EndianConverters.defaultConverter();
    }

    /**
     * Initializes a new instance of the {@code EndianStream} class.  This method initializes the new instance of the {@code EndianStream} class based on the specified stream and byte converter.
     *
     * @param stream            The stream to decorate.
     * @param converter         The byte converter that defines the endianness.
     */
    public EndianStream(StreamContainer2 stream, ByteConverter2 converter) {
        this.stream = stream;
        this.converter = converter;
    }

    /**
     * Reads a 1-byte value.
     *
     * @return A {@code byte} value.
     */
    public byte readByte() {
        return (byte) stream.readByte();
    }

    /**
     * Read a 16-bit value.
     *
     * @return A 16-bit value.
     */
    public short readInt16() {
        // At a clean end of stream, readFully zeroes scratch and this returns 0 instead of
        // throwing. A value cut off partway throws IOException. All scalar reads below behave the
        // same way.
        readFully(2);
        return converter.toInt16(scratch, 0);
    }


    /**
     * Read an unsigned 16-bit value.
     *
     * @return An unsigned 16-bit value.
     */
    public int readUInt16() {
        readFully(2);
        // Returned as int so that the unsigned range 0 to 65535 stays non-negative.
        return converter.toUInt16(scratch, 0);
    }


    /**
     * Read a 16-bit value.
     *
     * @return A {@code Char} value.
     */
    public char readChar() {
        readFully(2);
        return converter.toChar(scratch, 0);
    }


    /**
     * Read a 32-bit value.
     *
     * @return A {@code Int} value.
     */
    public int readInt32() {
        readFully(4);
        return converter.toInt32(scratch, 0);
    }


    /**
     * Read an unsigned 32-bit value.
     *
     * @return A {@code Long} value.
     */
    public long readUInt32() {
        readFully(4);
        // Held in long because an unsigned 32-bit value can exceed Integer.MAX_VALUE.
        return converter.toUInt32(scratch, 0);
    }


    /**
     * Read a 64-bit value.
     *
     * @return A {@code Long} value.
     */
    public long readInt64() {
        readFully(8);
        return converter.toInt64(scratch, 0);
    }


    /**
     * Read an unsigned 64-bit value.
     *
     * @return A {@code Unsigned Long} value.
     */
    public long readUInt64() {
        readFully(8);
        return converter.toUInt64(scratch, 0);
    }


    /**
     * Read a float value.
     *
     * @return A {@code Float} value.
     */
    public float readSingle() {
        readFully(4);
        return converter.toSingle(scratch, 0);
    }


    /**
     * Read a double value.
     *
     * @return A {@code Double} value.
     */
    public double readDouble() {
        readFully(8);
        return converter.toDouble(scratch, 0);
    }


    /**
     * Read a buffer of bytes.
     *
     * @param buffer   The buffer to read into.
     * @param offset   The index into the buffer to read into.
     * @param length  The number of bytes to read.
     */
    public void readBytes(byte[] buffer, int offset, int length) {
        // An end of stream before any byte arrives raises no error. Ending partway throws
        // IOException.
        readFully(buffer, offset, length);
    }

    /**
     * Read a 16-bit values.
     *
     * @param buffer   The buffer to read into.
     * @param offset   The index into the buffer to read into.
     * @param length  The number of values to read.
     */
    public void readInt16s(short[] buffer, int offset, int length) {
        // Stops early once hasMore() is false. The rest of the target slice is left untouched and
        // no count is returned, so the caller cannot tell how many values were filled. A value
        // that is only partly present still throws from readFully. The other array reads follow
        // the same pattern.
        for (int i = 0; ; i++) {
            if (i >= length || !hasMore())
                break;
            readFully(2);
            buffer[offset] = (short) converter.toInt16(scratch, 0);
            offset++;
        }
    }

    /**
     * Read 16-bit unsigned values.
     *
     * @param buffer   The buffer to read into.
     * @param offset   The index into the buffer to read into.
     * @param length  The number of values to read.
     */
    public void readUInt16s(int[] buffer, int offset, int length) {
        for (int i = 0; ; i++) {
            if (i >= length || !hasMore())
                break;
            readFully(2);
            buffer[offset] = converter.toUInt16(scratch, 0);
            offset++;
        }
    }

    /**
     * Read 32-bit values.
     *
     * @param buffer   The buffer to read into.
     * @param offset   The index into the buffer to read into.
     * @param length  The number of values to read.
     */
    public void readInt32s(int[] buffer, int offset, int length) {
        for (int i = 0; ; i++) {
            if (i >= length || !hasMore())
                break;
            readFully(4);
            buffer[offset] = converter.toInt32(scratch, 0);
            offset++;
        }
    }

    /**
     * Read 16-bit char values.
     *
     * @param buffer   The buffer to read into.
     * @param offset   The index into the buffer to read into.
     * @param length  The number of values to read.
     */
    public void readChars(char[] buffer, int offset, int length) {
        for (int i = 0; ; i++) {
            if (i >= length || !hasMore())
                break;
            readFully(2);
            buffer[offset] = converter.toChar(scratch, 0);
            offset++;
        }
    }

    /**
     * Read unsigned 32-bit values.
     *
     * @param buffer   The buffer to read into.
     * @param offset   The index into the buffer to read into.
     * @param length  The number of values to read.
     */
    public void readUInt32s(long[] buffer, int offset, int length) {
        for (int i = 0; ; i++) {
            if (i >= length || !hasMore())
                break;
            readFully(4);
            buffer[offset] = converter.toUInt32(scratch, 0);
            offset++;
        }
    }

    /**
     * Read 64-bit values.
     *
     * @param buffer   The buffer to read into.
     * @param offset   The index into the buffer to read into.
     * @param length  The number of values to read.
     */
    public void readInt64s(long[] buffer, int offset, int length) {
        for (int i = 0; ; i++) {
            if (i >= length || !hasMore())
                break;
            readFully(8);
            buffer[offset] = converter.toInt64(scratch, 0);
            offset++;
        }
    }

    /**
     * Read unsigned 64-bit values.
     *
     * @param buffer   The buffer to read into.
     * @param offset   The index into the buffer to read into.
     * @param length  The number of values to read.
     */
    public void readUInt64s(long[] buffer, int offset, int length) {
        for (int i = 0; ; i++) {
            if (i >= length || !hasMore())
                break;
            readFully(8);
            buffer[offset] = converter.toUInt64(scratch, 0);
            offset++;
        }
    }

    /**
     * Read float values.
     *
     * @param buffer   The buffer to read into.
     * @param offset   The index into the buffer to read into.
     * @param length  The number of values to read.
     */
    public void readSingles(float[] buffer, int offset, int length) {
        for (int i = 0; ; i++) {
            if (i >= length || !hasMore())
                break;
            readFully(4);
            buffer[offset] = converter.toSingle(scratch, 0);
            offset++;
        }
    }

    /**
     * Read double values.
     *
     * @param buffer   The buffer to read into.
     * @param offset   The index into the buffer to read into.
     * @param length  The number of values to read.
     */
    public void readDoubles(double[] buffer, int offset, int length) {
        for (int i = 0; ; i++) {
            if (i >= length || !hasMore())
                break;
            readFully(8);
            buffer[offset] = converter.toDouble(scratch, 0);
            offset++;
        }
    }


    /**
     * Attempt to confirm stream has more data.
     *
     * @return {@code True} if more data.
     */
    public boolean hasMore() {
        // Compares position with length, so the wrapped stream must report both.
        return stream.getPosition() < stream.getLength();
    }


    /**
     * Writes a 1-byte value.
     *
     * @param value   An {@code Byte} value.
     */
    public void writeByte(byte value) {
        // Even a single byte goes through scratch, so the byte[] overload of write is the only
        // write path used.
        scratch[0] = value;
        stream.write(scratch, 0, 1);
    }


    /**
     * Writes a 16-bit value.
     *
     * @param value   A 16-bit value.
     */
    public void writeInt16(short value) {
        converter.putInt16(value, scratch, 0);
        stream.write(scratch, 0, 2);
    }


    /**
     * Writes an unsigned 16-bit value.
     *
     * @param value  An unsigned 16-bit value.
     */
    public void writeUInt16(int value) {
        converter.putUInt16(value, scratch, 0);
        stream.write(scratch, 0, 2);
    }


    /**
     * Writes a 32-bit value.
     *
     * @param value  A {@code Int} value.
     */
    public void writeInt32(int value) {
        converter.putInt32(value, scratch, 0);
        stream.write(scratch, 0, 4);
    }


    /**
     * Writes a 16-bit value.
     *
     * @param value  A {@code Char} value.
     */
    public void writeChar(char value) {
        converter.putChar(value, scratch, 0);
        stream.write(scratch, 0, 2);
    }


    /**
     * Writes an unsigned 32-bit value.
     *
     * @param value   A {@code Long} value.
     */
    public void writeUInt32(long value) {
        // Takes a long so that the full unsigned 32-bit range fits.
        converter.putUInt32(value, scratch, 0);
        stream.write(scratch, 0, 4);
    }


    /**
     * Writes a 64-bit value.
     *
     * @param value  A {@code Long} value.
     */
    public void writeInt64(long value) {
        converter.putInt64(value, scratch, 0);
        stream.write(scratch, 0, 8);
    }


    /**
     * Writes an unsigned 64-bit value.
     *
     * @param value  A {@code Long} value.
     */
    public void writeUInt64(long value) {
        converter.putUInt64(value, scratch, 0);
        stream.write(scratch, 0, 8);
    }


    /**
     * Writes a float value.
     *
     * @param value  A {@code Float} value.
     */
    public void writeSingle(float value) {
        converter.putSingle(value, scratch, 0);
        stream.write(scratch, 0, 4);
    }


    /**
     * Writes a double value.
     *
     * @param value  A {@code Double} value.
     */
    public void writeDouble(double value) {
        converter.putDouble(value, scratch, 0);
        stream.write(scratch, 0, 8);
    }


    /**
     * Writes a buffer of bytes.
     *
     * @param buffer   The buffer to write.
     * @param offset   The index into the buffer to write from.
     * @param length  The number of bytes to write.
     */
    public void writeBytes(byte[] buffer, int offset, int length) {
        // Bytes go straight to the stream with no byte-order conversion.
        stream.write(buffer, offset, length);
    }

    /**
     * Writes 16-bit values.
     *
     * @param buffer   The buffer to write from.
     * @param offset   The index into the buffer to write from.
     * @param length  The number of values to write.
     */
    public void writeInt16s(short[] buffer, int offset, int length) {
        // One stream write is made per value, with no buffering. The values are taken from buffer
        // starting at offset.
        for (int i = 0; i < length; i++) {
            converter.putInt16(buffer[offset], scratch, 0);
            stream.write(scratch, 0, 2);
            offset++;
        }
    }

    /**
     * Writes 16-bit unsigned values.
     *
     * @param buffer   The buffer to write from.
     * @param offset   The index into the buffer to write from.
     * @param length  The number of values to write.
     */
    public void writeUInt16s(int[] buffer, int offset, int length) {
        for (int i = 0; i < length; i++) {
            converter.putUInt16(buffer[offset], scratch, 0);
            stream.write(scratch, 0, 2);
            offset++;
        }
    }

    /**
     * Writes 32-bit values.
     *
     * @param buffer   The buffer to write from.
     * @param offset   The index into the buffer to write from.
     * @param length  The number of values to write.
     */
    public void writeInt32s(int[] buffer, int offset, int length) {
        for (int i = 0; i < length; i++) {
            converter.putInt32(buffer[offset], scratch, 0);
            stream.write(scratch, 0, 4);
            offset++;
        }
    }

    /**
     * Writes 16-bit char values.
     *
     * @param buffer   The buffer to write from.
     * @param offset   The index into the buffer to write from.
     * @param length  The number of values to write.
     */
    public void writeChars(char[] buffer, int offset, int length) {
        for (int i = 0; i < length; i++) {
            converter.putChar(buffer[offset], scratch, 0);
            stream.write(scratch, 0, 2);
            offset++;
        }
    }

    /**
     * Writes unsigned 32-bit values.
     *
     * @param buffer   The buffer to write from.
     * @param offset   The index into the buffer to write from.
     * @param length  The number of values to write.
     */
    public void writeUInt32s(long[] buffer, int offset, int length) {
        for (int i = 0; i < length; i++) {
            converter.putUInt32(buffer[offset], scratch, 0);
            stream.write(scratch, 0, 4);
            offset++;
        }
    }

    /**
     * Writes 64-bit values.
     *
     * @param buffer   The buffer to write from.
     * @param offset   The index into the buffer to write from.
     * @param length  The number of values to write.
     */
    public void writeInt64s(long[] buffer, int offset, int length) {
        for (int i = 0; i < length; i++) {
            converter.putInt64(buffer[offset], scratch, 0);
            stream.write(scratch, 0, 8);
            offset++;
        }
    }

    /**
     * Writes unsigned 64-bit values.
     *
     * @param buffer   The buffer to write from.
     * @param offset   The index into the buffer to write from.
     * @param length  The number of values to write.
     */
    public void writeUInt64s(long[] buffer, int offset, int length) {
        for (int i = 0; i < length; i++) {
            converter.putUInt64(buffer[offset], scratch, 0);
            stream.write(scratch, 0, 8);
            offset++;
        }
    }

    /**
     * Writes float values.
     *
     * @param buffer   The buffer to write from.
     * @param offset   The index into the buffer to write from.
     * @param length  The number of values to write.
     */
    public void writeSingles(float[] buffer, int offset, int length) {
        for (int i = 0; i < length; i++) {
            converter.putSingle(buffer[offset], scratch, 0);
            stream.write(scratch, 0, 4);
            offset++;
        }
    }

    /**
     * Writes double values.
     *
     * @param buffer   The buffer to write from.
     * @param offset   The index into the buffer to write from.
     * @param length  The number of values to write.
     */
    public void writeDoubles(double[] buffer, int offset, int length) {
        for (int i = 0; i < length; i++) {
            converter.putDouble(buffer[offset], scratch, 0);
            stream.write(scratch, 0, 8);
            offset++;
        }
    }

    /**
     * Fills scratch from index 0 for length bytes. It loops because a single read may return fewer
     * bytes than asked. A -1 on the first read marks a clean end: scratch is zeroed and the caller
     * decodes 0. A -1 after some bytes have arrived throws IOException.
     */
    private void readFully(int length) {
        int currentOffset = 0;

        do {
            // Each pass asks only for the bytes still missing, placed at the offset reached so
            // far.
            int read = stream.read(scratch, currentOffset, length);
            if (read == -1) {
                if (currentOffset != 0) {
                    // Clears the unread tail so that no bytes from an earlier value are left in
                    // scratch when the exception propagates.
                    Arrays.fill(scratch, currentOffset, scratch.length, (byte) 0);
                    throw new IOException("Unexpected end of stream!");
                }

                Arrays.fill(scratch, (byte) 0);
                break;
            }

            length -= read;
            currentOffset += read;
        } while (length > 0);
    }

    /**
     * Same loop as the scratch version, but it reads into the caller's array starting at offset.
     */
    private void readFully(byte[] buffer, int offset, int count) {
        int currentOffset = 0;

        do {
            int read = stream.read(buffer, offset + currentOffset, count);
            if (read == -1) {
                if (currentOffset != 0) {
                    Arrays.fill(buffer, offset + currentOffset, offset + currentOffset + count, (byte) 0);
                    throw new IOException("Unexpected end of stream!");
                }

                Arrays.fill(buffer, offset, offset + count, (byte) 0);
                break;
            }

            count -= read;
            currentOffset += read;
        } while (count > 0);
    }

}
