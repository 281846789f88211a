/*
 * Expands gray rows into four-byte pixels, gray copied three times and then 0xFF, reading rows
 * srcLineSize apart and writing rows offset4 apart from offset3.
 */
package com.belvovio.viewer.internal.pixelconvert3;

class GrayToRgbaConverter extends PixelConverter {
   @Override
   protected void convertLine(byte[] buffer, int offset1, int offset2, int pixelCount, int lineCount, byte[] decodedPixels, int offset3, int offset4) {
      for(int line = 0; line < lineCount; ++line) {
         int lineStart = offset1 + this.srcLineSize * line;
         int outIndex = line * offset4 + offset3;

         for(int pixel = 0; pixel < pixelCount; ++pixel) {
            byte gray = buffer[pixel + lineStart];
            decodedPixels[outIndex++] = gray;
            decodedPixels[outIndex++] = gray;
            decodedPixels[outIndex++] = gray;
            // -1 stores 0xFF, so every pixel's fourth byte is full.
            decodedPixels[outIndex++] = -1;
         }
      }

   }
}
