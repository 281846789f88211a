/*
 * Holds fixed integer limits and sizes as public constants with no behaviour; the private
 * constructor keeps the class from being instantiated.
 */
package com.belvovio.viewer.internal.shaded.lib.ps.internal.jpeg;

/**
 * Named constants for JPEG format limits and structural parameters.
 */
public final class JpegLimits {
    /**
     * Evaluates to 104857600.
     */
    public static final int maxBufferSize = 100 * 1024 * 1024;

    public static final int blockSize = 128;

    public static final int maxDimension = 2048;

    public static final int maxComponents = 10;


    public static final int sampleSizeA = 0x04;

    public static final int sampleSizeB = 0x04;

    /**
     * 0xff is 255, the largest unsigned 8-bit value.
     */
    public static final int maxSampleValue = 0xff;

    /**
     * 0x0fff is 4095, the largest 12-bit value.
     */
    public static final int maxCodeValue = 0x0fff;


    public static final int huffmanClassA = 0x04;


    public static final int huffmanClassB = 0x08;


    public static final int maxHuffmanCodes = 0x40;


    /**
     * 0x0a is 10, the same value as maxComponents.
     */
    public static final int maxQuantTables = 0x0a;

    public static final int quantSizeA = 0x04;

    public static final int quantSizeB = 0x04;

    public static final int quantPrecision = 0x08;

    public static final int maxQuantValue = 0xff;

    private JpegLimits() {
    }
}
