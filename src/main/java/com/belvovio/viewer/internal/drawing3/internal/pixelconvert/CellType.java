package com.belvovio.viewer.internal.drawing3.internal.pixelconvert;

/**
 * Turns inverted four-byte CMYK pixels into three-byte pixels in B, G, R order through
 * CmykConversions.cmykToRgb.
 */
class CellType extends PixelConverter {
   @Override
   protected void convertRow(byte[] source, int sourceOffset, int sourceSize, int width, int height, byte[] destination, int destinationOffset, int destinationStride) {
      // It is advanced by sourceLineSize at the end of each row, so row r starts at sourceOffset +
      // r * sourceLineSize.
      int sourceRow = sourceOffset;
      int[] rgb = new int[3];
      int[] cmyk = new int[4];

      for(int row = 0; row < height; ++row) {
         int destinationIndex = row * destinationStride + destinationOffset;
         int sourceIndex = sourceRow;

         for(int x = 0; x < width; ++x) {
            cmyk[0] = 255 - (source[sourceIndex++] & 255);
            cmyk[1] = 255 - (source[sourceIndex++] & 255);
            cmyk[2] = 255 - (source[sourceIndex++] & 255);
            cmyk[3] = 255 - (source[sourceIndex++] & 255);
            CmykConversions.cmykToRgb(cmyk, rgb);
            // Channels are written reversed, with blue first and red last.
            destination[destinationIndex++] = (byte)rgb[2];
            destination[destinationIndex++] = (byte)rgb[1];
            destination[destinationIndex++] = (byte)rgb[0];
         }

         sourceRow += this.sourceLineSize;
      }

   }
}
