/*
 * Converts rows of 3-byte BGR pixels into 4 bytes per pixel on the CMYK side. Black and white take
 * shortcut branches. Every other pixel goes through a floating-point CMYK computation. Each value
 * is then stored in an inverted form.
 */
package com.belvovio.viewer.internal.c.a.i.internal.pixelconvert;

import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;

class Bgr24ToCmyk extends PixelConverter {
    
    @Override
    protected void convertRow(byte[] sourceData, int sourceOffset, int scanIndex, int width, int height, byte[] destinationData, int destinationOffset, int destinationRowBytes) {
        for (int l = 0; l < height; l++) {
            // Source and destination rows are addressed on their own strides: sourceLineSize from
            // the base class and destinationRowBytes from the caller, so padded rows on either
            // side work.
            int num21 = sourceOffset + sourceLineSize * l;
            int index = l * destinationRowBytes + destinationOffset;
            int num22 = num21;
            for (int i = 0; i < width; i++) {
                byte b = sourceData[num22++];
                byte g = sourceData[num22++];
                byte r = sourceData[num22++];
                // Skips any bytes past the first three of a pixel: 0 extra bytes at 24 bits per
                // pixel, 1 at 32.
                num22 += (sourceBitsPerPixel - 24) / 8;
                // Pure black must be handled here: every inverted channel is 1, so k becomes 1 and
                // the divisions by 1 - k below would be 0/0.
                if ((b & 255) == 0 && (g & 255) == 0 && (r & 255) == 0) {
                    destinationData[index++] = 0;
                    destinationData[index++] = 0;
                    destinationData[index++] = 0;
                    destinationData[index++] = 0;
                } else if ((b & 255) == 255 && (g & 255) == 255 && (r & 255) == 255) {
                    destinationData[index++] = -1;
                    destinationData[index++] = -1;
                    destinationData[index++] = -1;
                    destinationData[index++] = -1;
                } else {
                    double b3 = 1.0 - ((b & 255) / 255.0);
                    double g3 = 1.0 - ((g & 255) / 255.0);
                    double r3 = 1.0 - ((r & 255) / 255.0);
                    // k is the smallest inverted channel. Each of c, m and y is that channel's
                    // excess over k, rescaled by the remaining range 1 - k.
                    double k = MathHelper.Min(MathHelper.Min(MathHelper.Min(1.0, r3), g3), b3);
                    double c = (r3 - k) / (1.0 - k);
                    double m = (g3 - k) / (1.0 - k);
                    double y = (b3 - k) / (1.0 - k);
                    // Each stored byte is 255 * (1 - channel) * (1 - k), clamped to 0..255. For
                    // pure red (b=0, g=0, r=255), k=0, c=0, m=1, y=1, which gives bytes 255, 0, 0,
                    // 255.
                    byte cNrm = (byte) MathHelper.Max(0.0, MathHelper.Min(255.0, 255.0 * (1.0 - c) * (1.0 - k)));
                    byte mNrm = (byte) MathHelper.Max(0.0, MathHelper.Min(255.0, 255.0 * (1.0 - m) * (1.0 - k)));
                    byte yNrm = (byte) MathHelper.Max(0.0, MathHelper.Min(255.0, 255.0 * (1.0 - y) * (1.0 - k)));
                    byte kNrm = (byte) MathHelper.Max(0.0, MathHelper.Min(255.0, 255.0 * (1.0 - k)));
                    destinationData[index++] = cNrm;
                    destinationData[index++] = mNrm;
                    destinationData[index++] = yNrm;
                    destinationData[index++] = kNrm;
                }
            }
        }
    }
}
