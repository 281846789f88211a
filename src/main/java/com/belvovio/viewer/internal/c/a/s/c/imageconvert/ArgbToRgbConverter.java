/*
 * Converts a four-byte-per-pixel raster, which the factory supplies for TYPE_4BYTE_ABGR images,
 * into three bytes per pixel by handing the whole image as one rectangle to ScanlineRgbWriter. The
 * source stride is the 32-bit format's channel count times width, and the output holds width ×
 * height × 3 bytes.
 */
package com.belvovio.viewer.internal.c.a.s.c.imageconvert;

import com.belvovio.viewer.internal.drawing8.IntRect;
import com.belvovio.viewer.internal.imaging.raster3.PixelFormat2;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;

public class ArgbToRgbConverter implements PixelConverter {
    @Override
    public byte[] convert(BufferedImage image) {
        int width = image.getWidth();
        int height = image.getHeight();
        byte[] pixels = ((DataBufferByte) image.getRaster().getDataBuffer()).getData();

        byte[] buffer = new byte[width * height * 3];
        IntRect rect = new IntRect(0, 0, width, height);
        PixelFormat2 srcFmt = PixelFormat2.getRgba32Bpp();
        PixelFormat2 dstFmt = PixelFormat2.getYCbCr();
        ScanlineRgbWriter scanlineWriter = new ScanlineRgbWriter();
        scanlineWriter.configure(width, height, srcFmt.getChannelCount() * width, null, srcFmt, rect, null, dstFmt, dstFmt.getChannelCount() * width, 0, null, null, 0, null);
        // Both arrays are used from index 0.
        scanlineWriter.convert(rect, pixels, 0, buffer, 0);
        return buffer;
    }
}
