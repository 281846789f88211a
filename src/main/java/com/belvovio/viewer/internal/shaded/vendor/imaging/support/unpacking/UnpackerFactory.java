package com.belvovio.viewer.internal.shaded.vendor.imaging.support.unpacking;

import com.belvovio.viewer.internal.c.a.cd.g.raster2.BytePixelSink;

/**
 * This is a factory class for producing low-bit-depth unpackers from packed pixel buffers into one-
 * sample-per-byte pixel buffers.
 */
public final class UnpackerFactory {
    /**
     * Creates a packed pixel unpacker of the specified bit depth.
     *
     * @param bpp        The bits per pixel of the incoming pixel stream.
     * @param rawSamples True if unpacked samples should remain raw,
     *                   false if low-bit-depth samples should be expanded to the full 8-bit range.
     * @param next       A pixel writer that will receive unpacked pixels.
     * @return The unpacker, or null if the specified bit depth is unsupported.
     */
    public static BytePixelSink create(int bpp, boolean rawSamples, BytePixelSink next) {
        // Stays null for 8 bits and every depth not listed, so callers must handle a null result.
        BytePixelSink result = null;
        switch (bpp) {
            case 1:
                result = new Unpacker1Bit(rawSamples, next);
                break;
            case 2:
                result = new Unpacker2Bit(rawSamples, next);
                break;
            case 4:
                result = new Unpacker4Bit(rawSamples, next);
                break;
            // 16-bit input is not packed. This unpacker instead scales each two-byte sample down
            // to one byte.
            case 16:
                result = new Unpacker16Bit(rawSamples, next);
                break;
        }
        return result;
    }
}
