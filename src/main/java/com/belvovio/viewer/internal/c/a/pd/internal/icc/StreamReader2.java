/*
 * Reads binary profile data from a Stream as big-endian integers, normalised floats and
 * fixed-point values. The constructor rewinds the stream to 0 and wraps it in a BinaryReader;
 * multi-byte reads take that reader's value and reorder its bytes through the private decode
 * helpers. Array reads call checkCount first so a count taken from the data cannot exceed the
 * bytes left. Position methods act directly on the base stream, so callers can seek, align to four
 * bytes and resume reading.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.icc;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;

public class StreamReader2 {
    private com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.BinaryReader reader;

    public StreamReader2(Stream stream) {
        // Rewinding here moves the caller's stream as well, so any earlier position is lost.
        stream.setPosition(0L);
        this.reader = new com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.BinaryReader(stream);
    }

    public byte readByte() {
        return this.reader.readByte();
    }

    public int readUInt16() {
        return decodeUInt16(this.reader.readUInt16());
    }

    public long readUInt32() {
        return decodeUInt32(this.reader.readUInt32());
    }

    public long readUInt64() {
        return decodeUInt64(this.reader.readUInt64());
    }

    public byte[] readBytes(int count) {
        return this.reader.readBytes(count);
    }

    public float[] readNormalizedBytes(int count) {
        checkCount(count, 1);
        // checkCount runs before allocation, so an oversized or negative count throws
        // InvalidProfileException instead of creating a huge array.
        float[] result = new float[count];
        for (int i = 0; i < count; i++) {
            result[i] = (float) (com.belvovio.viewer.internal.c.a.pd.internal.lang.TypeHelper.castToFloat(readByte(), 6)) / 255.0f;
        }
        return result;
    }

    public float[] readNormalizedShorts(int count) {
        checkCount(count, 2);
        float[] result = new float[count];
        for (int i = 0; i < count; i++) {
            // readUInt16 yields an unsigned value, so 65535 maps to 1.0 and 32768 to about
            // 0.500008.
            result[i] = com.belvovio.viewer.internal.c.a.pd.internal.lang.TypeHelper.castToFloat(readUInt16(), 8) / 65535.0f;
        }
        return result;
    }

    public float[] readFixed16Values(int count) {
        checkCount(count, 4);
        float[] result = new float[count];
        for (int i = 0; i < count; i++) {
            // The unsigned word is narrowed to int and divided by 65536 as 16.16 fixed point;
            // 0x00018000 reads as 1.5.
            result[i] = (float) (com.belvovio.viewer.internal.c.a.pd.internal.lang.TypeHelper.castToInt32(readUInt32(), 10)) / 65536.0f;
        }
        return result;
    }

    public long[] readUInt32Array(int count) {
        checkCount(count, 4);
        long[] result = new long[count];
        for (int i = 0; i < count; i++) {
            result[i] = readUInt32();
        }
        return result;
    }

    /**
     * Rounds up to the next multiple of 4: position 13 has remainder 1 and moves to 16, while 16
     * stays put.
     */
    public void alignToBoundary() {
        long position = getPosition();
        long remainder = position % 4;
        if (remainder != 0) {
            setPosition(position + 4 - remainder);
        }
    }

    // Ensures that count elements of the given size can still be read from the stream.
    private void checkCount(int count, int elementSize) {
        // The product is taken in long so a large count cannot overflow int; 1000 four-byte items
        // with 3000 bytes left throw.
        Stream stream = this.reader.getBaseStream();
        long remaining = stream.getLength() - stream.getPosition();
        if (count < 0 || (long) count * elementSize > remaining) {
            throw new InvalidProfileException();
        }
    }

    // Reinterprets the 16-bit value in big-endian byte order.
    private static int decodeUInt16(int value) {
        byte[] bytes = com.belvovio.viewer.internal.c.a.pd.internal.ms.System.BitConverter2.getBytes(value);
        // bytes[0] becomes the high byte and bytes[1] the low byte, then the result is narrowed to
        // an unsigned 16-bit value.
        int num = (com.belvovio.viewer.internal.c.a.pd.internal.lang.TypeHelper.castToInt32(bytes[0], 6) << 8) | (com.belvovio.viewer.internal.c.a.pd.internal.lang.TypeHelper.castToInt32(bytes[1], 6));
        return com.belvovio.viewer.internal.c.a.pd.internal.lang.TypeHelper.castToUInt16(num, 9);
    }

    // Reinterprets the 32-bit value in big-endian byte order.
    private static long decodeUInt32(long value) {
        byte[] bytes = com.belvovio.viewer.internal.c.a.pd.internal.ms.System.BitConverter2.getBytes(value);
        // The byte array is reversed in place before the value is rebuilt.
        com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArrayUtil.reverse(com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArrayUtil.wrap(bytes));
        return com.belvovio.viewer.internal.c.a.pd.internal.ms.System.BitConverter2.toUInt32(bytes, 0);
    }

    // Reinterprets the 64-bit value in big-endian byte order.
    private static long decodeUInt64(long value) {
        byte[] bytes = com.belvovio.viewer.internal.c.a.pd.internal.ms.System.BitConverter2.getBytesUInt64(value);
        com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArrayUtil.reverse(com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArrayUtil.wrap(bytes));
        return com.belvovio.viewer.internal.c.a.pd.internal.ms.System.BitConverter2.toUInt64(bytes, 0);
    }

    public long getPosition() {
        return this.reader.getBaseStream().getPosition();
    }

    public void setPosition(long value) {
        this.reader.getBaseStream().setPosition(value);
    }
}
