/*
 * Expands one-byte gray samples to three equal bytes per pixel. convertLine reads an interleaved
 * buffer, and convertPlanarRows reads only the first plane of planar data.
 */
package com.belvovio.viewer.internal.c.a.s.c.pixelconvert;

import com.belvovio.viewer.internal.drawing8.IntRect;

public class GrayToBgrConverter extends ColorConverter2 {
   @Override
   protected void convertLine(byte[] pixels, int bufferOffset, int x, int lineSize, int width, byte[] output, int y, int destLineSize) {
      // Here width counts rows and lineSize counts pixels per row. Output row jy starts at y + jy
      // * destLineSize.
      for(int jy = 0; jy < width; ++jy) {
         int inOffset = bufferOffset + jy * this.srcLineSize;
         int outOffset = jy * destLineSize + y;

         for(int i = 0; i < lineSize; ++i) {
            byte gray = pixels[i + inOffset];
            output[outOffset++] = gray;
            output[outOffset++] = gray;
            output[outOffset++] = gray;
         }
      }

   }

   @Override
   protected void convertPlanarRows(IntRect rect, byte[][] pixel, int bufferOffset, int x, int lineSize, int width, byte[] output, int y, int destLineSize, int destOffset) {
      int inOffset = bufferOffset;
      int outOffset = y;

      for(int jy = 0; jy < width; ++jy) {
         int i1 = outOffset;
         // Only columns rect.getLeft() up to rect.getRight() are read. Each row's base moves
         // destOffset further into pixel[0], and the output moves destLineSize further.
         for(int i = rect.getLeft(); i < rect.getRight(); ++i) {
            byte gray = pixel[0][inOffset + i];
            output[i1++] = gray;
            output[i1++] = gray;
            output[i1++] = gray;
         }

         inOffset += destOffset;
         outOffset += destLineSize;
      }
   }
}
