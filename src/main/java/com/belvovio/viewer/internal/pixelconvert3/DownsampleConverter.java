/*
 * Copies the bytes at even indexes of the whole buffer to decodedPixels from index 0, halving the
 * length and using no offset, count or stride.
 */
package com.belvovio.viewer.internal.pixelconvert3;

class DownsampleConverter extends PixelConverter {
   @Override
   protected void convertLine(byte[] buffer, int offset1, int offset2, int pixelCount, int lineCount, byte[] decodedPixels, int offset3, int offset4) {
      int outIndex = 0;

      for(int srcIndex = 0; srcIndex < buffer.length; srcIndex += 2) {
         decodedPixels[outIndex++] = buffer[srcIndex];
      }

   }
}
