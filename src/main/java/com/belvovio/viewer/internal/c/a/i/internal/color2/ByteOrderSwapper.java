/*
 * Rewrites rows of 4-byte pixels, swapping the first and third byte of each pixel and leaving the
 * second and fourth in place. convertRows overrides PixelConverter's method. Source rows are
 * stepped by the inherited srcLineSize and destination rows by destinationLineBytes.
 */
package com.belvovio.viewer.internal.c.a.i.internal.color2;

import com.belvovio.viewer.internal.bytes.PixelFormat2;
import com.belvovio.viewer.internal.bytes.Rectangle2;

public class ByteOrderSwapper extends PixelConverter {
  private static final int PIXEL_SIZE = 4;

  public ByteOrderSwapper(int align, int bandByteIndexOffset, int araseractorBytesPerRow, PixelFormat2 sourceFormat, Rectangle2 roi, PixelFormat2 destinationFormat, int destinationLineBytes) {
    super(align, bandByteIndexOffset, araseractorBytesPerRow, sourceFormat, roi.copy(), destinationFormat, destinationLineBytes);
  }

  @Override
  protected void convertRows(byte[] sourceData, int sourceIndex, int startX, int sourceWidth, int sourceHeight, byte[] stencilBuffer, int destinationIndex, int destinationLineBytes) {
    for (int index2 = 0; index2 < sourceHeight; index2++) {
      // Rows are addressed by stride, so any bytes past a row's last pixel are neither read nor
      // written.
      int sStep = sourceIndex + (srcLineSize * index2);
      int destIdx = (index2 * destinationLineBytes) + destinationIndex;

      for (int index1 = 0, srcIdx = sStep; index1 < sourceWidth; index1++) {
        byte v = sourceData[srcIdx++];
        byte v2 = sourceData[srcIdx++];
        byte v3 = sourceData[srcIdx++];
        byte v4 = sourceData[srcIdx++];

        // Example: the source bytes 10, 20, 30, 40 come out as 30, 20, 10, 40.
        stencilBuffer[destIdx++] = v3;
        stencilBuffer[destIdx++] = v2;
        stencilBuffer[destIdx++] = v;
        stencilBuffer[destIdx++] = v4;
      }
    }
  }
}
