/*
 * Unpacks each int pixel into three bytes in red, green, blue order and drops the top byte. The
 * base-class output and context are set by the constructor.
 */
package com.belvovio.viewer.internal.jpeg.colorconv;

import com.belvovio.viewer.internal.core.rendering.engine.common.imaging.ByteRegionFilter;
import com.belvovio.viewer.internal.jpeg10.ImageCodec2;
import com.belvovio.viewer.internal.c.a.t.b.palettes.ColorSpace2;

/**
 * Passes through an RGB byte stream with a reordering from the ARGB int stream.
 */
public class RgbBytesConverter extends ImageCodec2 {
    public RgbBytesConverter(ByteRegionFilter output) {
        super.output = output;
        super.context = ColorSpace2.getRgb();
    }

    @Override
    protected byte[] toBytes(int[] iw) {
        // Three bytes per pixel, so an empty input gives an empty frame.
        byte[] frame = new byte[iw.length * 3];
        for (int p = 0, i = 0; p < iw.length; p++) {
            int alpha = iw[p];
            // Red comes from bits 16 to 23, then green from 8 to 15 and blue from 0 to 7; bits 24
            // to 31 are never read.
            frame[i++] = (byte)(alpha >> 16 & 0xFF);
            frame[i++] = (byte)(alpha >> 8 & 0xFF);
            frame[i++] = (byte)(alpha & 0xFF);
        }

        return frame;
    }
}
