/*
 * Takes every second source byte of each row and writes it as a three-byte pixel whose other two
 * bytes are fixed at 0x80, so source bytes A,x,B,x become A,0x80,0x80,B,0x80,0x80.
 */
package com.belvovio.viewer.internal.pixelconvert3;

class GrayToYuvConverter extends PixelConverter {
   @Override
   protected void convertLine(byte[] buffer, int offset1, int offset2, int pixelCount, int lineCount, byte[] decodedPixels, int offset3, int offset4) {
      for(int line = 0; line < lineCount; ++line) {
         int outIndex = offset3 + line * offset4;
         for(int x = 0, srcIndex = offset1 + line * this.srcLineSize; x < pixelCount; ++x, srcIndex += 2) {
            decodedPixels[outIndex] = buffer[srcIndex];
            decodedPixels[outIndex + 1] = -128;
            decodedPixels[outIndex + 2] = -128;
            outIndex += 3;
         }
      }

   }
}
