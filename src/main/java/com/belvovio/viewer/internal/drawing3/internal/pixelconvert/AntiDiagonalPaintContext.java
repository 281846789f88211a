/*
 * Turns inverted four-byte CMYK pixels into one gray byte per pixel, first through
 * CmykConversions.cmykToRgb and then through a weighted luminance sum.
 */
package com.belvovio.viewer.internal.drawing3.internal.pixelconvert;

class AntiDiagonalPaintContext extends PixelConverter {
   @Override
   protected void convertRow(byte[] source, int sourceOffset, int sourceSize, int width, int height, byte[] destination, int destinationOffset, int destinationStride) {
      int[] rgb = new int[3];
      int[] cmyk = new int[4];

      for(int row = 0; row < height; ++row) {
         int sourceRow = sourceOffset + this.sourceLineSize * row;
         int destinationIndex = row * destinationStride + destinationOffset;
         int sourceIndex = sourceRow;

         for(int x = 0; x < width; ++x) {
            cmyk[0] = 255 - (source[sourceIndex++] & 255);
            cmyk[1] = 255 - (source[sourceIndex++] & 255);
            cmyk[2] = 255 - (source[sourceIndex++] & 255);
            cmyk[3] = 255 - (source[sourceIndex++] & 255);
            CmykConversions.cmykToRgb(cmyk, rgb);
            // luminance in units of 1/10000, rounded half up
            int luminance = 2126 * rgb[0] + 7152 * rgb[1] + 722 * rgb[2];
            // The weights add to 10000, so white 255,255,255 stays 255. For RGB 100,150,200 the
            // sum is 1429800, which gives 142 with remainder 9800, and that rounds up to 143.
            destination[destinationIndex++] = (byte)(luminance / 10000 + (luminance % 10000 >= 5000 ? 1 : 0));
         }
      }

   }
}
