/*
 * Packs a set of colour indices into one int at two bits per slot; only 32 and 96 are kept, and
 * any other input reads back as 64. Slot 0 holds the first colour, and each level 0 to 6 has a
 * fore slot at bit 4*level+2 and a back slot at 4*level+4, using bits 0 to 29.
 */
package com.belvovio.viewer.internal.shapes;

abstract class ColorPalette2 implements PaletteIndexed {
   private final int packedColors;

   public ColorPalette2(int first, int foreColor, int backColor) {
      int packed = encodeColor(first, 0, 0);

      // shift runs 28, 24 down to 4, seven passes that give every level the same back colour at
      // shift and fore colour at shift-2.
      for(int shift = 28; shift > 1; shift -= 4) {
         packed = encodeColor(foreColor, shift - 2, encodeColor(backColor, shift, packed));
      }

      this.packedColors = packed;
   }

   public ColorPalette2(int first, int[] foreColors, int[] backColors) {
      int packed = encodeColor(first, 0, 0);
      int shift = 2;
      // Shorter arrays repeat their last value for the remaining levels.
      int foreColor = 64;
      int backColor = 64;

      for(int index = 0; index < 7; ++index) {
         if(index < foreColors.length) {
            foreColor = foreColors[index];
         }
         packed = encodeColor(foreColor, shift, packed);
         shift += 2;
         if(index < backColors.length) {
            backColor = backColors[index];
         }
         packed = encodeColor(backColor, shift, packed);
         shift += 2;
      }

      this.packedColors = packed;
   }

   @Override
   public int getForeIndex() {
      return this.decodeColor(0);
   }

   @Override
   public int getForeIndex(int level) {
      // Levels of 7 or more reuse level 6, so level 9 reads the fore slot at shift 26.
      return this.decodeColor((level < 7?level:6) * 4 + 2);
   }

   @Override
   public int getBackIndex(int level) {
      return this.decodeColor((level < 7?level:6) * 4 + 4);
   }

   // Stores 32 as 1, 96 as 2 and anything else as 0 in the two bits at the given shift.
   private static int encodeColor(int color, int shift, int packed) {
      switch(color) {
      case 32:
         packed |= 1 << shift;
         break;
      case 96:
         packed |= 2 << shift;
      }

      return packed;
   }

   private int decodeColor(int shift) {
      byte color;
      switch((this.packedColors & 3 << shift) >> shift) {
      case 0:
         color = 64;
         break;
      case 2:
         color = 96;
         break;
      default:
         color = 32;
      }

      return color;
   }
}
