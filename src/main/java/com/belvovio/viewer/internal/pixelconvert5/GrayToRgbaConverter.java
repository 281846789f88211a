/*
 * Expands one-byte gray pixels into four-byte RGBA by copying the gray value into red, green and
 * blue and adding an opaque alpha byte.
 */
package com.belvovio.viewer.internal.pixelconvert5;

import com.belvovio.viewer.internal.c.a.n.internal.core.PixelFormat2;
import com.belvovio.viewer.internal.c.a.n.internal.core.Rectangle2;

public class GrayToRgbaConverter extends PixelConverter {
   public GrayToRgbaConverter(int width, int height, int stride, PixelFormat2 sourceFormat, Rectangle2 bounds, PixelFormat2 targetFormat, int targetStride) {
      super(width, height, stride, sourceFormat, bounds.duplicate(), targetFormat, targetStride);
   }

   @Override
   protected void convertRows(byte[] source, int sourceOffset, int sourceStride, int width, int height, byte[] target, int targetOffset, int targetStride) {
      for (int row = 0; row < height; row++) {
         int rowStart = sourceOffset + this.srcLineSize * row;
         int targetIndex = row * targetStride + targetOffset;

         for (int column = 0; column < width; column++) {
            // Gray input is one byte per pixel, so the column is the byte offset within the row;
            // rows start srcLineSize bytes apart.
            byte gray = source[column + rowStart];
            target[targetIndex++] = gray;
            target[targetIndex++] = gray;
            target[targetIndex++] = gray;
            // -1 is byte 0xFF, alpha 255.
            target[targetIndex++] = -1;
         }
      }
   }
}
