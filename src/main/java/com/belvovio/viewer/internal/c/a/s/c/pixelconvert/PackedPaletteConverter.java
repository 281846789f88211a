/*
 * Converts YCbCr pixels to RGB through the inherited cache table and chroma offset tables. It then
 * finds each color's index in the destination palette and packs the indices into output bytes,
 * highest bits first. Both conversion paths use the palette, maxIndex and startShift set in
 * onInitialized, which requires a destination palette when outBitsPerSample is 8 or less. packRow
 * keeps the partly filled byte in the currentByte field, while convertPlanarRows starts from that
 * field's value and then works on a local copy.
 */
package com.belvovio.viewer.internal.c.a.s.c.pixelconvert;

import com.belvovio.viewer.internal.core.base.shared.exceptions.ArgumentNullException3;
import com.belvovio.viewer.internal.core.base.shared.imaging.bits.BitOps;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.drawing8.IntRect;
import com.belvovio.viewer.internal.imaging.raster3.CachedPalette;
import com.belvovio.viewer.internal.core.base.shared.system.math.MathUtils;

public class PackedPaletteConverter extends YCbCrConverter {
   private CachedPalette palette;
   private int maxIndex;
   /**
    * Shift used for the first sample of every byte after a row's first byte. It equals 8 -
    * outBitsPerSample, for example 4 for 4-bit output.
    */
   private int startShift;
   private byte currentByte;

   @Override
   protected void convertLine(byte[] pixels, int bufferOffset, int x, int lineSize, int width, byte[] output, int y, int destLineSize) {
      // The first shift depends on where x falls within its byte. With pixelsPerByte 2,
      // outBitsPerSample 4 and x / inBitsPerSample even, it is (2 - 0 - 1) * 4 = 4, which is the
      // high nibble.
      packRow(pixels, bufferOffset, x, lineSize, width, output, y, destLineSize, (this.pixelsPerByte - x / this.inBitsPerSample % this.pixelsPerByte - 1) * this.outBitsPerSample);
   }

   // Converts YCbCr pixels to palette indices and packs them into bytes, highest bits first.
   protected final void packRow(byte[] pixels, int bufferOffset, int x, int lineSize, int width, byte[] output, int y, int destLineSize, final int bitPos) {
      for(int jy = 0; jy < width; ++jy) {
         int inOffset = bufferOffset + this.srcLineSize * jy;
         int outOffset = jy * destLineSize + y;
         int bitOffset = bitPos;
         int k = this.cacheEntry.getOffset();
         byte[] colorTable = this.cacheEntry.getTable();
         int srcOffset = inOffset;

         for(int i = 0; i < lineSize; ++i) {
            byte y1 = pixels[srcOffset++];
            byte cb = pixels[srcOffset++];
            byte cr = pixels[srcOffset++];
            // Each channel reads the cache table at its offset plus the unsigned Y plus a chroma
            // term. The green term is the sum of two table entries shifted right by 16, and alpha
            // is fixed at 0xFF.
            int color = 0xff000000
                  | (colorTable[k + (y1 & 255) + this.crToRed[cr & 255]] & 255) << 16
                  | (colorTable[k + (y1 & 255) + BitOps.shiftRight(this.cbToGreen[cb & 255] + this.crToGreen[cr & 255], 16)] & 255) << 8
                  | colorTable[k + (y1 & 255) + this.cbToBlue[cb & 255]] & 255;
            int index = this.palette.findColorIndex(color);
            // Indices above maxIndex would not fit in outBitsPerSample bits, so they are replaced
            // with fallbackIndex.
            if (index > this.maxIndex) {
               index = this.fallbackIndex;
            }

            this.currentByte = (byte)(this.currentByte & 255 | (byte)(index << bitOffset) & 255);
            bitOffset -= this.outBitsPerSample;
            // Example with 4-bit output, starting at shift 4 with an empty byte: index 5 gives
            // 0x50 and the shift becomes 0. Index 3 then gives 0x53 and the shift becomes -4, so
            // the byte is written and the next byte starts at startShift. The last pixel of a row
            // also writes its byte, even if the byte is only half filled.
            if (bitOffset < 0 || i + 1 == lineSize) {
               bitOffset = this.startShift;
               output[outOffset++] = this.currentByte;
               this.currentByte = 0;
            }
         }
      }

   }

   @Override
   protected void convertPlanarRows(IntRect rect, byte[][] pixel, int bufferOffset, int x, int lineSize, int width, byte[] output, int y, int destLineSize, int destOffset) {
      int bitPos = (this.pixelsPerByte - x / this.inBitsPerSample % this.pixelsPerByte - 1) * this.outBitsPerSample;
      // Within a row, srcIndex steps through the rect's columns. Adding destOffset minus the rect
      // width then moves it to the same column one row down; for example, stride 100 and width 40
      // skip 60.
      int rowSkip = destOffset - rect.getWidth();
      int srcIndex = bufferOffset + rect.getLeft();
      int destX = this.cacheEntry.getOffset();
      byte[] colorTable = this.cacheEntry.getTable();
      byte[] yPlane = pixel[0];
      byte[] cbPlane = pixel[1];
      byte[] crPlane = pixel[2];
      int bufferY = 0;
      int maxIndex = this.maxIndex;
      int fallbackIndex = this.fallbackIndex;
      int bitsPerSample = this.outBitsPerSample;
      byte currentByte = this.currentByte;
      int startShift = this.startShift;

      for(int posY = 0; posY < rect.getHeight(); ++posY) {
         int nextShiftCount = bitPos;

         for(int posX = rect.getLeft(); posX < rect.getRight(); ++srcIndex) {
            byte y2 = yPlane[srcIndex];
            byte cb = cbPlane[srcIndex];
            byte cr = crPlane[srcIndex];
            int k = destX + (y2 & 255);
            int color = 0xff000000
                  | (colorTable[k + this.crToRed[cr & 255]] & 255) << 16
                  | (colorTable[k + (this.cbToGreen[cb & 255] + this.crToGreen[cr & 255] >> 16)] & 255) << 8
                  | colorTable[k + this.cbToBlue[cb & 255]] & 255;
            int index = this.palette.findColorIndex(color);
            if (index > maxIndex) {
               index = fallbackIndex;
            }

            currentByte |= (byte)((index & 255) << nextShiftCount);
            nextShiftCount -= bitsPerSample;
            if (nextShiftCount < 0 || posX + 1 == lineSize) {
               nextShiftCount = startShift;
               output[bufferY++] = currentByte;
               currentByte = 0;
            }
            ++posX;
         }

         srcIndex += rowSkip;
      }

   }

   @Override
   protected void onInitialized() {
      super.onInitialized();
      if (this.outBitsPerSample <= 8 && this.destPalette == null) {
         throw new ArgumentNullException3("DestinationColorPalette");
      } else {
         this.palette = new CachedPalette(this.destPalette);
         // This is 2 raised to outBitsPerSample, less one: 4-bit output gives 15 and 8-bit output
         // gives 255.
         this.maxIndex = TypeUtil.toInt(MathUtils.pow(2.0D, (double)this.outBitsPerSample), 14) - 1;
         this.startShift = 8 - this.outBitsPerSample;
      }
   }
}
