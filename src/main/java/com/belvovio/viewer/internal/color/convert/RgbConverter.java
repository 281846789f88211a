/*
 * Passes 3-byte RGB data through unchanged and unpacks packed ints into R, G and B bytes.
 */
package com.belvovio.viewer.internal.color.convert;

import com.belvovio.viewer.internal.core.platform.shared.imaging.pixels.PixelSink;
import com.belvovio.viewer.internal.imaging.raster3.PixelFormat2;

public class RgbConverter extends ColorConverter2 {
    public RgbConverter(PixelSink target) {
        this.target = target;
        colorSpace = PixelFormat2.getRgb24BppRgb();
    }

    @Override
    protected void convertBytes(byte[] src, byte[] dst) {
        // Copies src.length bytes, so dst must be at least as long as src.
        System.arraycopy(src, 0, dst, 0, src.length);
    }

    @Override
    protected byte[] convertInts(int[] ints) {
        byte[] result = new byte[ints.length * 3];

        int i = 0;

        for (int value : ints) {
            // The top byte of each int is dropped; e.g. 0xFF102030 gives 0x10, 0x20, 0x30.
            result[i++] = (byte) ((value >> 16) & 0xff);
            result[i++] = (byte) ((value >> 8) & 0xff);
            result[i++] = (byte) (value & 0xFF);
        }

        return result;
    }
}
