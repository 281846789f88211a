/*
 * Unpacks each int pixel into three bytes with red first, taking red from bits 16–23 and blue from
 * the low byte; no colour table is applied.
 */
package com.belvovio.viewer.internal.c.a.s.c.imageconvert;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;

// Swap BGR to RGB
public class IntBgrSwapConverter implements PixelConverter {
    @Override
    public byte[] convert(BufferedImage image) {
        int[] pixels = ((DataBufferInt) image.getRaster().getDataBuffer()).getData();
        byte[] buffer = new byte[pixels.length * 3];

        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            // For 0x00112233 the output at i × 3 is 0x11, 0x22, 0x33.
            byte b = (byte) ((p >> 0) & 0xFF);
            byte g = (byte) ((p >> 8) & 0xFF);
            byte r = (byte) ((p >> 16) & 0xFF);
            //[b, g, r] > [r, g, b]
            buffer[(i * 3)] = r;
            buffer[(i * 3) + 1] = g;
            buffer[(i * 3) + 2] = b;
        }

        return buffer;
    }
}
