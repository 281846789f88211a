/*
 * Turns four-byte source pixels into two-byte output pixels, a luminance byte followed by 0xFF.
 * Each source byte is inverted and AlphaBlender.invertedMultiply fills rgb from the four values. A
 * Rec. 709-weighted integer sum then gives the luminance.
 */
package com.belvovio.viewer.internal.pixelconvert3;

class GrayscaleInvertConverter extends PixelConverter {
   @Override
   protected void convertLine(byte[] buffer, int offset1, int offset2, int pixelCount, int lineCount, byte[] decodedPixels, int offset3, int offset4) {
      int[] rgb = new int[3];
      int[] components = new int[4];

      for(int line = 0; line < lineCount; ++line) {
         int srcIndex = offset1 + this.srcLineSize * line;
         int outIndex = line * offset4 + offset3;

         for(int pixel = 0; pixel < pixelCount; ++pixel) {
            components[0] = 255 - (buffer[srcIndex++] & 255);
            components[1] = 255 - (buffer[srcIndex++] & 255);
            components[2] = 255 - (buffer[srcIndex++] & 255);
            components[3] = 255 - (buffer[srcIndex++] & 255);
            AlphaBlender.invertedMultiply(components, rgb);
            // The weights add up to 10000. For rgb 200,100,50 the sum is 425200+715200+36100 =
            // 1176500, and with its remainder of 6500 that rounds to 118.
            int luminance = 2126 * rgb[0] + 7152 * rgb[1] + 722 * rgb[2];
            // Divide by 10000, rounding half up.
            decodedPixels[outIndex++] = (byte)(luminance / 10000 + (luminance % 10000 >= 5000 ? 1 : 0));
            decodedPixels[outIndex++] = -1;
         }
      }

   }
}
