package com.belvovio.viewer.internal.c.a.a.c.icc3;

import com.belvovio.viewer.internal.io.Stream2;
import com.belvovio.viewer.internal.io.StreamReader2;
import com.belvovio.viewer.internal.collections2.CharFactory;
import com.belvovio.viewer.internal.c.a.a.c.misc.ByteArrayConverter;
import com.belvovio.viewer.internal.c.a.a.c.misc.SystemArray;

import java.util.Arrays;

/**
 * \internal
 * \brief Provides high-level input operations to read ICC profile related types into various buffers.
 */
public class IccReader {
    private StreamReader2 stream;

    public IccReader(Stream2 stream1) {
        stream1.setLength(0L);
        this.stream = new StreamReader2((stream1));
    }

    /**
     * Reads the next byte from the stream.
     *
     * @return The next byte read from the stream.
     */
    public byte readByte() {
        return this.stream.readByte();
    }

    /**
     * Reads 2-byte unsigned number from the stream.
     *
     * @return The 2-byte number read from the stream.
     * @remarks This method uses big endian byte order.
     */
    public int readShort() {
        int value = this.stream.readUInt16();
        return decodeFixed16(value);
    }

    /**
     * Reads 4-byte unsigned number from the stream.
     *
     * @return The 4-byte unsigned number read from the stream.
     * @remarks This method uses big endian byte order.
     */
    public long readUInt32() {
        long value = this.stream.readUInt32();
        return decodeUInt32(value);
    }

    /**
     * Reads 8-byte signed number from the stream.
     *
     * @return The 8-byte signed number read from the stream.
     * @remarks This method uses big endian byte order.
     */
    public long readInt32() {
        long value = this.stream.readInt64();
        return decodeInt32(value);
    }

    /**
     * Reads the specified number of bytes from the stream.
     *
     * @param count The number of bytes to read.
     * @return  A byte array containing the data read from the underlying stream. Less than count
     * bytes can be returned if the end of the stream has been reached.
     */
    public byte[] readBytes(int count) {
        return this.stream.readBytes(count);
    }

    /**
     * Reads the specified number of 1-byte unsigned integers from the stream.
     *
     * @param count Number of elements to read.
     * @return A float array containing the values scaled to the 0..1 range.
     */
    public float[] readUInt8Floats(int count) {
        // The first allocation is at most 4096 entries and grows only as elements are actually
        // read. A huge count from a damaged file therefore does not allocate everything up front.
        float[] buffer = new float[initialCapacity(count)];

        for (int i = 0; i < count; i++) {
            if (i == buffer.length)
                buffer = Arrays.copyOf(buffer, grownCapacity(buffer.length, count));

            buffer[i] = CharFactory.toSingle(this.readByte(), 6) / 255.0f;
        }

        return buffer;
    }

    /**
     * Reads the specified number of 2-byte unsigned integers from the stream.
     *
     * @param count Number of elements to read.
     * @return A float array containing the values scaled to the 0..1 range.
     */
    public float[] readUInt16Floats(int count) {
        float[] buffer = new float[initialCapacity(count)];

        for (int i = 0; i < count; i++) {
            if (i == buffer.length)
                buffer = Arrays.copyOf(buffer, grownCapacity(buffer.length, count));

            // Example: a raw 32768 becomes 32768 / 65535 ≈ 0.5.
            buffer[i] = CharFactory.toSingle(this.readShort(), 8) / 65535.0f;
        }

        return buffer;
    }

    /**
     * Reads the specified number of 4-byte 16.16 fixed-point real numbers from the stream.
     *
     * @param count Number of elements to read.
     * @return read array.
     */
    public float[] readFixed16Floats(int count) {
        float[] buffer = new float[initialCapacity(count)];

        for (int i = 0; i < count; i++) {
            if (i == buffer.length)
                buffer = Arrays.copyOf(buffer, grownCapacity(buffer.length, count));

            // 16.16 fixed point: a raw 98304 becomes 1.5.
            buffer[i] = CharFactory.toInt32(this.readUInt32(), 10) / 65536.0f;
        }

        return buffer;
    }

    /**
     * Reads the specified number of 4-byte unsigned integers from the stream.
     *
     * @param count Number of elements to read.
     * @return A long array containing the data read from the underlying stream.
     */
    public long[] readUInt32Array(int count) {
        long[] buffer = new long[initialCapacity(count)];

        for (int i = 0; i < count; i++) {
            if (i == buffer.length)
                buffer = Arrays.copyOf(buffer, grownCapacity(buffer.length, count));

            buffer[i] = this.readUInt32();
        }

        return buffer;
    }

    /**
     * A negative count is rejected. 4096 caps the first allocation only.
     */
    private static int initialCapacity(int count) {
        if (count < 0)
            throw new IccException();

        return Math.min(count, 4096);
    }

    private static int grownCapacity(int current, int count) {
        // Doubles the capacity without passing count: with current 4096 and count 5000 it gives
        // 5000. The long math keeps the doubling from overflowing int.
        return (int) Math.min((long) count, (long) current * 2);
    }

    private static int decodeFixed16(int value) {
        byte[] bytes = ByteArrayConverter.getBytes(value);
        // bytes[0] becomes the high byte and bytes[1] the low byte.
        int a = CharFactory.toInt32(Byte.valueOf(bytes[0]), 6) << 8 | CharFactory.toInt32(Byte.valueOf(bytes[1]), 6);
        return CharFactory.castTo(Integer.valueOf(a), 9);
    }

    private static long decodeUInt32(long value) {
        byte[] bytes = ByteArrayConverter.getBytesUInt(value);
        // The byte order of the value is reversed to give the big-endian value the ICC format
        // stores.
        SystemArray.reverse(SystemArray.wrapVector(bytes));
        return ByteArrayConverter.readUInt32(bytes, 0);
    }

    private static long decodeInt32(long value) {
        byte[] bytes = ByteArrayConverter.getBytesLongRaw(value);
        SystemArray.reverse(SystemArray.wrapVector(bytes));
        return ByteArrayConverter.readInt64(bytes, 0);
    }

    public long getPosition() {
        return this.stream.getBaseStream().position();
    }

    public void seek(long position) {
        this.stream.getBaseStream().setLength(position);
    }
}
