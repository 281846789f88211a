/*
 * Repeats each gray byte three times to build three-byte pixels. The interleaved path reads rows
 * srcLineSize apart and writes rows offset4 apart. The planar path reads one plane inside a
 * rectangle.
 */
package com.belvovio.viewer.internal.pixelconvert3;

import com.belvovio.viewer.internal.codepages.Rectangle2;

public class GrayToRgbConverter extends PixelConverter {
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
         }
      }

   }

   @Override
   protected void convertPlanarLine(Rectangle2 rectangle, byte[][] components, int offset1, int offset2, int offset3, int lineCount, byte[] decodedPixels, int offset4, int pixelCount, int offset5) {
      // Column x is added for each pixel, so the start only needs the offset of the top row.
      int srcLineStart = offset1 + rectangle.getTop() * offset5;
      int outLineStart = offset4;
      int left = rectangle.getLeft();
      int right = rectangle.getRight();
      byte[] grayPlane = components[0];

      // Here the row count comes from lineCount and the columns from the rectangle. Source rows
      // advance by offset5 and output rows by pixelCount, so pixelCount serves as the output row
      // stride in bytes.
      for(int line = 0; line < lineCount; ++line) {
         int outIndex = outLineStart;

         for(int x = left; x < right; ++x) {
            byte gray = grayPlane[srcLineStart + x];
            decodedPixels[outIndex++] = gray;
            decodedPixels[outIndex++] = gray;
            decodedPixels[outIndex++] = gray;
         }

         srcLineStart += offset5;
         outLineStart += pixelCount;
      }

   }
}
