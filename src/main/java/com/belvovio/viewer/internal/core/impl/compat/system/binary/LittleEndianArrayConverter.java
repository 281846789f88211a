/*
 * Converts between byte arrays and arrays of 16-, 32- and 64-bit numbers in little-endian order,
 * least significant byte first, as overrides of ArrayConverter. Each to* method walks the byte
 * array from startIndex in steps of the element width and fills destArray from destIndex. Each
 * from* method reads source elements from startIndex and writes their bytes from destIndex. In
 * both directions len counts bytes, not elements, so the element count is len divided by the
 * width. No bounds are checked beyond Java's own array index checks.
 */
package com.belvovio.viewer.internal.core.impl.compat.system.binary;

final class LittleEndianArrayConverter extends ArrayConverter {

    @Override
    public void toInt16Array(byte[] sourceArray, int startIndex, short[] destArray, int destIndex, int len) {
        // The loop stops once i reaches startIndex + len, so len = 6 yields three shorts; the high
        // byte sits at i + 1, and bytes 0xFF, 0xFF become (short) 0xFFFF, which is -1.
        for (int i = startIndex, j = destIndex, endIndex = startIndex + len; i < endIndex; i += 2, j++) {
            destArray[j] = (short) (((sourceArray[i + 1] & 0xFF) << 8) | ((sourceArray[i]) & 0xFF));
        }
    }

    // 16 bit little-endian to int
    @Override
    public void toUInt16Array(byte[] sourceArray, int startIndex, int[] destArray, int destIndex, int len) {
        // Same assembly as the signed version but without the short cast, so bytes 0xFF, 0xFF give
        // 65535 instead of -1, and every result lies in 0..65535.
        for (int i = startIndex, j = destIndex, endIndex = startIndex + len; i < endIndex; i += 2, j++) {
            destArray[j] = ((sourceArray[i + 1] & 0xFF) << 8) | ((sourceArray[i]) & 0xFF);
        }
    }

    // 32 bit little-endian to int
    @Override
    public void toInt32Array(byte[] sourceArray, int startIndex, int[] destArray, int destIndex, int len) {
        for (int i = startIndex, j = destIndex, endIndex = startIndex + len; i < endIndex; i += 4, j++) {
            // Each byte is masked with 0xFF so the sign extension of Java's signed bytes cannot
            // leak into higher bits; the top byte shifted by 24 lands on the int sign bit, so
            // bytes 00 00 00 80 give Integer.MIN_VALUE.
            destArray[j] = ((sourceArray[i + 3] & 0xFF) << 24) | ((sourceArray[i + 2] & 0xFF) << 16)
                    | ((sourceArray[i + 1] & 0xFF) << 8) | (sourceArray[i] & 0xFF);
        }
    }

    @Override
    public void toUInt32Array(byte[] sourceArray, int startIndex, long[] destArray, int destIndex, int len) {
        for (int i = startIndex, j = destIndex, endIndex = startIndex + len; i < endIndex; i += 4, j++) {
            // Masking with 0xFFL widens each byte to long before the shift, so a top byte of 0x80
            // yields 2147483648 rather than a negative number; results lie in 0..4294967295.
            destArray[j] = (((sourceArray[i + 3] & 0xFFL) << 24) | ((sourceArray[i + 2] & 0xFFL) << 16)
                    | ((sourceArray[i + 1] & 0xFFL) << 8) | (sourceArray[i] & 0xFFL)) & 0xFFFFFFFFL;
        }
    }

    @Override
    public void toFloatArray(byte[] sourceArray, int startIndex, float[] destArray, int destIndex, int len) {
        for (int i = startIndex, j = destIndex, endIndex = startIndex + len; i < endIndex; i += 4, j++) {
            final int intValue =
                    (((sourceArray[i + 3] & 0xFF) << 24) | ((sourceArray[i + 2] & 0xFF) << 16)
                            | ((sourceArray[i + 1] & 0xFF) << 8) | (sourceArray[i] & 0xFF));
            // The assembled bits are reinterpreted, not converted numerically, so bytes 00 00 80
            // 3F decode to 1.0f.
            destArray[j] = Float.intBitsToFloat(intValue);
        }
    }

    @Override
    public void toDoubleArray(byte[] sourceArray, int startIndex, double[] destArray, int destIndex, int len) {
        for (int i = startIndex, j = destIndex, endIndex = startIndex + len; i < endIndex; i += 8, j++) {
            // All eight bytes are widened with 0xFFL first, because an int shift by 32 or more
            // would wrap its shift distance and drop the high bytes.
            final long longValue =
                    (((sourceArray[i + 7] & 0xFFL) << 56) | ((sourceArray[i + 6] & 0xFFL) << 48)
                            | ((sourceArray[i + 5] & 0xFFL) << 40) | ((sourceArray[i + 4] & 0xFFL) << 32)
                            | ((sourceArray[i + 3] & 0xFFL) << 24) | ((sourceArray[i + 2] & 0xFFL) << 16) | ((sourceArray[i + 1] & 0xFFL) << 8) | (sourceArray[i] & 0xFFL));
            destArray[j] = Double.longBitsToDouble(longValue);
        }
    }

