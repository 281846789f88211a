/*
 * Turns a four-byte-per-pixel byte image into three bytes per pixel. It runs the whole image
 * through a CmykRowConverter set up for a CMYK source and a YCbCr destination.
 */
package com.belvovio.viewer.internal.components.imaging.engine.core.extractors;

import com.belvovio.viewer.internal.drawing10.IntRectangle;
import com.belvovio.viewer.internal.c.a.t.b.palettes.ColorSpace2;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;

public class CmykProfiledExtractor implements PixelDataExtractor {

    @Override
    public byte[] extract(BufferedImage image) {
        int width = image.getWidth();
        int height = image.getHeight();
        // The raster must be byte-backed. The output size is width * height * 3, one triple per
        // pixel, while the source uses four bytes per pixel.
        byte[] data = ((DataBufferByte) image.getRaster().getDataBuffer()).getData();
        byte[] sourcePixels = new byte[width * height * 3];

        IntRectangle rectangle = new IntRectangle(0, 0, width, height);
        ColorSpace2 srcColorSpace = ColorSpace2.getCmyk();
        ColorSpace2 dstColorSpace = ColorSpace2.getYCbCr();

        CmykRowConverter writer = new CmykRowConverter();

        writer.initialize(width, height, srcColorSpace.getBytesPerPixel() * width, null, srcColorSpace, rectangle, null, dstColorSpace, dstColorSpace.getBytesPerPixel() * width, 0, null, null, 0, null);
        // One call converts the full rectangle, starting at offset 0 in both the source and the
        // output.
        writer.convert(rectangle, data, 0, sourcePixels, 0);

        return sourcePixels;
    }
}
