/*
 * Reads big-endian ICC profile data through a BinaryReader, turning raw words into host-order
 * integers and normalized or fixed-point floats. 32- and 64-bit reads pass through the swap
 * helpers and 16-bit reads through decodeFixed16. The position getter and setter act on the
 * underlying stream, so callers can seek to offsets inside a tag.
 */
package com.belvovio.viewer.internal.icc;

import com.belvovio.viewer.internal.core.api.imaging.internal.helpers.ColorConstants;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.Array2;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.ByteConverter2;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.io.stream2.Stream2;
import com.belvovio.viewer.internal.io5.BinaryReader;

import java.util.Arrays;

public class IccReader {

    private BinaryReader reader;

    public IccReader(Stream2 stream) {
        // The stream is rewound, so reading always begins at byte 0 whatever position the caller
        // left it at.
        stream.setPosition(0);
        reader = new BinaryReader(stream);
    }

    public byte readByte() {
        return reader.readByte();
    }

    /**
     * Returns the byte-order-corrected 16-bit unsigned value as an int, used both for counts and
     * for raw samples.
     */
    public int readUFix16() {
        int value = reader.readUInt16();
        return decodeFixed16(value);
    }

    public long readUInt32() {
        return swapUInt32(reader.readUInt32());
    }

    public long readUInt64() {
        return swapUInt64(reader.readUInt64());
    }

    public byte[] readBytes(int count) {
        return reader.readBytes(count);
    }

    public float[] readNormalizedBytes(int count) {
        float[] data = new float[count];

        for (int i = 0; i < data.length; i++) {
            // Masking with 0xFF keeps the byte unsigned, so 128 becomes about 0.502 instead of a
            // negative value.
            data[i] = (readByte() & 0xFF) / 255f;
        }

        return data;
    }

    public float[] readNormalizedShorts(int count) {
        if (count < 0) {
            throw new InvalidProfileException();
        }

        // The buffer grows with the data actually read, so a declared count
        // larger than the stream cannot force a large allocation up front
        float[] data = new float[Math.min(count, 4096)];

        for (int i = 0; i < count; i++) {
            if (i == data.length) {
                // With count 10000 the buffer goes 4096, 8192, then 10000; capping at count keeps
                // the final array exactly count long, and count 0 gives an empty array.
                data = Arrays.copyOf(data, (int)Math.min((long)count, data.length * 2L));
            }
            // Dividing by 65535 maps 0..65535 onto 0.0..1.0, exact at both ends.
            data[i] = readUFix16() / 65535.0F;
        }

        return data;
    }

    public float[] readFixed16Array(int count) {
        float[] values = new float[count];

        for (int i = 0; i < values.length; i++) {
            // Each word is an s15Fixed16 value with the integer part in the high 16 bits, so
            // 0x00018000 gives 1.5.
            values[i] = TypeHelper.castToInt32(Long.valueOf(readUInt32()), 10) / 65536f;
        }

        return values;
    }

    public long[] readUInt32Array(int count) {
        long[] values = new long[count];

        for (int i = 0; i < values.length; i++) {
            values[i] = readUInt32();
        }

        return values;
    }

    public void align() {
        reader.align();
    }

    // Puts the two low bytes into big-endian order
    private static int decodeFixed16(int value) {
        byte[] bytes = ByteConverter2.getBytes(value);
        return TypeHelper.castToUInt16(Integer.valueOf((TypeHelper.castToInt32(Byte.valueOf(bytes[0]), 6) << 8) | TypeHelper.castToInt32(Byte.valueOf(bytes[1]), 6)), 9);
    }

    // Converts a 32-bit value between little- and big-endian order
    private static long swapUInt32(long value) {
        byte[] bytes = ByteConverter2.getUInt32Bytes(value);
        ColorConstants.reverse(bytes);
        return ByteConverter2.toUInt32(bytes, 0);
    }

    // Converts a 64-bit value between little- and big-endian order
    private static long swapUInt64(long value) {
        byte[] bytes = ByteConverter2.getUInt64Bytes(value);
        Array2.reverse(Array2.wrap(bytes));

        return ByteConverter2.toUInt64(bytes, 0);
    }

    public long getPosition() {
        return reader.getBaseStream().getPosition();
    }

    public void setPosition(long value) {
        reader.getBaseStream().setPosition(value);
    }

}
