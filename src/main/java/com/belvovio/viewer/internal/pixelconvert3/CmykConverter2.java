/*
 * Turns YCbCr pixels into four output bytes each, going through RGB and a cyan, magenta, yellow
 * and black split. The interleaved path reads three-byte pixels and computes RGB with
 * floating-point coefficients. The planar path reads three separate planes inside a rectangle and
 * gets RGB from the inherited fixed-point tables and colorLookup's table. Both paths then invert
 * RGB into cyan, magenta and yellow, take black as their minimum and remove black from each. They
 * write 255·(1−pure)·(1−black) for the first three bytes and 255·(1−black) for the fourth, each
 * clamped to 0..255.
 */
package com.belvovio.viewer.internal.pixelconvert3;

import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

public class CmykConverter2 extends YccConverterBase {
   @Override
   protected void convertLine(byte[] buffer, int offset1, int offset2, int pixelCount, int lineCount, byte[] decodedPixels, int offset3, int offset4) {
      // Each of lineCount rows is read three bytes per pixel from offset1, srcLineSize bytes
      // apart, and written from offset3, offset4 bytes apart.
      for(int row = 0; row < lineCount; row++)
      for(int outIndex = offset3 + row * offset4, srcIndex = offset1 + row * this.srcLineSize,
            end = srcIndex + pixelCount * 3; srcIndex < end; srcIndex += 3) {
         short luma = (short)(buffer[srcIndex] & 255);
         short cb = (short)(buffer[srcIndex + 1] & 255);
         short cr = (short)(buffer[srcIndex + 2] & 255);
         // These are the JFIF YCbCr-to-RGB coefficients, and nothing clamps the results, so luma
         // 255 with cr 255 gives red of about 433 and cyan of about −0.7.
         float red = (float)(luma + 1.402 * (cr - 128));
         float green = (float)(luma - 0.34414 * (cb - 128) - 0.71414 * (cr - 128));
         float blue = (float)(luma + 1.772 * (cb - 128));
         float cyan = 1.0F - red / 255.0F;
         float magenta = 1.0F - green / 255.0F;
         float yellow = 1.0F - blue / 255.0F;
         // Black is the smallest inverted channel, capped at 1. Algebraically (1−pure)·(1−black)
         // equals 1−channel, so the first three output bytes come back to the clamped red, green
         // and blue, and the fourth is the clamped largest of them.
         float black = MathOps.min(MathOps.min(MathOps.min(1.0F, cyan), magenta), yellow);
         float pureCyan;
         float pureMagenta;
         float pureYellow;
         // RGB 0,0,0 gives cyan, magenta, yellow and black all 1, where the divisions below would
         // divide by about zero, so the pure values are set to 0 instead.
         if (MathOps.abs(black - 1.0F) < 0.001D) {
            pureCyan = 0.0F;
            pureMagenta = 0.0F;
            pureYellow = 0.0F;
         } else {
            // For RGB 128,128,64, cyan and magenta are 0.498 and yellow is 0.749, so black is
            // 0.498 and pureYellow is (0.749−0.498)/0.502 = 0.5, which gives a third byte of 64.
            pureCyan = (cyan - black) / (1.0F - black);
            pureMagenta = (magenta - black) / (1.0F - black);
            pureYellow = (yellow - black) / (1.0F - black);
         }

         decodedPixels[outIndex++] = TypeHelper.convertToByte(Float.valueOf(MathOps.max(0.0F, MathOps.min(255.0F, 255.0F * (1.0F - pureCyan) * (1.0F - black)))), 13);
         decodedPixels[outIndex++] = TypeHelper.convertToByte(Float.valueOf(MathOps.max(0.0F, MathOps.min(255.0F, 255.0F * (1.0F - pureMagenta) * (1.0F - black)))), 13);
         decodedPixels[outIndex++] = TypeHelper.convertToByte(Float.valueOf(MathOps.max(0.0F, MathOps.min(255.0F, 255.0F * (1.0F - pureYellow) * (1.0F - black)))), 13);
         decodedPixels[outIndex++] = TypeHelper.convertToByte(Float.valueOf(MathOps.max(0.0F, MathOps.min(255.0F, 255.0F * (1.0F - black)))), 13);
      }

   }

