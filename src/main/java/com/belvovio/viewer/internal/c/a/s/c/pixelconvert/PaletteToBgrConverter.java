/*
 * Converts YCbCr to three bytes per pixel by reading the inherited cache table at Y plus offsets
 * from the crToRed, cbToGreen, crToGreen and cbToBlue tables. Each pixel is written with the
 * cbToBlue result first, then green, then the crToRed result.
 */
package com.belvovio.viewer.internal.c.a.s.c.pixelconvert;

import com.belvovio.viewer.internal.drawing8.IntRect;

public class PaletteToBgrConverter extends YCbCrConverter {
   @Override
   protected void convertLine(byte[] src, int offset, int x, int width, int stride, byte[] dest, int srcLineSize, int dstLineSize) {
      int dstOffset = 0;
      int k = this.cacheEntry.getOffset();
      byte[] colorTable = this.cacheEntry.getTable();
      int[] crToRed = this.crToRed;
      int[] cbToGreen = this.cbToGreen;
      int[] crToGreen = this.crToGreen;
      int[] cbToBlue = this.cbToBlue;

      // Reads src as packed Y, Cb, Cr triples from index 0 to its end, and fills dest from index
      // 0.
      for(int i = 0; i < src.length; i += 3) {
         int y = src[i];
         int cb = src[i + 1];
         int cr = src[i + 2];
         byte blue = colorTable[k + (y & 255) + crToRed[cr & 255]];
         // The green offset adds the cbToGreen and crToGreen entries before shifting right by 16,
         // because + binds tighter than >>.
         byte green = colorTable[k + (y & 255) + (cbToGreen[cb & 255] + crToGreen[cr & 255] >> 16)];
         byte red = colorTable[k + (y & 255) + cbToBlue[cb & 255]];
         dest[dstOffset++] = red;
         dest[dstOffset++] = green;
         dest[dstOffset++] = blue;
      }

   }

   @Override
   protected void convertPlanarRows(IntRect rect, byte[][] pixel, int bufferOffset, int x, int lineSize, int width, byte[] output, int y, int destLineSize, int destOffset) {
      int outIndex = 0;
      int rowSkip = destOffset - rect.getWidth();
      int srcIndex = bufferOffset + rect.getLeft();
      int k = this.cacheEntry.getOffset();
      byte[] colorTable = this.cacheEntry.getTable();
      byte[] yPlane = pixel[0];
      byte[] cbPlane = pixel[1];
      byte[] crPlane = pixel[2];
      int[] crToRed = this.crToRed;
      int[] cbToGreen = this.cbToGreen;
      int[] crToGreen = this.crToGreen;
      int[] cbToBlue = this.cbToBlue;

      for(int row = 0; row < width; ++row) {
         // Covers width rows over the rect's columns. After each row, srcIndex gains destOffset
         // minus the rect width, so rows start destOffset apart in the planes, while the output
         // stays contiguous from index 0.
         for(int col = rect.getLeft(); col < rect.getRight(); ++srcIndex) {
            int yy = yPlane[srcIndex];
            int cb = cbPlane[srcIndex];
            int cr = crPlane[srcIndex];
            byte blue = colorTable[k + (yy & 255) + crToRed[cr & 255]];
            byte green = colorTable[k + (yy & 255) + (cbToGreen[cb & 255] + crToGreen[cr & 255] >> 16)];
            byte red = colorTable[k + (yy & 255) + cbToBlue[cb & 255]];
            output[outIndex++] = red;
            output[outIndex++] = green;
            output[outIndex++] = blue;
            ++col;
         }

         srcIndex += rowSkip;
      }

   }
}
