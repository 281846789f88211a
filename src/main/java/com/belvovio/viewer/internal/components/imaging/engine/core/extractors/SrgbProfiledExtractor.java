/*
 * Converts a three-byte-per-pixel byte image by passing the whole raster through an
 * Rgb24StridedToYCbCr set up for an RGB source and a YCbCr destination. It returns a new array of
 * the same length.
 */
package com.belvovio.viewer.internal.components.imaging.engine.core.extractors;

import com.belvovio.viewer.internal.drawing10.IntRectangle;
import com.belvovio.viewer.internal.c.a.t.b.palettes.ColorSpace2;
import com.belvovio.viewer.internal.c.a.t.b.pixelconvert.Rgb24StridedToYCbCr;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;

class SrgbProfiledExtractor implements PixelDataExtractor {

    @Override
    public byte[] extract(BufferedImage image) {
        int width = image.getWidth();
        int height = image.getHeight();

        byte[] data = ((DataBufferByte) image.getRaster().getDataBuffer()).getData();
        // The output has the same length as the input, one converted triple per source triple, so
        // the source array is left unchanged.
        byte[] sourcePixels = new byte[data.length];

        IntRectangle rectangle = new IntRectangle(0, 0, width, height);
        ColorSpace2 srcColorSpace = ColorSpace2.getRgb();
        ColorSpace2 dstColorSpace = ColorSpace2.getYCbCr();

        Rgb24StridedToYCbCr writer = new Rgb24StridedToYCbCr();

        writer.initialize(width, height, srcColorSpace.getBytesPerPixel() * width, null, srcColorSpace, rectangle, null, dstColorSpace, dstColorSpace.getBytesPerPixel() * width, 0, null, null, 0, null);
        // One call converts the full rectangle, starting at offset 0 in both arrays.
        writer.convert(rectangle, data, 0, sourcePixels, 0);

        return sourcePixels;
    }
}
