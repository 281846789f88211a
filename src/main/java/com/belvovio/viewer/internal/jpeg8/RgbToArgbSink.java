/*
 * Adapts a byte PixelSink to an IntRowSink by packing each three-byte group into one opaque ARGB
 * int.
 */
package com.belvovio.viewer.internal.jpeg8;

import com.belvovio.viewer.internal.drawing8.IntPoint;
import com.belvovio.viewer.internal.drawing8.IntRect;
import com.belvovio.viewer.internal.vendor.lib.imaging.engine.pipeline.IntRowSink;
import com.belvovio.viewer.internal.vendor.lib.imaging.engine.pipeline.PixelSink;
import com.belvovio.viewer.internal.vendor.lib.imaging.exceptions.ArgumentException2;

class RgbToArgbSink implements PixelSink {

    private final IntRowSink argbTarget;

    public RgbToArgbSink(IntRowSink target) {
        this.argbTarget = target;
    }

    @Override
    public final void pushPixels(IntRect region, byte[] rgb, IntPoint start, IntPoint end) {
        // A 7-byte array is rejected, since 7 % 3 is 1.
        if (rgb.length % 3 != 0) {
            throw new ArgumentException2("Data must contain 3 bytes for each pixel.");
        }
        int[] result = new int[rgb.length / 3];
        int argbIndex = 0;
        int rgbIndex = 0;
        while (rgbIndex < rgb.length) {
            // Bytes {0x10,0x20,0x30} pack to 0xFF302010: the third byte fills bits 16-23, and the
            // first fills the low bits.
            result[argbIndex++] =
                    0xFF000000 // A
                            | ((int)rgb[rgbIndex + 2] & 0xFF) << 16 // R
                            | ((int)rgb[rgbIndex + 1] & 0xFF) << 8 // G
                            | ((int)rgb[rgbIndex] & 0xFF); // B
            rgbIndex += 3;
        }
        // The packed array goes to the target together with copies of the region and points.
        argbTarget.processInts(region.copy(), result, start.copy(), end.copy());
    }
}
