/*
 * Turns four-byte Y, Cb, Cr, K pixels into four bytes. The first three are 255 minus the red,
 * green and blue values estimated from Y, Cb and Cr, each clamped to 0..255. K is copied
 * unchanged.
 */
package com.belvovio.viewer.internal.c.a.s.c.pixelconvert;

import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.core.base.shared.system.math.MathUtils;

public class YcckToCmykConverter extends ColorConverter2 {
   @Override
   protected void convertLine(byte[] pixels, int bufferOffset, int x, int lineSize, int width, byte[] output, int y, int destLineSize) {
      for(int jy = 0; jy < width; ++jy) {
         int inOffset = bufferOffset + jy * this.srcLineSize;
         int outOffset = jy * destLineSize + y;
         int i = inOffset;

         for(int i1 = 0; i1 < lineSize; ++i1) {
            int yy = pixels[i++];
            int cb = pixels[i++];
            int cr = pixels[i++];
            int k = pixels[i++];
            // Subtracting the constants centers chroma at 128. For example, Y 200 with Cb and Cr
            // of 128 gives red, green and blue near 200, so each of the first three bytes is about
            // 55.
            double C = 255.0D - ((double)(yy & 255) + (double)(cr & 255) * 1.402D - 179.456D);
            double Y = 255.0D - ((double)(yy & 255) - 0.34414D * (double)(cb & 255) - 0.71414D * (double)(cr & 255) + 135.45984D);
            double M = 255.0D - ((double)(yy & 255) + 1.7718D * (double)(cb & 255) - 226.816D);
            output[outOffset++] = TypeUtil.toByte(MathUtils.maxDouble(0.0D, MathUtils.minDouble(255.0D, C)), 14);
            output[outOffset++] = TypeUtil.toByte(MathUtils.maxDouble(0.0D, MathUtils.minDouble(255.0D, Y)), 14);
            output[outOffset++] = TypeUtil.toByte(MathUtils.maxDouble(0.0D, MathUtils.minDouble(255.0D, M)), 14);
            output[outOffset++] = (byte)k;
         }
      }

   }
}
