/*
 * Converts YCbCr into four-byte pixels ordered blue, green, red, 0xFF, reading either interleaved
 * three-byte rows or three planes inside a rectangle. Both paths use the inherited fixed-point
 * tables and colorLookup's table. luma plus tableOffset is the base index, and each channel adds
 * its own chroma-derived offset to it. Green sums its two table terms and shifts the total right
 * by 16.
 */
package com.belvovio.viewer.internal.pixelconvert3;

import com.belvovio.viewer.internal.codepages.Rectangle2;

public class PaletteTableConverter extends YccConverterBase {
   @Override
   protected void convertLine(byte[] buffer, int offset1, int offset2, int pixelCount, int lineCount, byte[] decodedPixels, int offset3, int offset4) {
      // Each of lineCount lines walks pixelCount pixels of three bytes each. Lines start at
      // offset1 plus multiples of srcLineSize, and output lines at offset3 plus multiples of
      // offset4.
      int tableOffset = this.colorLookup.getTableOffset();
      byte[] rangeTable = this.colorLookup.getTable();

      for(int line = 0; line < lineCount; ++line) {
         int srcIndex = offset1 + this.srcLineSize * line;
         int outIndex = offset3 + offset4 * line;

         for(int pixel = 0; pixel < pixelCount; ++pixel) {
            int luma = buffer[srcIndex++] & 255;
            int cb = buffer[srcIndex++] & 255;
            int cr = buffer[srcIndex++] & 255;
            // The same base serves all three channels, and only the chroma offset differs between
            // them.
            int base = tableOffset + luma;
            byte red = rangeTable[base + this.crToRed[cr]];
            // The addition binds tighter than the shift, so both green terms are combined before
            // being scaled down by 16 bits.
            byte green = rangeTable[base + (this.cbToGreen[cb] + this.crToGreen[cr] >> 16)];
            byte blue = rangeTable[base + this.cbToBlue[cb]];
            // Output order is blue, green, red, then 0xFF, four bytes per pixel.
            decodedPixels[outIndex++] = blue;
            decodedPixels[outIndex++] = green;
            decodedPixels[outIndex++] = red;
            decodedPixels[outIndex++] = -1;
         }
      }

   }

   /**
    * Output starts at index 0 and is packed four bytes per pixel with no row stride, and the row
    * count is lineCount. Source rows lie offset5 apart, and lineGap jumps from the rectangle's
    * right edge to the next row's left edge, so offset5 800 and width 600 give a gap of 200.
    */
   @Override
   protected void convertPlanarLine(Rectangle2 rectangle, byte[][] components, int offset1, int offset2, int offset3, int lineCount, byte[] decodedPixels, int offset4, int pixelCount, int offset5) {
      int outIndex = 0;
      int lineGap = offset5 - rectangle.getWidth();
      int left = rectangle.getLeft();
      int srcIndex = offset1 + left + rectangle.getTop() * offset5;
      int tableOffset = this.colorLookup.getTableOffset();
      byte[] rangeTable = this.colorLookup.getTable();
      byte[] lumaPlane = components[0];
      byte[] cbPlane = components[1];
      byte[] crPlane = components[2];
      int right = rectangle.getRight();

      for(int line = 0; line < lineCount; ++line) {
         for(int x = left; x < right; ++x) {
            int luma = lumaPlane[srcIndex] & 255;
            int cb = cbPlane[srcIndex] & 255;
            int cr = crPlane[srcIndex] & 255;
            int base = tableOffset + luma;
            byte red = rangeTable[base + this.crToRed[cr]];
            byte green = rangeTable[base + (this.cbToGreen[cb] + this.crToGreen[cr] >> 16)];
            byte blue = rangeTable[base + this.cbToBlue[cb]];
            decodedPixels[outIndex++] = blue;
            decodedPixels[outIndex++] = green;
            decodedPixels[outIndex++] = red;
            decodedPixels[outIndex++] = -1;
            // A single index addresses all three planes, so they must share the same layout and
            // row width.
            ++srcIndex;
         }

         srcIndex += lineGap;
      }

   }
}
