/*
 * Turns a four-bytes-per-pixel byte raster into a packed three-bytes-per-pixel array. It runs the
 * whole image as one rectangle through LookupRowConverter, which skips one of each four source
 * bytes and maps the other three through its lookup table.
 */
package com.belvovio.viewer.internal.c.a.a.c.imageconvert;

import com.belvovio.viewer.internal.drawing.Rectangle2;
import com.belvovio.viewer.internal.imaging.color.PixelFormat2;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;

public class ByteCmykLookupConverter implements ImageConverter {
    public byte[] convert(BufferedImage image) {
        int width = image.getWidth();
        int height = image.getHeight();

        byte[] data = ((DataBufferByte) image.getRaster().getDataBuffer()).getData();
        // There are three output bytes per pixel, so a 4x2 image with 32 source bytes yields 24.
        final byte[] data24B = new byte[width * height * 3];

        Rectangle2 bounds = new Rectangle2(0, 0, width, height);
        PixelFormat2 bgr24Format = PixelFormat2.getRgba32Bpp();
        PixelFormat2 ycbCrFormat = PixelFormat2.getYCbCr();

        LookupRowConverter converter = new LookupRowConverter();
        converter.initialize(
            width, height, width * bgr24Format.getChannelCount(), null, bgr24Format, bounds, null,
            ycbCrFormat, width * ycbCrFormat.getChannelCount(), 0, null, null, 0, null);
        converter.convert(bounds, data, 0, data24B, 0);

        return data24B;
    }
}