    @Override
    public void fromInt16Array(short[] sourceArray, int startIndex, byte[] destArray, int destIndex, int len) {
        // Here len is still a byte count: endIndex = startIndex + len / 2, so len = 6 writes three
        // shorts as six bytes, with j advancing through the byte array on its own.
        for (int i = startIndex, j = destIndex, endIndex = startIndex + len / 2; i < endIndex; i += 1) {
            short value = sourceArray[i];
            destArray[j++] = (byte) (value & 0xFF);
            // The unsigned shift plus the mask takes the high byte; for -1 both bytes written are
            // 0xFF.
            destArray[j++] = (byte) ((value >>> 8) & 0xFF);
        }
    }

    @Override
    public void fromUInt16Array(int[] sourceArray, int startIndex, byte[] destArray, int destIndex, int len) {
        for (int i = startIndex, j = destIndex, endIndex = startIndex + len / 2; i < endIndex; i += 1) {
            int value = sourceArray[i];

            // The byte cast keeps only the low 8 bits of each shift, so bits above 65535 are
            // dropped: 0x12345 writes 0x45, then 0x23.
            destArray[j++] = (byte) (value);
            destArray[j++] = (byte) (value >>> 8);
        }
    }

    @Override
    public void fromInt32Array(int[] sourceArray, int startIndex, byte[] destArray, int destIndex, int len) {
        // len / 4 source ints are read, rounding down, so len = 10 writes two ints as eight bytes.
        for (int i = startIndex, j = destIndex, endIndex = startIndex + len / 4; i < endIndex; i += 1) {
            int value = sourceArray[i];
            destArray[j++] = (byte) (value & 0xFF);
            destArray[j++] = (byte) ((value >> 8) & 0xFF);
            destArray[j++] = (byte) ((value >> 16) & 0xFF);
            // Every byte is masked to 8 bits, so sign extension from >> on the lower shifts has no
            // effect on the stored bytes.
            destArray[j++] = (byte) ((value >>> 24) & 0xFF);
        }
    }

    @Override
    public void fromCharArray(char[] sourceArray, int startIndex, byte[] destArray, int destIndex, int len) {
        // A char is an unsigned 16-bit value, so it splits into two bytes exactly as a short does,
        // with no sign handling.
        for (int i = startIndex, j = destIndex, endIndex = startIndex + len / 2; i < endIndex; i += 1) {
            char value = sourceArray[i];

            destArray[j++] = (byte) (value & 0xFF);
            destArray[j++] = (byte) ((value >> 8) & 0xFF);
        }
    }

    @Override
    public void fromUInt32Array(long[] sourceArray, int startIndex, byte[] destArray, int destIndex, int len) {
        for (int i = startIndex, j = destIndex, endIndex = startIndex + len / 4; i < endIndex; i += 1) {
            long value = sourceArray[i];
            // Only the low 32 bits of each long are written; any higher bits are ignored.
            destArray[j++] = (byte) (value & 0xFF);
            destArray[j++] = (byte) ((value >> 8) & 0xFF);
            destArray[j++] = (byte) ((value >> 16) & 0xFF);
            destArray[j++] = (byte) ((value >> 24) & 0xFF);
        }
    }

    @Override
    public void fromFloatArray(float[] sourceArray, int startIndex, byte[] destArray, int destIndex, int len) {
        for (int i = startIndex, j = destIndex, endIndex = startIndex + len / 4; i < endIndex; i += 1) {
            // floatToRawIntBits keeps the exact bit pattern, including NaN payloads, so
            // toFloatArray can restore the same bits.
            int value = Float.floatToRawIntBits(sourceArray[i]);
            destArray[j++] = (byte) (value & 0xFF);
            destArray[j++] = (byte) ((value >> 8) & 0xFF);
            destArray[j++] = (byte) ((value >> 16) & 0xFF);
            destArray[j++] = (byte) ((value >> 24) & 0xFF);
        }
    }

    @Override
    public void fromDoubleArray(double[] sourceArray, int startIndex, byte[] destArray, int destIndex, int len) {
        for (int i = startIndex, j = destIndex, endIndex = startIndex + len / 8; i < endIndex; i += 1) {
            // len / 8 doubles are read, each written as eight bytes from the least significant up,
            // keeping raw NaN patterns.
            long value = Double.doubleToRawLongBits(sourceArray[i]);
            destArray[j++] = (byte) (value & 0xFF);
            destArray[j++] = (byte) ((value >> 8) & 0xFF);
            destArray[j++] = (byte) ((value >> 16) & 0xFF);
            destArray[j++] = (byte) ((value >> 24) & 0xFF);
            destArray[j++] = (byte) ((value >> 32) & 0xFF);
            destArray[j++] = (byte) ((value >> 40) & 0xFF);
            destArray[j++] = (byte) ((value >> 48) & 0xFF);
            destArray[j++] = (byte) ((value >>> 56) & 0xFF);
        }
    }
}
