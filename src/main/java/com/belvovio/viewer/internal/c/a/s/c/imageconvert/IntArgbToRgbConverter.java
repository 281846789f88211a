/*
 * Converts an int-packed raster, chosen by the factory for TYPE_INT_RGB and TYPE_INT_ARGB, to
 * three bytes per pixel. Each int is split into its red, green and blue bytes, which
 * RgbPixelWriter turns into the output bytes at offset i × 3.
 */
package com.belvovio.viewer.internal.c.a.s.c.imageconvert;

import com.belvovio.viewer.internal.drawing8.IntRect;
import com.belvovio.viewer.internal.imaging.raster3.PixelFormat2;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;

// ARGB to RGB
public class IntArgbToRgbConverter implements PixelConverter {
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
            // Red sits in bits 16–23, green in 8–15 and blue in 0–7; the top byte is dropped. For
            // 0xFF336699 this gives r 0x33, g 0x66, b 0x99.
            byte r = (byte) ((p >> 16) & 0xFF);
            byte g = (byte) ((p >> 8) & 0xFF);
            byte b = (byte) ((p >> 0) & 0xFF);
            pixelWriter.writePixel(r, g, b, buffer, i * 3);
        }

        return buffer;
    }
}
