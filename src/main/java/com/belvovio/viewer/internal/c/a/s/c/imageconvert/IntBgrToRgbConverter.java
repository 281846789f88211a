/*
 * Converts a TYPE_INT_BGR raster, as chosen by the factory, to three bytes per pixel. It differs
 * from IntArgbToRgbConverter only in where each colour is read from the packed int, and passes r,
 * g and b to RgbPixelWriter at offset i × 3.
 */
package com.belvovio.viewer.internal.c.a.s.c.imageconvert;

import com.belvovio.viewer.internal.drawing8.IntRect;
import com.belvovio.viewer.internal.imaging.raster3.PixelFormat2;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;

// BGR to RGB
public class IntBgrToRgbConverter implements PixelConverter {
    @Override
    public byte[] convert(BufferedImage image) {
        int width = image.getWidth();
        int height = image.getHeight();
        int[] pixels = ((DataBufferInt) image.getRaster().getDataBuffer()).getData();
        byte[] buffer = new byte[pixels.length * 3];
        IntRect rect = new IntRect(0, 0, width, height);
        PixelFormat2 srcFmt = PixelFormat2.getRgb24Bpp();
        PixelFormat2 dstFmt = PixelFormat2.getYCbCr();
        RgbPixelWriter pixelWriter = new RgbPixelWriter();
        pixelWriter.configure(width, height, srcFmt.getChannelCount() * width, null, srcFmt, rect, null, dstFmt, dstFmt.getChannelCount() * width, 0, null, null, 0, null);

        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            // Here red is the low byte and blue sits in bits 16–23, so 0x00996633 gives r 0x33, g
            // 0x66, b 0x99.
            byte r = (byte) ((p >> 0) & 0xFF);
            byte g = (byte) ((p >> 8) & 0xFF);
            byte b = (byte) ((p >> 16) & 0xFF);
            pixelWriter.writePixel(r, g, b, buffer, i * 3);
        }

        return buffer;
    }
}
