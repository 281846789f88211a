/*
 * Picks the unpacker for a sample bit depth and wraps the given next loader in it, so unpacked
 * bytes flow on to that loader.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.unpacking;

import com.belvovio.viewer.internal.drawing7.RawDataLoader;

public final class UnpackerFactory {

    // Returns null for bit depths without an unpacker.
    public static RawDataLoader create(int bits, boolean rawSamples, RawDataLoader next) {
        RawDataLoader result = null;
        // Depth 8, like any depth without a case, leaves result null.
        switch (bits) {
            case 1:
                result = new Depth1Unpacker(rawSamples, next);
                break;
            case 2:
                result = new Depth2Unpacker(rawSamples, next);
                break;
            case 4:
                result = new Depth4Unpacker(rawSamples, next);
                break;
            // rawSamples has no effect here; 16-bit samples are always scaled to 8 bits.
            case 16:
                result = new Depth16Unpacker(next);
                break;
        }
        return result;
    }

    private UnpackerFactory() {
    }
}
