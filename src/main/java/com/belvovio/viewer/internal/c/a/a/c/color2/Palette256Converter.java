/*
 * Builds a 256-entry lookup table for packed palette indices, so that a whole source byte can be
 * expanded with one table lookup. For each possible byte it unpacks indexesPerByte indices, most
 * significant bits first, and stores the palette colour of each one as four channel bytes.
 */
package com.belvovio.viewer.internal.c.a.a.c.color2;

public class Palette256Converter extends PaletteExpandConverter {
   // Maps every possible packed index byte to its palette colours, written as R, G, B, A per index.
   @Override
   protected byte[][] buildPalette(int[] palette) {
      byte[][] table = new byte[256][];
      int entrySize = this.bytesPerPixel * this.indexesPerByte;

      for(int value = 0; value < 256; ++value) {
         table[value] = new byte[entrySize];
         int position = 0;

         for(int slot = 0; slot < this.indexesPerByte; ++slot) {
            // Subtraction binds tighter than the shift, so the shift is 8 - (slot + 1) ×
            // destinationBitsPerPixel. With 2-bit indices, slot 0 shifts by 6 and reads the top
            // two bits, and slot 3 shifts by 0.
            int shifted = value >> 8 - (slot + 1) * this.destinationBitsPerPixel;
            int color = palette[shifted & this.maxIndex];
            // The byte cast keeps only the low 8 bits, so alpha needs no mask.
            byte alpha = (byte)(color >> 24);
            byte red = (byte)(color >> 16 & 255);
            byte green = (byte)(color >> 8 & 255);
            byte blue = (byte)(color & 255);
            table[value][position++] = red;
            table[value][position++] = green;
            table[value][position++] = blue;
            table[value][position++] = alpha;
         }
      }

      return table;
   }
}
