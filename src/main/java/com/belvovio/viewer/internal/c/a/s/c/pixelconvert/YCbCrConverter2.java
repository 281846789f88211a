/*
 * Turns interleaved Y, Cb, Cr bytes into clamped red, green, blue bytes through an integer table
 * built from the three luma weights. The constructor builds this table, so any weights a subclass
 * assigns in its own initializers or constructor are set only after the table exists.
 */
package com.belvovio.viewer.internal.c.a.s.c.pixelconvert;

import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

public class YCbCrConverter2 extends YCbCrConverter {
   protected double redWeight = 0.299D;
   protected double greenWeight = 0.587D;
   protected double blueWeight = 0.114D;
   protected int[] lookupTable;

   public YCbCrConverter2() {
      initTable();
   }

   // 16.16 fixed-point tables: three Y rows, then Cr->R, Cb->G, Cr->G and Cb->B.
   private void initTable() {
      double crToRedFactor = 2.0D - 2.0D * this.redWeight;
      // With weights 0.299, 0.587 and 0.114, the factors are 1.402 (Cr to red), 0.34414 (Cb to
      // green), 0.71414 (Cr to green) and 1.772 (Cb to blue).
      double cbToGreenFactor = this.blueWeight * (2.0D - 2.0D * this.blueWeight) / this.greenWeight;
      double crToGreenFactor = this.redWeight * (2.0D - 2.0D * this.redWeight) / this.greenWeight;
      double cbToBlueFactor = 2.0D - 2.0D * this.blueWeight;
      this.lookupTable = new int[1792];

      for(int i = 0; i < 256; ++i) {
         this.lookupTable[i + 0] = 65536 * i;
         this.lookupTable[i + 256] = 65536 * i;
         this.lookupTable[i + 512] = 65536 * i;
         // Chroma rows are centered at 128, so a Cb or Cr of 128 adds nothing. The two green rows
         // are negated.
         this.lookupTable[i + 768] = toFixed(crToRedFactor) * (i - 128);
         this.lookupTable[i + 1024] = -toFixed(cbToGreenFactor) * (i - 128);
         this.lookupTable[i + 1280] = -toFixed(crToGreenFactor) * (i - 128);
         this.lookupTable[i + 1536] = toFixed(cbToBlueFactor) * (i - 128);
      }

   }

   private static int toFixed(double value) {
      // Scales by 65536 and adds 0.5 to round, so 1.402 becomes 91881.
      return TypeUtil.toInt(0.5D + value * 65536.0D, 14);
   }

   @Override
   protected void convertLine(byte[] pixels, int bufferOffset, int x, int lineSize, int width, byte[] output, int y, int destLineSize) {
      int count = 0;
      int maxValue = 255;

      for(int jy = 0; jy < width; ++jy) {
         int inOffset = bufferOffset + jy * this.srcLineSize;
         int outOffset = jy * destLineSize + y;

         for(int i = 0; i < lineSize; ++i) {
            byte yy = pixels[inOffset++];
            byte cb = pixels[inOffset++];
            byte cr = pixels[inOffset++];
            // The sums are formed before the shift by 16. Example: Y 128 and Cr 228 give 8388608 +
            // 9188100 = 17576708, which shifts to 268 and is then clamped to 255.
            int r = this.lookupTable[(yy & 255) + 0] + this.lookupTable[(cr & 255) + 768] >> 16;
            int g = this.lookupTable[(yy & 255) + 256] + this.lookupTable[(cb & 255) + 1024] + this.lookupTable[(cr & 255) + 1280] >> 16;
            int b = this.lookupTable[(yy & 255) + 512] + this.lookupTable[(cb & 255) + 1536] >> 16;
            if (r < 0) {
               r = 0;
            } else if (r > 255) {
               r = 255;
            }

            if (g < 0) {
               g = 0;
            } else if (g > 255) {
               g = 255;
            }

            if (b < 0) {
               b = 0;
            } else if (b > 255) {
               b = 255;
            }

            output[outOffset++] = (byte)r;
            output[outOffset++] = (byte)g;
            output[outOffset++] = (byte)b;
         }
      }

   }
}
