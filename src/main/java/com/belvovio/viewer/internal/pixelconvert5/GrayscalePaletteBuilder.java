/*
 * Builds a 256-entry table that maps every possible source byte of packed palette indices directly
 * to gray RGB output. PaletteConverter2 supplies the bit-layout fields; the colors array supplies
 * the palette. For each index packed in a byte, the entry holds three equal luminance bytes.
 */
package com.belvovio.viewer.internal.pixelconvert5;

import com.belvovio.viewer.internal.shaded.ported.imaging.internal.pipeline.ColorTable;
import com.belvovio.viewer.internal.c.a.n.internal.core.PixelFormat2;
import com.belvovio.viewer.internal.c.a.n.internal.core.Rectangle2;

class GrayscalePaletteBuilder extends PaletteConverter2 {
   public GrayscalePaletteBuilder(int width, int height, int stride, PixelFormat2 sourceFormat, Rectangle2 bounds, PixelFormat2 targetFormat, int targetStride, ColorTable colorTable) {
      super(width, height, stride, sourceFormat, bounds.duplicate(), targetFormat, targetStride, colorTable);
   }

   @Override
   protected byte[][] buildLookup(int[] colors) {
      byte[][] lookup = new byte[256][];
      int length = this.bytesPerRow * this.samplesPerByte;

      for (int value = 0; value < 256; value++) {
         lookup[value] = new byte[length];
         int position = 0;

         for (int sample = 0; sample < this.samplesPerByte; sample++) {
            // Samples are read from the high bits down; with srcBitsPerPixel 2, samplesPerByte 4
            // and indexMask 3, the shifts are 6, 4, 2, 0, and byte 0xE4 yields indices 3, 2, 1, 0.
            int shift = 8 - (sample + 1) * this.srcBitsPerPixel;
            // Bits 16-23 of the palette color are taken as red, bits 8-15 as green and bits 0-7 as
            // blue in the weighting below.
            int color = colors[value >> shift & this.indexMask];
            // luminance of the palette entry's RGB channels
            byte gray = (byte)(int)(0.2126 * ((byte)(color >> 16 & 255) & 255)
                  + 0.7152 * ((byte)(color >> 8 & 255) & 255)
                  + 0.0722 * ((byte)(color & 255) & 255));
            // The same gray byte fills three consecutive positions, one per output channel.
            lookup[value][position++] = gray;
            lookup[value][position++] = gray;
            lookup[value][position++] = gray;
         }
      }

      return lookup;
   }
}
