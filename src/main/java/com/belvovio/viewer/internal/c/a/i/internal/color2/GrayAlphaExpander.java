package com.belvovio.viewer.internal.c.a.i.internal.color2;

import com.belvovio.viewer.internal.bytes.PixelFormat2;
import com.belvovio.viewer.internal.bytes.Rectangle2;

public class GrayAlphaExpander extends PixelConverter {
  public GrayAlphaExpander(int align, int bandByteIndexOffset, int araseractorBytesPerRow, PixelFormat2 sourceFormat, Rectangle2 roi, PixelFormat2 destinationFormat, int destinationLineBytes) {
    super(align, bandByteIndexOffset, araseractorBytesPerRow, sourceFormat, roi.copy(), destinationFormat, destinationLineBytes);
  }

  @Override
  protected void convertRows(byte[] sourceData, int sourceIndex, int startX, int sourceWidth, int sourceHeight, byte[] stencilBuffer, int destinationIndex, int destinationLineBytes) {
    // Walks each row in 3-byte steps, writing the first byte of each step and then 0xFF; rows
    // start srcLineSize and destinationLineBytes bytes apart. destIdx moves once in the body and
    // once in the update.
    for (int row = 0; row < sourceHeight; row++) {
      int index2 = sourceIndex + row * this.srcLineSize;
      int destIdx = destinationIndex + row * destinationLineBytes;
      for (int col = 0; col < sourceWidth; col++, destIdx++) {
        stencilBuffer[destIdx] = sourceData[index2];
        destIdx++;
        stencilBuffer[destIdx] = -0x01;

        index2 += 3;
      }
    }
  }
}
