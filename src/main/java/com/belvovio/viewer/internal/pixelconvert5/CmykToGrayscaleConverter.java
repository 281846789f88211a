/*
 * Converts rows of 4-byte CMYK pixels into one gray byte per pixel, using the same ink-to-RGB step
 * and luminance weights as the gray-plus-alpha variant but writing no alpha.
 */
package com.belvovio.viewer.internal.pixelconvert5;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.MathUtils;
import com.belvovio.viewer.internal.c.a.n.internal.core.PixelFormat2;
import com.belvovio.viewer.internal.c.a.n.internal.core.Rectangle2;

public class CmykToGrayscaleConverter extends PixelConverter {
   public CmykToGrayscaleConverter(int width, int height, int stride, PixelFormat2 sourceFormat, Rectangle2 bounds, PixelFormat2 targetFormat, int targetStride) {
      super(width, height, stride, sourceFormat, bounds.duplicate(), targetFormat, targetStride);
   }

   @Override
   protected void convertRows(byte[] source, int sourceOffset, int sourceStride, int width, int height, byte[] target, int targetOffset, int targetStride) {
      for (int row = 0; row < height; row++) {
         // Rows advance by the srcLineSize field, not by the sourceStride argument, while target
         // rows advance by targetStride.
         int rowStart = sourceOffset + this.srcLineSize * row;
         int targetIndex = row * targetStride + targetOffset;
         int sourceIndex = rowStart;

         for (int column = 0; column < width; column++) {
            // The ink amount is 1 minus byte/255, so a stored byte of 0 means full ink and 255
            // means none; red, green and blue each scale by the black byte.
            double cyan = 1.0 - (source[sourceIndex++] & 255) / 255.0;
            double magenta = 1.0 - (source[sourceIndex++] & 255) / 255.0;
            double yellow = 1.0 - (source[sourceIndex++] & 255) / 255.0;
            double black = 1.0 - (source[sourceIndex++] & 255) / 255.0;
            // Clamping keeps each channel within 0..255 before weighting; bytes (0, 0, 0, 255)
            // give red, green and blue 0 and gray 0.
            double red = MathUtils.maxDouble(0.0, MathUtils.minDouble(255.0, 255.0 * (1.0 - cyan) * (1.0 - black)));
            double green = MathUtils.maxDouble(0.0, MathUtils.minDouble(255.0, 255.0 * (1.0 - magenta) * (1.0 - black)));
            double blue = MathUtils.maxDouble(0.0, MathUtils.minDouble(255.0, 255.0 * (1.0 - yellow) * (1.0 - black)));
            // Truncation drops the fraction, so a weighted sum of 127.9 stores 127.
            target[targetIndex++] = (byte)(int)(0.2126 * red + 0.7152 * green + 0.0722 * blue);
         }
      }
   }
}
