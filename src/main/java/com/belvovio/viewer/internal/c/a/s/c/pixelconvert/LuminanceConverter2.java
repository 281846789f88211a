/*
 * Reduces three-byte blue, green, red pixels to two bytes each: a luminance value and a constant
 * 0xFF.
 */
package com.belvovio.viewer.internal.c.a.s.c.pixelconvert;

import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

public class LuminanceConverter2 extends ColorConverter2 {
   @Override
   protected void convertLine(byte[] pixels, int bufferOffset, int x, int lineSize, int width, byte[] output, int y, int destLineSize) {
      for(int jy = 0; jy < width; ++jy) {
         int inOffset = bufferOffset + jy * this.srcLineSize;
         int outOffset = jy * destLineSize + y;

         int i = inOffset;
         for(int j = 0; j < lineSize; ++j) {
            byte b = pixels[i++];
            byte g = pixels[i++];
            byte r = pixels[i++];
            // The weights are the Rec. 709 luma coefficients and sum to 1. White (255, 255, 255)
            // therefore gives 255, and pure green gives about 182.
            byte lum = TypeUtil.toByte(0.2126D * (double)(r & 255) + 0.7152D * (double)(g & 255) + 0.0722D * (double)(b & 255), 14);
            output[outOffset++] = lum;
            byte alpha = -1;
            output[outOffset++] = alpha;
         }
      }

   }
}
