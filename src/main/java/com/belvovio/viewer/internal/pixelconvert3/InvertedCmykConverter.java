/*
 * Converts four-channel pixels, interleaved or planar, to three colour bytes per pixel. Each
 * source byte is inverted; the first three inverted values go through a luma and chroma formula,
 * are inverted again and clamped to 0..255, and together with the inverted fourth byte are scaled
 * to 0..1 and passed to the transform from getTransform. The transform output is scaled by 255 and
 * written in RGB order, or reversed for a Bgr destination.
 */
package com.belvovio.viewer.internal.pixelconvert3;

import com.belvovio.viewer.internal.c.a.cd.g.functional.Actions;
import com.belvovio.viewer.internal.codepages.PixelFormat2;
import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

/**
 * Inverted CMYK to RGB converter
 */
public class InvertedCmykConverter extends CachedPixelConverter {
    @Override
    protected void convertLine(byte[] src, int srcOffset, int srcLength, int width, int height, byte[] dst, int dstOffset, int dstStride) {
        int offset = srcOffset;
        int outline = dstOffset;

        boolean isBgr = destPixelFormat.getChannelOrder() == PixelFormat2.Bgr;

        var cmyk = new double[4];
        var rgb = new double[3];

        Actions.Action2 transform = getTransform();

        // Source pixels are taken as exactly four bytes and destination pixels as exactly three,
        // with rows advancing by srcLineSize and dstStride.
        for (int h = 0; h < height; h++) {
            int inline = offset;
            int outputLine = outline;
            for (int w = 0; w < width; w++) {
                // Build inverted CMYK from input
                byte c = (byte) (0xFF - (src[inline++] & 0xFF));
                byte m = (byte) (0xFF - (src[inline++] & 0xFF));
                byte y = (byte) (0xFF - (src[inline++] & 0xFF));
                byte k = (byte) (0xFF - (src[inline++] & 0xFF));
                
                // YCCK to RGB conversion
                double ycck2rgbR = (c & 0xFF) + 1.402*(y & 0xFF) - 179.456;
                // With c as luma and m, y centred on 128, the constants cancel the offset:
                // 0.34414*128 + 0.71414*128 = 135.45984 and 1.402*128 = 179.456. Example: source
                // bytes 55, 127, 127 give c = 200 and m = y = 128, so red and green both come out
                // 200.
                double ycck2rgbG = (c & 0xFF) - 0.34414*(m & 0xFF) - 0.71414*(y & 0xFF) + 135.45984;
                double ycck2rgbB = (c & 0xFF) + 1.7718*(m & 0xFF) - 226.816;
                
                // Invert the output
                double invertedR = 255 - ycck2rgbR;
                double invertedG = 255 - ycck2rgbG;
                double invertedB = 255 - ycck2rgbB;
                
                // Clamp to valid range
                cmyk[0] = clamp(invertedR, 0, 255) / 255.0;
                // Out-of-range results are pinned rather than wrapped: with c = y = 0, red is
                // -179.456, inverted 434.456, clamped to 255 and scaled to 1.0.
                cmyk[1] = clamp(invertedG, 0, 255) / 255.0;
                cmyk[2] = clamp(invertedB, 0, 255) / 255.0;
                // The fourth channel bypasses the formula; it is the inverted source byte scaled
                // to 0..1, so source 0xFF gives 0.0.
                cmyk[3] = (k & 0xFF) / 255.0;
                
                transform.invoke(cmyk, rgb);

                if (isBgr) {
                    dst[outputLine++] = TypeHelper.toByte(rgb[2] * 255);
                    dst[outputLine++] = TypeHelper.toByte(rgb[1] * 255);
                    dst[outputLine++] = TypeHelper.toByte(rgb[0] * 255);
                } else {
                    dst[outputLine++] = TypeHelper.toByte(rgb[0] * 255);
                    dst[outputLine++] = TypeHelper.toByte(rgb[1] * 255);
                    dst[outputLine++] = TypeHelper.toByte(rgb[2] * 255);
                }
            }

            offset += srcLineSize;
            outline += dstStride;
        }
    }

    /**
     * Planar variant: the four planes are read at the same index, rows start at rect.getTop(),
     * columns run from rect.getLeft() up to but not including rect.getRight(), and klinstride is
     * the row count; mline, ylinestride and outlineLen are not read.
     */
    @Override
    protected void convertPlanarLine(Rectangle2 rect, byte[][] src, int c1line, int mline, int ylinestride, int klinstride, byte[] dst, int outline, int outlineLen, int rowStrideC1) {
        boolean isBgr = destPixelFormat.getChannelOrder() == PixelFormat2.Bgr;

        int rowIdx = c1line + rect.getTop() * rowStrideC1;
        // dstOffset only ever increments, so output rows are written back to back with no gap
        // between them.
        int dstOffset = outline;

        double[] cmyk = new double[4];
        double[] rgb = new double[3];

        int rectRight = rect.getRight();
        int rectLeft = rect.getLeft();

        Actions.Action2 transform = getTransform();

        for (int h = 0; h < klinstride; h++) {
            for (int w = rectLeft; w < rectRight; w++) {
                int byteIdx = rowIdx + w;
                
                // Build inverted CMYK
                byte c = (byte) (0xFF - (src[0][byteIdx] & 0xFF));
                byte m = (byte) (0xFF - (src[1][byteIdx] & 0xFF));
                byte y = (byte) (0xFF - (src[2][byteIdx] & 0xFF));
                byte k = (byte) (0xFF - (src[3][byteIdx] & 0xFF));
                
                // YCCK to RGB conversion
                double ycck2rgbR = (c & 0xFF) + 1.402*(y & 0xFF) - 179.456;
                double ycck2rgbG = (c & 0xFF) - 0.34414*(m & 0xFF) - 0.71414*(y & 0xFF) + 135.45984;
                double ycck2rgbB = (c & 0xFF) + 1.7718*(m & 0xFF) - 226.816;
                
                // Invert the output
                double invertedR = 255 - ycck2rgbR;
                double invertedG = 255 - ycck2rgbG;
                double invertedB = 255 - ycck2rgbB;
                
                // Clamp to valid range
                cmyk[0] = clamp(invertedR, 0, 255) / 255.0;
                cmyk[1] = clamp(invertedG, 0, 255) / 255.0;
                cmyk[2] = clamp(invertedB, 0, 255) / 255.0;
                cmyk[3] = (k & 0xFF) / 255.0;
                
                transform.invoke(cmyk, rgb);

                if (isBgr) {
                    dst[dstOffset++] = TypeHelper.toByte(rgb[2] * 255);
                    dst[dstOffset++] = TypeHelper.toByte(rgb[1] * 255);
                    dst[dstOffset++] = TypeHelper.toByte(rgb[0] * 255);
                } else {
                    dst[dstOffset++] = TypeHelper.toByte(rgb[0] * 255);
                    dst[dstOffset++] = TypeHelper.toByte(rgb[1] * 255);
                    dst[dstOffset++] = TypeHelper.toByte(rgb[2] * 255);
                }
            }

            rowIdx += rowStrideC1;
        }
    }
    
    /**
     * Returns min for values below min, otherwise the smaller of value and max; both callers pass
     * 0 and 255.
     */
    private static double clamp(double value, double min, double max) {
        if (value < min) return min;
        return Math.min(value, max);
    }
}
