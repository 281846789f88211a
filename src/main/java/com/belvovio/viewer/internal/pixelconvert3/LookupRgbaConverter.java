/*
 * Converts interleaved three-byte YCbCr pixels into four-byte RGB pixels ending in 0xFF. For each
 * channel, the inherited tables turn the chroma values into an offset. That offset is added to
 * luma and tableOffset to index colorLookup's table.
 */
package com.belvovio.viewer.internal.pixelconvert3;

import com.belvovio.viewer.internal.c.a.cd.g.jpeg2.IntMath;

public class LookupRgbaConverter extends YccConverterBase {
   @Override
   protected void convertLine(byte[] buffer, int offset1, int offset2, int pixelCount, int lineCount, byte[] decodedPixels, int offset3, int offset4) {
      int tableOffset = this.colorLookup.getTableOffset();
      byte[] rangeTable = this.colorLookup.getTable();

      for(int line = 0; line < lineCount; ++line) {
         int srcIndex = offset1 + this.srcLineSize * line;
         int outIndex = offset3 + offset4 * line;

         for(int pixel = 0; pixel < pixelCount; ++pixel) {
            int luma = buffer[srcIndex++] & 255;
            int cb = buffer[srcIndex++] & 255;
            int cr = buffer[srcIndex++] & 255;
            decodedPixels[outIndex++] = rangeTable[tableOffset + luma + this.crToRed[cr]];
            // The two green table entries are summed first and then shifted right by 16 through
            // IntMath.shiftRight before being added to the index.
            decodedPixels[outIndex++] = rangeTable[tableOffset + luma + IntMath.shiftRight(this.cbToGreen[cb] + this.crToGreen[cr], 16)];
            decodedPixels[outIndex++] = rangeTable[tableOffset + luma + this.cbToBlue[cb]];
            decodedPixels[outIndex++] = -1;
         }
      }

   }
}
