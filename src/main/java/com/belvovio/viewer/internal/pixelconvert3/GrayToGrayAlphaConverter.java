/*
 * Expands each byte of the whole buffer into a pair, the byte then 0xFF, written from index 0 with
 * no offset, count or stride used.
 */
package com.belvovio.viewer.internal.pixelconvert3;

class GrayToGrayAlphaConverter extends PixelConverter {
   @Override
   protected void convertLine(byte[] buffer, int offset1, int offset2, int pixelCount, int lineCount, byte[] decodedPixels, int offset3, int offset4) {
      int outIndex = 0;

      for(int srcIndex = 0; srcIndex < buffer.length; ++srcIndex) {
         decodedPixels[outIndex] = buffer[srcIndex];
         decodedPixels[outIndex + 1] = -1;
         outIndex += 2;
      }

   }
}
