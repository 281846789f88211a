/*
 * Collects integer limits and sizes as public compile-time constants in a class that cannot be
 * instantiated.
 */
package com.belvovio.viewer.internal.c.a.i.internal.jpeg2;

public final class LimitConstants {
    /**
     * 100 × 1024 × 1024 bytes.
     */
    public static final int MAX_BUFFER_BYTES = 104857600; // 100MB
    public static final int BUFFER_BLOCK_SIZE = 128;

    public static final int MAX_IMAGE_SIZE = 2048;
    public static final int MAX_DEPTH = 10;

    public static final int BYTES_PER_PIXEL = 4;
    public static final int CHANNELS_RGBA = 4;
    public static final int MAX_CHANNEL_VALUE = 255;
    /**
     * 2^12 − 1, the largest 12-bit value.
     */
    public static final int MAX_SAMPLE_VALUE = 4095; // 12-bit
    public static final int SAMPLE_BYTES = 4;
    public static final int BITS_PER_BYTE = 8;

    /**
     * 64 = 8 × 8.
     */
    public static final int BLOCK_SIZE = 64;
    public static final int LOOKUP_DEPTH = 10;
    public static final int COMPONENTS_CMYK = 4;
    public static final int COMPONENTS_RGB = 4;
    public static final int BITS_PER_SAMPLE = 8;
    public static final int MAX_CHANNEL_MASK = 255;

    private LimitConstants() {
        // Utility class
    }
}
