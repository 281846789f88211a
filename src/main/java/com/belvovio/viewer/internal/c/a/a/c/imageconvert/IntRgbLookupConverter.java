/*
 * Converts each int pixel of an RGB or ARGB image through LookupRgbConverter's table into three
 * output bytes. The converter is set up once for the whole image, with an RGB source format and a
 * YCbCr target format.
 */
package com.belvovio.viewer.internal.c.a.a.c.imageconvert;

import com.belvovio.viewer.internal.drawing.Rectangle2;
import com.belvovio.viewer.internal.imaging.color.PixelFormat2;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;

public class IntRgbLookupConverter implements ImageConverter {

    public byte[] convert(BufferedImage image) {
        int width = image.getWidth();
        int height = image.getHeight();

        int[] data = ((DataBufferInt) image.getRaster().getDataBuffer()).getData();
        byte[] data24B = new byte[data.length * 3];

        Rectangle2 bounds = new Rectangle2(0, 0, width, height);
        PixelFormat2 bgr24Format = PixelFormat2.getRgb24Bpp();
        PixelFormat2 ycbCrFormat = PixelFormat2.getYCbCr();

        LookupRgbConverter converter = new LookupRgbConverter();
        // Setup uses the full-image bounds and row strides of width times channel count, and it
        // runs before any convertPixel call.
        converter.initialize(
            width, height, width * bgr24Format.getChannelCount(), null, bgr24Format, bounds, null,
            ycbCrFormat, width * ycbCrFormat.getChannelCount(), 0, null, null, 0, null);

        for (int idx = 0; idx < data.length; idx++) {
            int intData = data[idx];
            // The high byte, which is alpha in ARGB, is dropped; for 0xFF112233 the channels
            // passed are 0x11, 0x22 and 0x33, in that order.
            byte r = (byte) (intData >> 0x10 & 0xFF);
            byte g = (byte) (intData >> 0x08 & 0xFF);
            byte b = (byte) (intData >> 0x00 & 0xFF);
            converter.convertPixel(r, g, b, data24B, idx * 3);
        }
        return data24B;
    }
}
