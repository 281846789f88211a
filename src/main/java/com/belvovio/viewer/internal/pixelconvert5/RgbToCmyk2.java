/*
 * Converts three-byte pixels to four-byte CMYK by the subtractive formula: each channel is
 * inverted to 0..1, black is the smallest inverted value, and the rest are rescaled by what black
 * leaves.
 */
package com.belvovio.viewer.internal.pixelconvert5;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.MathUtils;
import com.belvovio.viewer.internal.c.a.n.internal.core.PixelFormat2;
import com.belvovio.viewer.internal.c.a.n.internal.core.Rectangle2;

public class RgbToCmyk2 extends PixelConverter
{
  public RgbToCmyk2(int width, int height, int stride, PixelFormat2 sourceFormat, Rectangle2 bounds, PixelFormat2 targetFormat, int targetStride)
  {
    super(width, height, stride, sourceFormat, bounds.duplicate(), targetFormat, targetStride);
  }

  @Override
  protected void convertRows(byte[] source, int sourceOffset, int sourceLength, int width, int height, byte[] target, int targetOffset, int targetStride)
  {
    for (int row = 0; row < height; ++row) {
      int sourceRowStart = sourceOffset + row * this.srcLineSize;
      int targetIndex = row * targetStride + targetOffset;
      int sourceIndex = sourceRowStart;

      for (int column = 0; column < width; ++column) {
        double inverted0 = 1.0D - (double)(source[sourceIndex++] & 255) / 255.0D;
        double inverted1 = 1.0D - (double)(source[sourceIndex++] & 255) / 255.0D;
        double inverted2 = 1.0D - (double)(source[sourceIndex++] & 255) / 255.0D;
        // Including 1.0 in the minimum caps black at 1.
        double black = MathUtils.minDouble(MathUtils.minDouble(MathUtils.minDouble(1.0D, inverted2), inverted1), inverted0);
        double scaled0;
        double scaled1;
        double scaled2;
        // A black of about 1 means every source byte is near 0; the colored parts are zeroed then,
        // which also avoids dividing by a near-zero 1 - black. Bytes 0, 0, 0 give 0, 0, 0, 255.
        if (MathUtils.abs(black - 1.0D) < 0.001D) {
          scaled0 = 0.0D;
          scaled1 = 0.0D;
          scaled2 = 0.0D;
        } else {
          scaled2 = (inverted2 - black) / (1.0D - black);
          scaled1 = (inverted1 - black) / (1.0D - black);
          scaled0 = (inverted0 - black) / (1.0D - black);
        }

        // Output puts the third source channel first and the first source channel third, then
        // black; values are clamped to 0..255 and truncated. Bytes 255, 0, 0 give 255, 255, 0, 0,
        // and 255, 255, 255 give all zeros.
        target[targetIndex++] = (byte)(int)MathUtils.maxDouble(0.0D, MathUtils.minDouble(255.0D, 255.0D * scaled2));
        target[targetIndex++] = (byte)(int)MathUtils.maxDouble(0.0D, MathUtils.minDouble(255.0D, 255.0D * scaled1));
        target[targetIndex++] = (byte)(int)MathUtils.maxDouble(0.0D, MathUtils.minDouble(255.0D, 255.0D * scaled0));
        target[targetIndex++] = (byte)(int)MathUtils.maxDouble(0.0D, MathUtils.minDouble(255.0D, 255.0D * black));
      }
    }
  }
}
