/*
 * Passes pixels on as three RGB bytes each: packed ints are split into red, green and blue, and
 * byte input is copied unchanged.
 */
package com.belvovio.viewer.internal.c.a.t.b.colorspace;

import com.belvovio.viewer.internal.core.rendering.engine.common.imaging.ByteRegionFilter;
import com.belvovio.viewer.internal.c.a.t.b.palettes.ColorSpace2;

/**
 * Simple converter from 32bpp ARGB to 24bpp RGB.
 */
public class RgbConverter extends ColorConverter2 {

    public RgbConverter(ByteRegionFilter output) {
        this.output = output;
        this.profile = ColorSpace2.createRgb();
    }

    @Override
    protected void transform(byte[] data, byte[] target) {
        // Copies data.length bytes, so target must be at least as long as data.
        System.arraycopy(data, 0, target, 0, data.length);
    }

    @Override
    protected byte[] encode(int[] data) {
        // Example: 0x80123456 becomes 0x12, 0x34, 0x56.
        byte[] newData = new byte[data.length * 3];
        int pos = 0;

        for (int c = 0; c < data.length; c++) {
            int value = data[c];
            // Drop alpha.
            newData[pos++] = (byte) ((value >> 16) & 0xFF);
            newData[pos++] = (byte) ((value >> 8) & 0xFF);
            newData[pos++] = (byte) (value & 0xFF);
        }

        return newData;
    }
}
