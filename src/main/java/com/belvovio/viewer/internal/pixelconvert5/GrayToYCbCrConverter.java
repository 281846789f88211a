/*
 * Widens one-byte gray pixels into three-byte YCbCr, using the gray byte as Y and setting both
 * chroma bytes to their neutral midpoint.
 */
package com.belvovio.viewer.internal.pixelconvert5;

import com.belvovio.viewer.internal.c.a.n.internal.core.PixelFormat2;
import com.belvovio.viewer.internal.c.a.n.internal.core.Rectangle2;

public class GrayToYCbCrConverter extends PixelConverter {
   public GrayToYCbCrConverter(int width, int height, int stride, PixelFormat2 sourceFormat, Rectangle2 bounds, PixelFormat2 targetFormat, int targetStride) {
      super(width, height, stride, sourceFormat, bounds.duplicate(), targetFormat, targetStride);
   }

   /**
    * Converts width bytes of each of height rows; rows start srcLineSize and targetStride bytes
    * apart.
    */
   @Override
   protected void convertRows(byte[] source, int sourceOffset, int sourceStride, int width, int height, byte[] target, int targetOffset, int targetStride) {
      for (int row = 0; row < height; row++) {
         int sourceIndex = sourceOffset + srcLineSize * row;
         int targetIndex = targetOffset + targetStride * row;
         for (int x = 0; x < width; x++) {
            // Y is the gray byte unchanged, since gray input already carries luma only.
            target[targetIndex++] = source[sourceIndex++];
            // -128 is byte 0x80, or 128, the zero point of the offset Cb and Cr scale, so the
            // pixel carries no color.
            target[targetIndex++] = -128;
            target[targetIndex++] = -128;
         }
      }
   }
}
