/*
 * Converts a three-byte-per-pixel raster, used by the factory for TYPE_3BYTE_BGR images, by
 * passing the whole image as one rectangle to a Section configured with the 24-bit source format
 * and the format from getYCbCr.
 */
package com.belvovio.viewer.internal.c.a.s.c.imageconvert;

import com.belvovio.viewer.internal.core.common.system.components.pixelconvert.Section;
import com.belvovio.viewer.internal.drawing8.IntRect;
import com.belvovio.viewer.internal.imaging.raster3.PixelFormat2;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;

/**
 * Converts images of type BufferedImage.TYPE_3BYTE_BGR.
 */
class ByteRgbConverter implements PixelConverter {

    @Override
    public byte[] convert(BufferedImage image) {
        int width = image.getWidth();
        int height = image.getHeight();
        byte[] pixels = ((DataBufferByte) image.getRaster().getDataBuffer()).getData();

        // Output length equals the input byte count, since both sides carry three bytes per pixel.
        byte[] buffer = new byte[pixels.length];
        IntRect rect = new IntRect(0, 0, width, height);
        PixelFormat2 srcFmt = PixelFormat2.getRgb24Bpp();
        PixelFormat2 dstFmt = PixelFormat2.getYCbCr();
        Section sectionWriter = new Section();
        sectionWriter.configure(width, height, srcFmt.getChannelCount() * width, null, srcFmt, rect, null, dstFmt, dstFmt.getChannelCount() * width, 0, null, null, 0, null);
        sectionWriter.convert(rect, pixels, 0, buffer, 0);

        return buffer;
    }
}
