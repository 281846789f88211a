/*
 * Turns inverted CMYK pixels, which may carry a fifth alpha byte, into four-byte pixels in R, G,
 * B, A order through CmykConversions.cmykToRgb.
 */
package com.belvovio.viewer.internal.drawing3.internal.pixelconvert;

public class DateTime extends PixelConverter {
   @Override
   protected void convertRow(byte[] source, int sourceOffset, int sourceSize, int width, int height, byte[] destination, int destinationOffset, int destinationStride) {
      // a fifth source channel carries alpha
      boolean hasAlpha = this.sourceFormat.getChannelsCount() == 5;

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
            destination[destinationIndex++] = (byte)rgb[0];
            destination[destinationIndex++] = (byte)rgb[1];
            destination[destinationIndex++] = (byte)rgb[2];
            // The alpha byte is read only when present, so each source pixel spans five bytes with
            // alpha and four without. A missing alpha is written as 0xFF.
            destination[destinationIndex++] = hasAlpha ? source[sourceIndex++] : (byte)-1;
         }
      }

   }
}
