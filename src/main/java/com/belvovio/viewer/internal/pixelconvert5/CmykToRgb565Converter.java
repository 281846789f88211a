/*
 * Converts 4-byte CMYK pixels into 16-bit packed RGB written low byte first. The CMYK-to-RGB step
 * matches the gray converters, and each 8-bit channel is then rounded to 5 bits.
 */
package com.belvovio.viewer.internal.pixelconvert5;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.MathUtils;
import com.belvovio.viewer.internal.c.a.n.internal.core.PixelFormat2;
import com.belvovio.viewer.internal.c.a.n.internal.core.Rectangle2;

public class CmykToRgb565Converter extends PixelConverter {
   public CmykToRgb565Converter(int width, int height, int stride, PixelFormat2 sourceFormat, Rectangle2 bounds, PixelFormat2 targetFormat, int targetStride) {
      super(width, height, stride, sourceFormat, bounds.duplicate(), targetFormat, targetStride);
   }

   @Override
   protected void convertRows(byte[] source, int sourceOffset, int sourceStride, int width, int height, byte[] target, int targetOffset, int targetStride) {
      for (int row = 0; row < height; row++) {
         int rowStart = sourceOffset + this.srcLineSize * row;
         int targetIndex = row * targetStride + targetOffset;

         for (int column = 0; column < width; column++) {
            // The source index is recomputed from the column at 4 bytes per pixel, so the black
            // read below does not need to advance it.
            int sourceIndex = column * 4 + rowStart;
            double cyan = 1.0 - (source[sourceIndex++] & 255) / 255.0;
            double magenta = 1.0 - (source[sourceIndex++] & 255) / 255.0;
            double yellow = 1.0 - (source[sourceIndex++] & 255) / 255.0;
            double black = 1.0 - (source[sourceIndex] & 255) / 255.0;
            // Clamped values are truncated before the byte cast, so 254.9 becomes 254; the & 255
            // below reads the bytes back as unsigned.
            byte red = (byte)(int)MathUtils.maxDouble(0.0, MathUtils.minDouble(255.0, 255.0 * (1.0 - cyan) * (1.0 - black)));
            byte green = (byte)(int)MathUtils.maxDouble(0.0, MathUtils.minDouble(255.0, 255.0 * (1.0 - magenta) * (1.0 - black)));
            byte blue = (byte)(int)MathUtils.maxDouble(0.0, MathUtils.minDouble(255.0, 255.0 * (1.0 - yellow) * (1.0 - black)));
            // each channel is scaled from 8 to 5 bits (255 / 31)
            int packed = 31 & (int)((blue & 255) / 8.225806451612904 + 0.5)
                  | (31 & (int)((green & 255) / 8.225806451612904 + 0.5)) << 5
                  | (31 & (int)((red & 255) / 8.225806451612904 + 0.5)) << 10;
            // Blue fills bits 0-4, green bits 5-9 and red bits 10-14, leaving bit 15 at 0; red
            // 255, green 0, blue 0 packs to 31<<10 = 0x7C00 and is written as 0x00, then 0x7C.
            target[targetIndex++] = (byte)(packed & 255);
            target[targetIndex++] = (byte)((packed & 0xff00) >> 8);
         }
      }
   }
}
