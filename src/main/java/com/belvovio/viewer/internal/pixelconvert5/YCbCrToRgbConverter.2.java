/*
 * Converts three-byte YCbCr pixels into three-byte RGB, computing each channel with the static
 * YCbCrColor methods. The constructor takes the clamp table from JpegDecoder into workspace and
 * fills four 256-entry chroma tables in 16.16 fixed point.
 */
package com.belvovio.viewer.internal.pixelconvert5;

import com.belvovio.viewer.internal.c.a.n.internal.core.PixelFormat2;
import com.belvovio.viewer.internal.c.a.n.internal.core.Rectangle2;
import com.belvovio.viewer.internal.c.a.n.internal.jpeg.DataSegment;
import com.belvovio.viewer.internal.c.a.n.internal.jpeg2.BitMath;
import com.belvovio.viewer.internal.jpeg.encoder3.JpegDecoder;

public class YCbCrToRgbConverter extends PixelConverter {
   /**
    * Assigned once in the constructor from JpegDecoder.getClampTable.
    */
   private final DataSegment workspace;
   /**
    * Each table is indexed by an unsigned chroma byte and filled by buildTables.
    */
   private int[] cbBlueTable;
   private int[] cbGreenTable;
   private int[] crGreenTable;
   private int[] crRedTable;

   public YCbCrToRgbConverter(int width, int height, int stride, PixelFormat2 sourceFormat, Rectangle2 bounds, PixelFormat2 targetFormat, int targetStride) {
      super(width, height, stride, sourceFormat, bounds.duplicate(), targetFormat, targetStride);
      this.workspace = JpegDecoder.getClampTable();
      this.buildTables();
   }

   /**
    * Converts width pixels of each of height rows; rows start srcLineSize and targetStride bytes
    * apart.
    */
   @Override
   protected void convertRows(byte[] source, int sourceOffset, int sourceStride, int width, int height, byte[] target, int targetOffset, int targetStride) {
      this.workspace.getLength();
      this.workspace.getData();

      for (int row = 0; row < height; row++) {
         int targetIndex = targetOffset + targetStride * row;
         // Source rows start srcLineSize bytes apart instead of sourceStride; sourceIndex advances
         // 3 bytes, one pixel, per column.
         for (int x = 0, sourceIndex = sourceOffset + srcLineSize * row; x < width; x++, sourceIndex += 3) {
            byte y = source[sourceIndex];
            byte cb = source[sourceIndex + 1];
            byte cr = source[sourceIndex + 2];
            // Red is written first, giving R, G, B byte order; this is the reverse of the BGR
            // variant.
            target[targetIndex++] = YCbCrColor.ycbcrToRed(y, cb, cr);
            target[targetIndex++] = YCbCrColor.ycbcrToGreen(y, cb, cr);
            target[targetIndex++] = YCbCrColor.ycbcrToBlue(y, cb, cr);
         }
      }
   }

   /**
    * Rounds to 16.16 fixed point: 0.71414 gives 46801.879 + 0.5, truncated to 46802.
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
      // offset equals index minus 128, mapping each stored chroma byte to its signed distance from
      // 128.
      for (offset = -128; index < 255; offset++) {
         // Adding 32768 rounds before the 16-bit shift: cbBlueTable at index 228, offset 100, is
         // (11613000 + 32768) >> 16 = 177.
         this.crRedTable[index] = BitMath.shiftRight(toFixed16(1.402) * offset + 32768, 16);
         this.cbBlueTable[index] = BitMath.shiftRight(toFixed16(1.772) * offset + 32768, 16);
         // Green terms remain unshifted 16.16 products: crGreenTable at offset 100 is -4680200,
         // and only cbGreenTable adds the 32768 rounding half.
         this.crGreenTable[index] = -toFixed16(0.71414) * offset;
         this.cbGreenTable[index] = -toFixed16(0.34414) * offset + 32768;
         index++;
      }
   }
}
