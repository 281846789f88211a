/*
 * Converts CMYK pixels, interleaved or in four separate planes, to three colour bytes per pixel
 * through the transform returned by the inherited getTransform. Each source byte is inverted and
 * scaled to 0..1 before the transform. The three results are scaled back by 255 and written in RGB
 * order, or reversed for a Bgr destination.
 */
package com.belvovio.viewer.internal.pixelconvert3;

import com.belvovio.viewer.internal.c.a.cd.g.functional.Actions;
import com.belvovio.viewer.internal.codepages.PixelFormat2;
import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

/**
 * Pixel converter class. Converts CMYK pixels to the destination format through a color transform.
 */
public class ColorManagedCmykConverter extends CachedPixelConverter {
    @Override
    protected void convertLine(byte[] src, int srcOffset, int srcLength, int width, int height, byte[] dst, int dstOffset, int dstStride) {
        double[] cmyk = new double[4];
        double[] rgb = new double[3];

        // Pixels advance by the formats' bytes per pixel while only four bytes are read and three
        // written, so extra source bytes are skipped and extra destination bytes, such as a fourth
        // channel, are left as they were.
        int srcFmtStride = srcPixelFormat.getBytesPerPixel();
        int dstFmtStride = destPixelFormat.getBytesPerPixel();

        int offset = srcOffset;
        int outline = dstOffset;

        boolean isBgr = destPixelFormat.getChannelOrder() == PixelFormat2.Bgr;

        // The transform is fetched once and reused for every pixel, as are the cmyk and rgb
        // arrays, so all three rgb slots are read after each call.
        Actions.Action2 transform = getTransform();

        for (int h = 0; h < height; h++) {
            int inline = offset;
            int outlinei = outline;
            for (int w = 0; w < width; w++) {

                // Example: source byte 0x40 (64) gives (255 - 64) / 255 ≈ 0.749; 0x00 gives 1.0
                // and 0xFF gives 0.0.
                cmyk[0] = (0xFF - (src[inline] & 0xFF)) / 255.0;
                cmyk[1] = (0xFF - (src[inline + 1] & 0xFF)) / 255.0;
                cmyk[2] = (0xFF - (src[inline + 2] & 0xFF)) / 255.0;
                cmyk[3] = (0xFF - (src[inline + 3] & 0xFF)) / 255.0;

                transform.invoke(cmyk, rgb);

                if (isBgr) {
                    dst[outlinei] = TypeHelper.toByte(rgb[2] * 255);
                    dst[outlinei + 1] = TypeHelper.toByte(rgb[1] * 255);
                    dst[outlinei + 2] = TypeHelper.toByte(rgb[0] * 255);
                } else {
                    dst[outlinei] = TypeHelper.toByte(rgb[0] * 255);
                    dst[outlinei + 1] = TypeHelper.toByte(rgb[1] * 255);
                    dst[outlinei + 2] = TypeHelper.toByte(rgb[2] * 255);
                }

                inline += srcFmtStride;
                outlinei += dstFmtStride;
            }

            offset += srcLineSize;
            outline += dstStride;
        }
    }

    /**
     * Reads pixel w from the four planes src[0] to src[3] at the same index, starting at row
     * rect.getTop() and column rect.getLeft(); klinstride is the row count and outlineLen the
     * destination row length, while mline and ylinestride are not read.
     */
    @Override
    protected void convertPlanarLine(Rectangle2 rect, byte[][] src, int c1line, int mline, int ylinestride, int klinstride, byte[] dst, int outline, int outlineLen, int rowStrideC1) {
        var s = new double[4];
        var t = new double[3];

        int c1off = c1line + rect.getTop() * rowStrideC1;
        int outOff = outline;

        boolean isBgr = destPixelFormat.getChannelOrder() == PixelFormat2.Bgr;

        int rectRight = rect.getRight();
        Actions.Action2 transform = getTransform();

        for (int h = 0; h < klinstride; h++) {
            int outOffi = outOff;
            for (int w = rect.getLeft(); w < rectRight; w++) {
                s[0] = (0xFF - (src[0][c1off + w] & 0xFF)) / 255.0;
                s[1] = (0xFF - (src[1][c1off + w] & 0xFF)) / 255.0;
                s[2] = (0xFF - (src[2][c1off + w] & 0xFF)) / 255.0;
                s[3] = (0xFF - (src[3][c1off + w] & 0xFF)) / 255.0;

                transform.invoke(s, t);

                if (isBgr) {
                    // Three bytes per pixel are written back to back here, whatever the
                    // destination bytes per pixel.
                    dst[outOffi++] = TypeHelper.toByte(t[2] * 255);
                    dst[outOffi++] = TypeHelper.toByte(t[1] * 255);
                    dst[outOffi++] = TypeHelper.toByte(t[0] * 255);
                } else {
                    dst[outOffi++] = TypeHelper.toByte(t[0] * 255);
                    dst[outOffi++] = TypeHelper.toByte(t[1] * 255);
                    dst[outOffi++] = TypeHelper.toByte(t[2] * 255);
                }
            }

            c1off += rowStrideC1;
            outOff += outlineLen;
        }
    }
}
