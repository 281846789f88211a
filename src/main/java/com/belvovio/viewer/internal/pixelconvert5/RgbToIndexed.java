/*
 * Maps each three-byte pixel to a palette index and packs the indices into bytes from the most
 * significant bits down, one output row per source row.
 */
package com.belvovio.viewer.internal.pixelconvert5;

import com.belvovio.viewer.internal.shaded.ported.imaging.internal.pipeline.ColorTable;
import com.belvovio.viewer.internal.c.a.n.internal.core.PixelFormat2;
import com.belvovio.viewer.internal.c.a.n.internal.core.Rectangle2;

public class RgbToIndexed extends PaletteConverter
{
  /**
   * Holds the partly filled output byte; it is zeroed on every flush, and the flush on each row's
   * last column leaves it 0 between rows.
   */
  private byte pendingByte;

  public RgbToIndexed(int width, int height, int stride, PixelFormat2 sourceFormat, Rectangle2 bounds, PixelFormat2 targetFormat, int targetStride, ColorTable palette, int bitDepth)
  {
    super(width, height, stride, sourceFormat, bounds.duplicate(), targetFormat, targetStride, palette, bitDepth);
  }

  @Override
  protected void convertRow(byte[] source, int sourceOffset, int sourceLength, int width, int height, byte[] target, int targetOffset, int targetStride, int startShift)
  {
    for (int row = 0; row < height; ++row) {
      int sourceRowStart = sourceOffset + row * this.srcLineSize;
      int targetIndex = row * targetStride + targetOffset;
      int shift = startShift;
      int pixelStart = sourceRowStart;

      for (int column = 0; column < width; ++column) {
        int sourceIndex = pixelStart;
        byte channel0 = source[sourceIndex++];
        byte channel1 = source[sourceIndex++];
        byte channel2 = source[sourceIndex];
        // The top byte is set to all ones, with the third source byte in bits 16-23 and the first
        // in the low byte, the form the palette lookup receives.
        int color = -16777216 | (channel2 & 255) << 16 | (channel1 & 255) << 8 | channel0 & 255;
        int index = this.palette.get(color);
        // Lookups above maxIndex are replaced by defaultIndex.
        if (index > this.maxIndex) {
          index = this.defaultIndex;
        }

        // pack several palette indices into one output byte
        this.pendingByte = (byte)(this.pendingByte & 255 | (byte)(index << shift) & 255);
        shift -= this.destBitsPerPixel;
        // Example with 4 bits per index and a start shift of 4: the first index fills the high
        // nibble, the second the low one, then the shift drops below 0 and the byte is written. A
        // row of odd width flushes its half-filled last byte.
        if (shift < 0 || column + 1 == width) {
          shift = this.resetShift;
          target[targetIndex++] = this.pendingByte;
          this.pendingByte = 0;
        }

        pixelStart += this.rowBytes;
      }
    }
  }
}
