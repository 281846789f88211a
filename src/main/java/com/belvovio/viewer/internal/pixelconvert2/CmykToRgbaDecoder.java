/*
 * Turns one source byte per pixel into four output bytes, written as B, G, R and then K, row by
 * row. Rows are sourceStride bytes apart in the source and destinationStride apart in the
 * destination. Each byte is inverted into the 0..1 range and the K value is divided out before the
 * result is scaled back to bytes.
 */
package com.belvovio.viewer.internal.pixelconvert2;

import com.belvovio.viewer.internal.external.imaging.core.support.raster.ColorModelSource;
import com.belvovio.viewer.internal.external.imaging.core.support.raster.PixelFormat2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;

/**
 * Class to convert CMYK values to B, G, R and K bytes
 */
public class CmykToRgbaDecoder extends PixelConverter {
    public CmykToRgbaDecoder(int bitsPerPixel, int x, int y, PixelFormat2 sourcePixelFormat,
            ColorModelSource colorModel, PixelFormat2 targetPixelFormat, int rowBits) {
        super(bitsPerPixel, x, y, sourcePixelFormat,
                colorModel.getPixelFormat(), targetPixelFormat, rowBits);
    }

    @Override
    protected void convert(byte[] source, int sourceOffset, int startX, int width, int height, byte[] destination,
            int destinationOffset, int destinationStride) {
        for (int y = 0; y < height; y++) {
            // startX is not read; row y starts at sourceOffset plus y times sourceStride, and each
            // destination row needs 4 * width bytes.
            int sourceY = sourceOffset + sourceStride * y;
            int destIndex = destinationOffset + destinationStride * y;

            for (int x = 0; x < width; ++x) {
                double c = 1.0 - (source[x + sourceY] & 0xff) / 255.0;
                double m = 1.0 - (source[x + sourceY] & 0xff) / 255.0;
                double y1 = 1.0 - (source[x + sourceY] & 0xff) / 255.0;

                // K is the smallest of 1 and the three channel values
                double _K = MathOps.min(MathOps.min(MathOps.min(1.0, y1), m), c);
                //"If K=1, then it's black in r,g,b: ( 0; 0; 0 )"
                double r,g,b;
                // When K is within 0.001 of 1, the divisor 1 - K is near zero, so the colour
                // values are set to 0 instead of being divided by it.
                if (MathOps.abs(_K - 1.0) < 0.001) {
                    r = g = b = 0;
                } else {
                    b = (y1 - _K) / (1 - _K);
                    g = (m - _K) / (1 - _K);
                    r = (c - _K) / (1 - _K);
                }
                // Each value is scaled by 255, clamped to 0..255 and truncated, e.g. 0.5 gives
                // 127.5 and is written as 127; results above 127 are stored as negative Java bytes
                // with the same unsigned bits.
                destination[destIndex++] = (byte) (int) MathOps.max(0.0, MathOps.min(255.0, 255 * b));
                destination[destIndex++] = (byte) (int) MathOps.max(0.0, MathOps.min(255.0, 255 * g));
                destination[destIndex++] = (byte) (int) MathOps.max(0.0, MathOps.min(255.0, 255 * r));
                destination[destIndex++] = (byte) (int) MathOps.max(0.0, MathOps.min(255.0, 255 * _K));
            }
        }
    }
}
