/*
 * Precomputes, for each of the 256 possible source bytes, the four-byte pixels that the byte's
 * packed palette indices expand to. A converter can then turn one packed byte into output with a
 * single lookup.
 */
package com.belvovio.viewer.internal.c.a.s.c.pixelconvert;

public class ColorLookupTableBuilder extends IndexedPixelConverter {
   @Override
   protected byte[][] buildLookupTable(int[] colors) {
      byte[][] tables = new byte[256][];
      int length = this.bytesPerGroup * this.pixelsPerByte7;

      for(int value = 0; value < 256; ++value) {
         tables[value] = new byte[length];
         int pos = 0;

         for(int pixel = 0; pixel < this.pixelsPerByte7; ++pixel) {
            // Indices are read from the high bits first. With inBitsPerSample 2 and indexMask 3,
            // value 228 (11100100) is shifted by 6, 4, 2 and 0, giving 3, 2, 1 and 0.
            int color = colors[value >> 8 - (pixel + 1) * this.inBitsPerSample & this.indexMask];
            byte alpha = (byte)(color >> 24);
            byte red = (byte)(color >> 16 & 0xff);
            byte green = (byte)(color >> 8 & 0xff);
            // Each ARGB color is stored as blue, green, red, alpha.
            tables[value][pos++] = (byte)(color & 0xff);
            tables[value][pos++] = green;
            tables[value][pos++] = red;
            tables[value][pos++] = alpha;
         }
      }

      return tables;
   }
}
