/*
 * Copies int-packed RGB pixels into a new byte array as R, G, B triples, with no color conversion.
 */
package com.belvovio.viewer.internal.components.imaging.engine.core.extractors;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;

public class ArgbIntExtractor implements PixelDataExtractor {

    @Override
    public byte[] extract(BufferedImage image) {
        int[] data = ((DataBufferInt) image.getRaster().getDataBuffer()).getData();
        byte[] sourcePixels = new byte[data.length * 3];

        byte r;
        byte g;
        byte b;
        int val;
        int jj;

        for (int i = 0; i < data.length; i++) {
            val = data[i];
            // Bits 16-23 give red and the low byte gives blue, while bits 24-31 are dropped. So
            // 0x00102030 becomes the bytes 0x10, 0x20, 0x30.
            r = (byte) ((val >> 16) & 0xFF);
            g = (byte) ((val >> 8) & 0xFF);
            b = (byte) ((val >> 0) & 0xFF);
            jj = i * 3;

            sourcePixels[jj] = r;
            sourcePixels[jj + 1] = g;
            sourcePixels[jj + 2] = b;
        }
        return sourcePixels;
    }
}
