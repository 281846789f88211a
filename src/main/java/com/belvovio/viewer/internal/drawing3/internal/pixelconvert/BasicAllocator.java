/*
 * Turns inverted four-byte CMYK pixels into two-byte pixels. CmykConversions.cmykToRgb produces
 * the RGB triple, and Rgb16Utils.packRgb555 packs it into one int that is written as two bytes.
 */
package com.belvovio.viewer.internal.drawing3.internal.pixelconvert;

class BasicAllocator extends PixelConverter {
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
            int packed = Rgb16Utils.packRgb555(rgb[0], rgb[1], rgb[2]);
            // The low byte comes first, then bits 8 to 15, so a packed value of 0x7FFF is written
            // as 0xFF followed by 0x7F.
            destination[destinationIndex++] = (byte)(packed & 255);
            destination[destinationIndex++] = (byte)((packed & 0xff00) >> 8);
         }
      }

   }
}
