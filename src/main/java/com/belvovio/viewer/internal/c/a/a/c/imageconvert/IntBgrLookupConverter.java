/*
 * Converts an int-packed image pixel by pixel through LookupRgbConverter's table, writing three
 * bytes per pixel. It differs from IntRgbLookupConverter only in passing the low byte, which holds
 * red in TYPE_INT_BGR, as the first channel.
 */
package com.belvovio.viewer.internal.c.a.a.c.imageconvert;

import com.belvovio.viewer.internal.drawing.Rectangle2;
import com.belvovio.viewer.internal.imaging.color.PixelFormat2;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;

public class IntBgrLookupConverter implements ImageConverter {
    public byte[] convert(BufferedImage image) {
        int width = image.getWidth();
        int height = image.getHeight();
        int[] data = ((DataBufferInt) image.getRaster().getDataBuffer()).getData();
        // One int per pixel becomes three bytes, so 100 pixels fill 300 bytes and pixel idx starts
        // at idx*3.
        final byte[] data24B = new byte[data.length * 3];

        Rectangle2 bounds = new Rectangle2(0, 0, width, height);
        PixelFormat2 bgr24Format = PixelFormat2.getRgb24Bpp();
        PixelFormat2 ycbCrFormat = PixelFormat2.getYCbCr();

        LookupRgbConverter converter = new LookupRgbConverter();
        converter.initialize(
            width, height, width * bgr24Format.getChannelCount(), null, bgr24Format, bounds, null,
            ycbCrFormat, width * ycbCrFormat.getChannelCount(), 0, null, null, 0, null);

        for (int idx = 0; idx < data.length; idx++) {
            int intData = data[idx];
            // The top byte is never read; for 0x00AABBCC the first channel gets 0xCC and the last
            // gets 0xAA.
            byte b = (byte) (intData >> 0x00 & 0xFF);
            byte g = (byte) (intData >> 0x08 & 0xFF);
            byte r = (byte) (intData >> 0x10 & 0xFF);
            converter.convertPixel(b, g, r, data24B, idx * 3);
        }
        return data24B;
    }
}
