/*
 * Collects integer limits and sizes used by the jpeg code; all are compile-time constants, so
 * other classes inline their values.
 */
package com.belvovio.viewer.internal.imaging.internal.jpeg;

/**
 * Integer constants shared by the jpeg codec.
 */
public final class ImageLimits {

    public static final int maxCacheBytes = 100 * 1024 * 1024;

    public static final int chunkSize = 0x80;

    public static final int maxImageSize = 2048;

    public static final int maxRetries = 10;

    public static final int channelCount = 4;

    /**
     * The colour converters step componentCount - 1 = 3 bytes per RGB pixel and size CMYK output
     * at componentCount bytes per pixel.
     */
    public static final int componentCount = 4;

    public static final int maxChannelValue = 255;

    public static final int maxTwelveBitValue = 0xfff;

    public static final int tileSize = 4;

    public static final int bitsPerByte = 8;

    public static final int blockSizeLimit = 64;

    public static final int timeoutSeconds = 10;

    /**
     * Tied to tileSize, so changing tileSize changes this value too.
     */
    public static final int quality = tileSize;

    public static final int depth = 0x4;

    public static final int bitDepth = 0x8;

    /**
     * A value with only the low byte set
     */
    public static final int byteMask = 0xff;

    private ImageLimits() {
    }
}
