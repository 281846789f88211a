package com.belvovio.viewer.internal.pixelconvert5;

import com.belvovio.viewer.internal.c.a.n.internal.core.PixelFormat2;
import com.belvovio.viewer.internal.c.a.n.internal.core.Rectangle2;

public class GrayToYCbCrConverter extends PixelConverter {
   public GrayToYCbCrConverter(int width, int height, int stride, PixelFormat2 sourceFormat, Rectangle2 bounds, PixelFormat2 targetFormat, int targetStride) {
      super(width, height, stride, sourceFormat, bounds.duplicate(), targetFormat, targetStride);
   }

   /**
    * Converts every byte of source regardless of offsets, width and height. The target needs at
    * least 3 × source.length bytes.
    */
   @Override
   protected void convertRows(byte[] source, int sourceOffset, int sourceStride, int width, int height, byte[] target, int targetOffset, int targetStride) {
      int targetIndex = 0;

      for (int sourceIndex = 0; sourceIndex < source.length; sourceIndex++) {
         target[targetIndex++] = source[sourceIndex];
         // -128 is 0x80, the neutral chroma, so every pixel stays gray.
         target[targetIndex++] = -128;
         target[targetIndex++] = -128;
      }
   }
}
