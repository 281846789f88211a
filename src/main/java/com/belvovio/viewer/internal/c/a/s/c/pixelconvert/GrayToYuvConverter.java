package com.belvovio.viewer.internal.c.a.s.c.pixelconvert;

/**
 * Gives every gray byte neutral chroma (-128 is 0x80, the midpoint 128). Each output row holds
 * three bytes per input pixel.
 */
public class GrayToYuvConverter extends ColorConverter2 {
   @Override
   protected void convertLine(byte[] pixels, int bufferOffset, int x, int lineSize, int width, byte[] output, int y, int destLineSize) {
      // In the order convertLine is called, lineSize is the pixel count of a row and width the
      // row count. Rows start srcLineSize and destLineSize bytes apart.
      for(int row = 0; row < width; ++row) {
         int i = bufferOffset + this.srcLineSize * row;
         int outOffset = y + row * destLineSize;

         for(int col = 0; col < lineSize; ++col, ++i) {
            byte gray = pixels[i];
            output[outOffset++] = gray;
            byte lastNibble = -128;
            output[outOffset++] = lastNibble;
            output[outOffset++] = lastNibble;
         }
      }

   }
}
