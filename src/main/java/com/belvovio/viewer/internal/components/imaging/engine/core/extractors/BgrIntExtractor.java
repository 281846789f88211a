/*
 * Turns an int-packed BGR image into a new byte array with three converted bytes per pixel. Each
 * int is split into red, green and blue bytes, which go to an RgbTripleWriter set up for an RGB
 * source and a YCbCr destination. The writer writes the three lookup results at offset i * 3.
 */
package com.belvovio.viewer.internal.components.imaging.engine.core.extractors;

import com.belvovio.viewer.internal.drawing10.IntRectangle;
import com.belvovio.viewer.internal.c.a.t.b.palettes.ColorSpace2;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;

public class BgrIntExtractor implements PixelDataExtractor {
    @Override
    public byte[] extract(BufferedImage image) {
        int width = image.getWidth();
        int height = image.getHeight();

        // The cast throws ClassCastException unless the raster is int-backed. The output holds
        // three bytes per int, so a 4x2 image gives 8 ints and 24 bytes.
        int[] data = ((DataBufferInt) image.getRaster().getDataBuffer()).getData();
        byte[] sourcePixels = new byte[data.length * 3];

        IntRectangle rectangle = new IntRectangle(0, 0, width, height);
        ColorSpace2 srcColorSpace = ColorSpace2.getRgb();
        ColorSpace2 dstColorSpace = ColorSpace2.getYCbCr();

        RgbTripleWriter writer = new RgbTripleWriter();

        // The writer gets the whole-image rectangle and per-row byte counts from both color spaces
        // before the loop calls packPixel.
        writer.initialize(width, height, srcColorSpace.getBytesPerPixel() * width, null, srcColorSpace, rectangle, null, dstColorSpace, dstColorSpace.getBytesPerPixel() * width, 0, null, null, 0, null);
        int val;
        byte b;
        byte g;
        byte r;
        for (int i = 0; i < data.length; i++) {
            val = data[i];
            // Red is in the low byte and blue in bits 16-23. So 0x00336699 gives r 0x99, g 0x66
            // and b 0x33.
            r = (byte) ((val >> 0) & 0xFF);
            g = (byte) ((val >> 8) & 0xFF);
            b = (byte) ((val >> 16) & 0xFF);
            writer.packPixel(r, g, b, sourcePixels, i * 3);
        }
        return sourcePixels;
    }
}
