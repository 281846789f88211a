/*
 * Reads ICC profile data from a stream. The constructor rewinds the stream, and each read goes
 * through the wrapped streams2 reader. Multi-byte integers are then reordered by the private
 * decoders before they are returned. The array readers turn raw integers into floats, scaled
 * either to fractions or to fixed-point values. getPosition and setPosition seek the same
 * underlying stream, so callers can jump between parts of the profile and keep reading from there.
 */
package com.belvovio.viewer.internal.icc2;

import com.belvovio.viewer.internal.arrays2.BinaryConverter;
import com.belvovio.viewer.internal.arrays2.SystemArray;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

public class BinaryReader {

    private com.belvovio.viewer.internal.streams2.BinaryReader source;

    public BinaryReader(com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream profileStream) {
        // Rewinds first so the first read starts at offset 0 of the profile, wherever the stream
        // was left.
        profileStream.setPosition(0);
        this.source = new com.belvovio.viewer.internal.streams2.BinaryReader(profileStream);
    }

    public byte readByte() {
        return source.readByte();
    }

    public int readUInt16() {
        return parseUInt16(source.readUInt16());
    }

    public long readUInt32() {
        final long number = source.readUInt32();
        return decodeUInt32(number);
    }

    public long readInt64() {
        final long number = source.readInt64();
        return decodeInt64(number);
    }

    public byte[] readBytes(int length) {
        return source.readBytes(length);
    }

    public float[] readU8Fractions(int count) {
        final float[] numbers = new float[count];

        for (int i = 0; i < count; i++) {
            // Divides by 255, so a byte converted to 255 gives 1.0 and 51 gives 0.2.
            numbers[i] = TypeUtil.toFloat(readByte(), 6) / 255.0f;
        }

        return numbers;
    }

    public float[] readU16Fractions(int count) {
        final float[] numbers = new float[count];

        for (int i = 0; i < count; i++) {
            // A 16-bit value of 65535 gives 1.0 and 32768 gives about 0.50001.
            numbers[i] = TypeUtil.toFloat(readUInt16(), 8) / 65535.0f;
        }

        return numbers;
    }

    public float[] readFixed16Array(int count) {
        final float[] numbers = new float[count];
        for (int i = 0; i < count; i++) {
            // Divides by 65536, treating the 32-bit value as 16.16 fixed point: 65536 gives 1.0
            // and 98304 gives 1.5.
            numbers[i] = TypeUtil.toInt(readUInt32(), 10) / 65536.0f;
        }

        return numbers;
    }

    public long[] readUInt32Array(int entryCount) {
        final long[] numbers = new long[entryCount];
        for (int i = 0; i < entryCount; i++) {
            numbers[i] = readUInt32();
        }

        return numbers;
    }

    private static int parseUInt16(int number) {
        final byte[] sourceBytes = BinaryConverter.getBytesUInt16(number);
        // Puts element 0 of the converter's byte array in the high byte and element 1 in the low
        // byte; maskBits then limits the combined result.
        number = (TypeUtil.toInt(sourceBytes[0], 6) << 8) | TypeUtil.toInt(sourceBytes[1], 6);
        return TypeUtil.maskBits(number, 9);
    }

    private static long decodeUInt32(long number) {
        final byte[] sourceBytes = BinaryConverter.getBytesUInt32(number);
        // Reversing the array before reading it back returns the value with its bytes in the
        // opposite order to the converter's layout.
        SystemArray.reverse(SystemArray.wrap(sourceBytes));
        return BinaryConverter.readUInt32(sourceBytes, 0);
    }

    private static long decodeInt64(long number) {
        final byte[] sourceBytes = BinaryConverter.getBytesUInt64(number);
        SystemArray.reverse(SystemArray.wrap(sourceBytes));
        return BinaryConverter.readUInt64(sourceBytes, 0);
    }

    public long getPosition() {
        return source.getBaseStream().getPosition();
    }

    public void setPosition(long value) {
        source.getBaseStream().setPosition(value);
    }

}