   /**
    * Source rows in the planes are offset5 bytes apart, and srcIndex starts at the rectangle's
    * top-left. lineGap moves from the rectangle's right edge to the left edge of the next row, so
    * offset5 1000 and width 640 give a gap of 360.
    */
   @Override
   protected void convertPlanarLine(Rectangle2 rectangle, byte[][] components, int offset1, int offset2, int offset3, int lineCount, byte[] decodedPixels, int offset4, int pixelCount, int offset5) {
      int outIndex = offset4;
      int lineGap = offset5 - rectangle.getWidth();
      int left = rectangle.getLeft();
      int srcIndex = offset1 + left + rectangle.getTop() * offset5;
      int tableOffset = this.colorLookup.getTableOffset();
      byte[] rangeTable = this.colorLookup.getTable();
      byte[] lumaPlane = components[0];
      byte[] cbPlane = components[1];
      byte[] crPlane = components[2];
      int height = rectangle.getHeight();
      int right = rectangle.getRight();

      // The row count comes from the rectangle height, not from lineCount. Output rows start at
      // offset4 and are pixelCount bytes apart.
      for(int line = 0; line < height; ++line) {
         outIndex = offset4 + line * pixelCount;
         for(int x = left; x < right; ++x) {
            byte luma = lumaPlane[srcIndex];
            byte cb = cbPlane[srcIndex];
            byte cr = crPlane[srcIndex];
            // luma plus tableOffset is the shared base index, and each channel adds its
            // chroma-derived offset to it. Green adds the two green table terms before the right
            // shift by 16.
            int base = (luma & 255) + tableOffset;
            byte red = rangeTable[base + this.crToRed[cr & 255]];
            byte green = rangeTable[base + (this.cbToGreen[cb & 255] + this.crToGreen[cr & 255] >> 16)];
            byte blue = rangeTable[base + this.cbToBlue[cb & 255]];
            // The table bytes are read unsigned, so RGB lies in 0..255 here and cyan, magenta and
            // yellow stay within 0..1.
            float redValue = (float)(red & 255);
            float greenValue = (float)(green & 255);
            float blueValue = (float)(blue & 255);
            float cyan = 1.0F - redValue / 255.0F;
            float magenta = 1.0F - greenValue / 255.0F;
            float yellow = 1.0F - blueValue / 255.0F;
            float black = MathOps.min(MathOps.min(MathOps.min(1.0F, cyan), magenta), yellow);
            float pureYellow;
            float pureCyan;
            float pureMagenta;
            if (MathOps.abs(black - 1.0F) < 0.001D) {
               pureCyan = 0.0F;
               pureMagenta = 0.0F;
               pureYellow = 0.0F;
            } else {
               pureCyan = (cyan - black) / (1.0F - black);
               pureMagenta = (magenta - black) / (1.0F - black);
               pureYellow = (yellow - black) / (1.0F - black);
            }

            decodedPixels[outIndex++] = TypeHelper.toByte(MathOps.max(0.0F, MathOps.min(255.0F, 255.0F * (1.0F - pureCyan) * (1.0F - black))));
            decodedPixels[outIndex++] = TypeHelper.toByte(MathOps.max(0.0F, MathOps.min(255.0F, 255.0F * (1.0F - pureMagenta) * (1.0F - black))));
            decodedPixels[outIndex++] = TypeHelper.toByte(MathOps.max(0.0F, MathOps.min(255.0F, 255.0F * (1.0F - pureYellow) * (1.0F - black))));
            decodedPixels[outIndex++] = TypeHelper.toByte(MathOps.max(0.0F, MathOps.min(255.0F, 255.0F * (1.0F - black))));
            ++srcIndex;
         }

         // srcIndex already moved one step per pixel across the row, so only the gap remains to
         // reach the next row.
         srcIndex += lineGap;
      }

   }
}
