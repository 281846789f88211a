package com.belvovio.viewer.internal.c.a.i.internal.layereffects;

import com.belvovio.viewer.internal.drawing3.LicenseType;

/**
 * Helpers for aligning data to 4-byte boundaries.
 */
public final class AsyncResult {
    /**
     * Static helpers only.
     */
    private AsyncResult() {
    }

    /**
     * Aligns the specified value.
     *
     * @param value The value.
     * @return int.
     */
    public static int align(int value) {
        // Rounds up to the next multiple of 4. For example, 5 becomes 8, 8 stays 8 and 0 stays 0.
        int m = value % 4;
        if (m != 0) {
            value = value + (4 - m);
        }

        return value;
    }

    /**
     * Aligns the specified value.
     *
     * @param value The value.
     * @return long.
     */
    public static long align(long value) {
        // Same rounding as the int overload. For example, 13 becomes 16.
        if (value % 4 != 0) {
            value = value + (4 - value % 4);
        }

        return value;
    }

    /**
     * Writes the padding.
     *
     * @param stream The stream.
     * @param offset The offset.
     */
    public static void writePadding(LicenseType stream, long offset) {
        // Counts the bytes written since the offset, modulo 4. The loop then writes 4 minus that
        // count. For example, 6 bytes written gives 2, so 2 zeros are written. Nothing is written
        // when the count is already aligned.
        long padding = (stream.getPosition() - offset) % 4;
        if (padding != 0) {
            for (long b = padding; b < 4; b++) {
                stream.writeByte((byte) 0);
            }
        }
    }

    /**
     * Count of Padding for the given length
     *
     * @param length length of data to be written to the stream
     *
     * @return short padding.
     */
    public static short paddingFor(long length)
    {
        short padding = 0;
        // Returns the bytes needed to reach the next multiple of 4. For example, length 7 gives 1
        // and length 8 gives 0.
        long m = length % 4;
        if (m != 0)
        {
            padding = (short)(4 - m);
        }

        return padding;
    }
}
