/*
 * Adds a one-pixel entry point to Rgb24StridedToYCbCr, so callers can convert pixels from sources
 * that are not byte rows.
 */
package com.belvovio.viewer.internal.components.imaging.engine.core.extractors;

import com.belvovio.viewer.internal.c.a.t.b.pixelconvert.Rgb24StridedToYCbCr;

/**
 * Stores pixel data in Rgb triple array.
 */
class RgbTripleWriter extends Rgb24StridedToYCbCr {

    /**
     * Each output byte sums one table entry per channel and shifts right by 16 to drop the
     * fixed-point fraction. The caller must leave three bytes free at offset.
     */
    public void packPixel(byte r, byte g, byte b, byte[] pixels, int offset) {
        pixels[offset] = (byte) ((this.lookupTable[r & 0xFF] + this.lookupTable[256 + (g & 0xFF)] + this.lookupTable[512 + (b & 0xFF)]) >> 16);
        pixels[offset + 1] = (byte) ((this.lookupTable[768 + (r & 0xFF)] + this.lookupTable[1024 + (g & 0xFF)] + this.lookupTable[1280 + (b & 0xFF)]) >> 16);
        pixels[offset + 2] = (byte) ((this.lookupTable[1280 + (r & 0xFF)] + this.lookupTable[1536 + (g & 0xFF)] + this.lookupTable[1792 + (b & 0xFF)]) >> 16);
    }
}
