/*
 * Reduces rows of 3-byte pixels to one byte per pixel by keeping the first byte of each pixel, as
 * an override of PixelConverter's convertRows.
 */
package com.belvovio.viewer.internal.c.a.i.internal.color2;

import com.belvovio.viewer.internal.bytes.PixelFormat2;
import com.belvovio.viewer.internal.bytes.Rectangle2;

public class GrayExtractor extends PixelConverter {
  public GrayExtractor(int align, int bandByteIndexOffset, int araseractorBytesPerRow, PixelFormat2 sourceFormat, Rectangle2 roi, PixelFormat2 destinationFormat, int destinationLineBytes) {
    super(align, bandByteIndexOffset, araseractorBytesPerRow, sourceFormat, roi.copy(), destinationFormat, destinationLineBytes);
  }

  @Override
  protected void convertRows(byte[] sourceData, int sourceIndex, int startX, int sourceWidth, int sourceHeight, byte[] stencilBuffer, int destinationIndex, int destinationLineBytes) {
    int index = 0;
    int destIdx = 0;
    // Copies the first byte of every 3-byte pixel of each row; rows start srcLineSize and
    // destinationLineBytes bytes apart.
    for (int row = 0; row < sourceHeight; row++) {
      int index2 = sourceIndex + row * this.srcLineSize;
      // index and destIdx restart at the row's destination start. The loop update sets index to
      // ++destIdx, so both always name the next output byte, and one byte is written per pixel.
      index = destIdx = destinationIndex + row * destinationLineBytes;
      for (int col = 0; col < sourceWidth; col++, index=++destIdx) {
        // Example: with sourceWidth 2, the source row a b c d e f yields a d.
        stencilBuffer[index] = sourceData[index2];

        index2 += 3;
      }
    }
  }
}
