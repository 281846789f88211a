/*
 * Decodes 16-bit pixels, stored low byte first, into four-byte output: blue, green, red, then
 * 0xFF. convertPrimary reads 5-5-5 bit fields and convertAlternate reads 5-6-5 bit fields.
 */
package com.belvovio.viewer.internal.c.a.s.c.pixelconvert;

import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

public class Rgb16Converter extends AlternatingConverter {
   @Override
   protected void convertPrimary(byte[] pixels, int bufferOffset, int x, int lineSize, int width, byte[] output, int y, int destLineSize) {
      for(int jy = 0; jy < width; ++jy) {
         int inOffset = bufferOffset + jy * this.srcLineSize;
         int outOffset = jy * destLineSize + y;

         for(int i = 0; i < lineSize; ++i) {
            // The bytes combine little-endian, so the byte pair 0x1F, 0x00 gives 0x001F, a full
            // blue field.
            int color = 0 | pixels[inOffset + i * 2] & 255 | (pixels[inOffset + i * 2 + 1] & 255) << 8;
            // 8.2258... is 255/31, so a 5-bit field spans 0 to 255, with 31 giving 255.0, and 0.5
            // is added before the byte conversion. For example, 0x7C00 gives a red field of 31 and
            // green and blue fields of 0.
            byte r = TypeUtil.toByte(0.5D + (double)((color & 31744) >> 10) * 8.225806451612904D, 14);
            byte g = TypeUtil.toByte(0.5D + (double)((color & 992) >> 5) * 8.225806451612904D, 14);
            byte b = TypeUtil.toByte(0.5D + (double)(color & 31) * 8.225806451612904D, 14);
            output[outOffset++] = b;
            output[outOffset++] = g;
            output[outOffset++] = r;
            byte lastNibble2 = -1;
            output[outOffset++] = lastNibble2;
         }
      }

   }

   @Override
   protected void convertAlternate(byte[] pixels, int bufferOffset, int x, int lineSize, int width, byte[] output, int y, int destLineSize) {
      for(int jy = 0; jy < width; ++jy) {
         int inOffset = bufferOffset + jy * this.srcLineSize;
         int outOffset = jy * destLineSize + y;

         for(int i = 0; i < lineSize; ++i) {
            int color = 0 | pixels[inOffset + i * 2] & 255 | (pixels[inOffset + i * 2 + 1] & 255) << 8;
            byte r = TypeUtil.toByte(0.5D + (double)((color & '\uf800') >> 11) * 8.225806451612904D, 14);
            // Green has six bits in this layout, so it is scaled by 255/63, and a field of 63
            // gives 255.0.
            byte g = TypeUtil.toByte(0.5D + (double)((color & 2016) >> 5) * 4.0476190476190474D, 14);
            byte b = TypeUtil.toByte(0.5D + (double)(color & 31) * 8.225806451612904D, 14);
            output[outOffset++] = b;
            output[outOffset++] = g;
            output[outOffset++] = r;
            byte lastNibble2 = -1;
            output[outOffset++] = lastNibble2;
         }
      }

   }
}
