/*
 * Makes a four-byte pixel from each gray byte: the gray value three times, then 0xFF. Source rows
 * start at offset1 and lie srcLineSize apart, while output rows start at offset3 and lie offset4
 * apart.
 */
package com.belvovio.viewer.internal.pixelconvert3;

class GrayToRgbOpaqueConverter extends PixelConverter {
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
            decodedPixels[outIndex++] = -1;
         }
      }

   }
}
