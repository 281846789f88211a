/*
 * Converts three-byte YCbCr pixels into 16-bit packed RGB written low byte first. YCbCrColor
 * produces 8-bit red, green and blue, and each is rounded down to 5 bits before packing. The
 * constructor takes JpegDecoder's clamp table and fills four chroma tables in 16.16 fixed point.
 */
package com.belvovio.viewer.internal.pixelconvert5;

import com.belvovio.viewer.internal.c.a.n.internal.core.PixelFormat2;
import com.belvovio.viewer.internal.c.a.n.internal.core.Rectangle2;
import com.belvovio.viewer.internal.c.a.n.internal.jpeg.DataSegment;
import com.belvovio.viewer.internal.c.a.n.internal.jpeg2.BitMath;
import com.belvovio.viewer.internal.jpeg.encoder3.JpegDecoder;

public class YCbCrToRgb565Converter extends PixelConverter {
   private final DataSegment workspace;
   /**
    * Four 256-entry tables indexed by an unsigned chroma byte, filled once by buildTables.
    */
   private int[] cbBlueTable;
   private int[] cbGreenTable;
   private int[] crGreenTable;
   private int[] crRedTable;

   public YCbCrToRgb565Converter(int width, int height, int stride, PixelFormat2 sourceFormat, Rectangle2 bounds, PixelFormat2 targetFormat, int targetStride) {
      super(width, height, stride, sourceFormat, bounds.duplicate(), targetFormat, targetStride);
      this.workspace = JpegDecoder.getClampTable();
      this.buildTables();
   }

   @Override
   protected void convertRows(byte[] source, int sourceOffset, int sourceStride, int width, int height, byte[] target, int targetOffset, int targetStride) {
      this.workspace.getLength();
      this.workspace.getData();

      for (int row = 0; row < height; row++) {
         // Rows advance by srcLineSize and targetStride; each pixel consumes 3 source bytes and
         // produces 2 target bytes.
         int rowStart = sourceOffset + this.srcLineSize * row;
         int targetIndex = row * targetStride + targetOffset;
         int sourceIndex = rowStart;

         for (int column = 0; column < width; column++) {
            byte y = source[sourceIndex++];
            byte cb = source[sourceIndex++];
            byte cr = source[sourceIndex++];
            // The channels come back as signed bytes, so the packing below masks them with 255 to
            // read them as 0..255.
            byte red = YCbCrColor.ycbcrToRed(y, cb, cr);
            byte green = YCbCrColor.ycbcrToGreen(y, cb, cr);
            byte blue = YCbCrColor.ycbcrToBlue(y, cb, cr);
            // each channel is scaled from 8 to 5 bits (255 / 31)
            int packed = 31 & (int)((blue & 255) / 8.225806451612904 + 0.5)
                  | (31 & (int)((green & 255) / 8.225806451612904 + 0.5)) << 5
                  | (31 & (int)((red & 255) / 8.225806451612904 + 0.5)) << 10;
            // Blue fills bits 0-4, green bits 5-9 and red bits 10-14, with bit 15 left at 0; green
            // 128 alone gives (int)(128/8.2258 + 0.5) = 16, packed 16<<5 = 0x200, written as 0x00
            // then 0x02.
            target[targetIndex++] = (byte)(packed & 255);
            // The high byte is masked before shifting, so it holds bits 8-15 of packed.
            target[targetIndex++] = (byte)((packed & 0xff00) >> 8);
         }
      }
   }

   /**
    * Rounds to 16.16 fixed point: 1.772 gives 116129.792 + 0.5, truncated to 116130.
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
      // offset tracks index minus 128, so every entry is keyed by a stored chroma byte.
      for (offset = -128; index < 255; offset++) {
         // The 32768 term rounds to nearest before the 16-bit shift: crRedTable at index 228,
         // offset 100, is (9188100 + 32768) >> 16 = 140.
         this.crRedTable[index] = BitMath.shiftRight(toFixed16(1.402) * offset + 32768, 16);
         this.cbBlueTable[index] = BitMath.shiftRight(toFixed16(1.772) * offset + 32768, 16);
         // Green tables hold unshifted 16.16 products, with the rounding half in cbGreenTable
         // only.
         this.crGreenTable[index] = -toFixed16(0.71414) * offset;
         this.cbGreenTable[index] = -toFixed16(0.34414) * offset + 32768;
         index++;
      }
   }
}
