/*
 * Converts a byte raster into a byte array of the same size. It hands the whole image, as one
 * rectangle, to RgbToYCbCrConverter, which is set up with an RGB source format and a YCbCr target
 * format.
 */
package com.belvovio.viewer.internal.c.a.a.c.imageconvert;

import com.belvovio.viewer.internal.c.a.a.c.color2.RgbToYCbCrConverter;
import com.belvovio.viewer.internal.drawing.Rectangle2;
import com.belvovio.viewer.internal.imaging.color.PixelFormat2;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;

class ByteLookupConverter implements ImageConverter {
    public byte[] convert(BufferedImage image) {
        int width = image.getWidth();
        int height = image.getHeight();

        byte[] data = ((DataBufferByte) image.getRaster().getDataBuffer()).getData();
        // The output is sized to the source buffer, one output byte for each input byte.
        final byte[] data24B = new byte[data.length];

        Rectangle2 bounds = new Rectangle2(0, 0, width, height);
        PixelFormat2 bgr24Format = PixelFormat2.getRgb24Bpp();
        PixelFormat2 ycbCrFormat = PixelFormat2.getYCbCr();

        RgbToYCbCrConverter converter = new RgbToYCbCrConverter();
        // Each row stride is the width times that format's channel count.
        converter.initialize(
            width, height, width * bgr24Format.getChannelCount(), null, bgr24Format, bounds, null,
            ycbCrFormat, width * ycbCrFormat.getChannelCount(), 0, null, null, 0, null);
        converter.convert(bounds, data, 0, data24B, 0);

        return data24B;
    }
}
