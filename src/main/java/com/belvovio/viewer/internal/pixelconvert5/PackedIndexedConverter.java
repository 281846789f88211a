/*
 * Maps three-byte YCbCr pixels to palette indices and packs several indices into each output byte.
 * Each pixel is turned into opaque ARGB by YCbCrColor and looked up in the palette. An index above
 * maxIndex is replaced by defaultIndex, and the result is shifted into pendingByte, which is
 * written when full or when the row ends. The constructor also fills four fixed-point chroma
 * tables.
 */
package com.belvovio.viewer.internal.pixelconvert5;

import com.belvovio.viewer.internal.shaded.ported.imaging.internal.pipeline.ColorTable;
import com.belvovio.viewer.internal.c.a.n.internal.core.PixelFormat2;
import com.belvovio.viewer.internal.c.a.n.internal.core.Rectangle2;
import com.belvovio.viewer.internal.c.a.n.internal.jpeg.DataSegment;
import com.belvovio.viewer.internal.c.a.n.internal.jpeg2.BitMath;
import com.belvovio.viewer.internal.jpeg.encoder3.JpegDecoder;

public class PackedIndexedConverter extends PaletteConverter {
   private final DataSegment workspace;
   private int[] cbBlueTable;
   private int[] cbGreenTable;
   private int[] crGreenTable;
   private int[] crRedTable;
   /**
    * Collects indices between writes. It is cleared after every write, and every row ends with a
    * write, so a row never begins with bits left from the previous one.
    */
   private byte pendingByte;

   public PackedIndexedConverter(int width, int height, int stride, PixelFormat2 sourceFormat, Rectangle2 bounds, PixelFormat2 targetFormat, int targetStride, ColorTable colorTable, int flags) {
      super(width, height, stride, sourceFormat, bounds.duplicate(), targetFormat, targetStride, colorTable, flags);
      this.workspace = JpegDecoder.getClampTable();
      this.buildTables();
   }

   @Override
   protected void convertRow(byte[] source, int sourceOffset, int sourceStride, int width, int height, byte[] target, int targetOffset, int targetStride, int startShift) {
      for (int row = 0; row < height; row++) {
         int rowStart = sourceOffset + this.srcLineSize * row;
         int targetIndex = row * targetStride + targetOffset;
         // startShift sets the bit position of the row's first index; each byte after the first
         // restarts at resetShift.
         int shift = startShift;
         this.workspace.getLength();
         this.workspace.getData();
         int sourceIndex = rowStart;

         for (int column = 0; column < width; column++) {
            byte y = source[sourceIndex++];
            byte cb = source[sourceIndex++];
            byte cr = source[sourceIndex++];
            // Alpha is forced to 255, so only opaque palette colors can match.
            int argb = 255 << 24
                  | (YCbCrColor.ycbcrToRed(y, cb, cr) & 255) << 16
                  | (YCbCrColor.ycbcrToGreen(y, cb, cr) & 255) << 8
                  | YCbCrColor.ycbcrToBlue(y, cb, cr) & 255;
            int index = this.palette.get(argb);
            // Lookups that land above maxIndex fall back to defaultIndex.
            if (index > this.maxIndex) {
               index = this.defaultIndex;
            }

            // several palette indices are packed into one output byte
            this.pendingByte = (byte)((this.pendingByte & 255) | (byte)(index << shift) & 255);
            // With destBitsPerPixel 4 and both startShift and resetShift at 4, index 9 goes into
            // the high nibble and shift drops to 0. Index 3 then fills the low nibble, shift drops
            // to -4, and byte 0x93 is written.
            shift -= this.destBitsPerPixel;
            // On the last column a partly filled byte is still written, with its unused low bits
            // left at 0.
            if (shift < 0 || column + 1 == width) {
               shift = this.resetShift;
               target[targetIndex++] = this.pendingByte;
               this.pendingByte = 0;
            }
         }
      }
   }

   /**
    * Scales to 16.16 fixed point, rounded to nearest: 1.402 gives 91881 and 1.772 gives 116130.
    */
   private static int toFixed16(double value) {
      return (int)(value * 65536.0 + 0.5);
   }

   private void buildTables() {
      this.crRedTable = new int[256];
      this.cbBlueTable = new int[256];
      this.crGreenTable = new int[256];
      this.cbGreenTable = new int[256];
      int index = 0;

      int offset;
      // offset always equals index minus 128, so an entry holds the value for that chroma byte's
      // signed distance from 128.
      for (offset = -128; index < 255; offset++) {
         // Adding 32768, half of 1<<16, before the 16-bit shift rounds the product: index 228,
         // with offset 100, gives (9188100 + 32768) >> 16 = 140, close to 1.402*100.
         this.crRedTable[index] = BitMath.shiftRight(toFixed16(1.402) * offset + 32768, 16);
         this.cbBlueTable[index] = BitMath.shiftRight(toFixed16(1.772) * offset + 32768, 16);
         // The green terms stay unshifted in 16.16 form, and only cbGreenTable carries the 32768
         // rounding half.
         this.crGreenTable[index] = -toFixed16(0.71414) * offset;
         this.cbGreenTable[index] = -toFixed16(0.34414) * offset + 32768;
         index++;
      }
   }
}
