package com.belvovio.viewer.internal.c.a.ps.internal.colorconvert;

import com.belvovio.viewer.internal.c.a.ps.internal.types.TypeHelper;

/**
 * Converts CMYK image to BGR.
 */
public class CmykToBgrClampConverter extends ColorConverterBase {

    /**
     * Performs the specific color conversion on a single line.
     *
     * @param src       The source line buffer.
     * @param srcOffset The offset in src buffer.
     * @param srcX      The X-coordinate. It allows to know the position of line
     *                  in source image.
     * @param width     The line width in pixels.
     * @param height    The number of lines.
     * @param dst       The destination line buffer.
     * @param dstOffset The offset in dst buffer.
     * @param dstStride The destination line width.
     */
    @SuppressWarnings({"UnusedDeclaration", "SuspiciousNameCombination"})
    @Override
    protected void convertLine(byte[] src, int srcOffset, int srcX, int width, int height, byte[] dst, int dstOffset, int dstStride) {
        /*
             Kr=0.299
            Kg=0.587
            Kb=0.114
             The formula for conversion from RGB to YCrCb is
            Y=Kr*R+Kg*G+Kb*B
            U=0.5*(B-Y)/(1-Kb)+128
            V=0.5*(R-Y)/(1-Kr)+128
             Inverting this leads to
            R=Y+1.402*(V-128)
            G=Y-Kb/Kg*1.772*(U-128)-Kr/Kg*1.402*(V-128)
            B=Y+1.772*(U-128)
         */

        final byte[] buffer = src;
        // The four source bytes per pixel go through the inverted YCbCr formula: the byte in c as
        // Y, m as Cb, y as Cr, and k as a scale.
        int index = srcOffset;
        final byte[] data = dst;
        int u_index = dstOffset;
        // Each pixel reads four source bytes and writes three destination bytes. Rows start
        // lineSize and dstStride apart.
        for (int i = 0; i < height; i++, index += lineSize, u_index += dstStride) {
            for (int j = index, l = u_index, t = 0; t < width; t++) {
                final byte c = buffer[j++];
                final byte m = buffer[j++];
                final byte y = buffer[j++];
                final byte k = buffer[j++];
                // cc and mw act as the upper and lower clamp bounds, 255 and 0.
                byte cc = (byte) 255;
                byte mw = 0;
                // These are the same folded 128 offsets as the YCC converters (1.402*128 =
                // 179.456). Each channel is 255 minus the computed value.
                final double rr = (cc & 0xff) - ((c & 0xff) + (y & 0xff) * 1.402 - 179.456);
                final double gg = (cc & 0xff) - ((c & 0xff) - 0.34414 * (m & 0xff) - 0.71414 * (y & 0xff) + 135.45984);
                final double bb = (cc & 0xff) - ((c & 0xff) + 1.7718 * (m & 0xff) - 226.816);
                // K scales the clamped channel: 255 keeps it and 0 gives black. A channel of 200
                // with k=128 becomes about 100.39 before the 0.5 is added for rounding.
                final double kkk = (k & 0xff) / 255.0;

                // Output order is b, g, r.
                data[l++] = TypeHelper.toByte((bb < (mw & 0xff) ? mw & 0xff : bb > (cc & 0xff) ? cc & 0xff : bb) * kkk + 0.5);
                data[l++] = TypeHelper.toByte((gg < (mw & 0xff) ? mw & 0xff : gg > (cc & 0xff) ? cc & 0xff : gg) * kkk + 0.5);
                data[l++] = TypeHelper.toByte((rr < (mw & 0xff) ? mw & 0xff : rr > (cc & 0xff) ? cc & 0xff : rr) * kkk + 0.5);
            }
        }
    }
}
