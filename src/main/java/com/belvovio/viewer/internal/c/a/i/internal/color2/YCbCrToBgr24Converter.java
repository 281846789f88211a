/*
 * Turns rows of 3-byte Y, Cb, Cr pixels into 3-byte blue, green, red pixels, using integer tables
 * with 13 fractional bits. The constructor builds four 256-entry tables for each instance. For
 * each channel, convertRows adds a chroma term from these tables to Y. It uses the sum as a
 * position, counted from the Palette offset, in that Palette's byte table, and writes the entry it
 * finds there.
 */
package com.belvovio.viewer.internal.c.a.i.internal.color2;

import com.belvovio.viewer.internal.bytes.PixelFormat2;
import com.belvovio.viewer.internal.bytes.Rectangle2;
import com.belvovio.viewer.internal.c.a.i.internal.jpeg4.Palette;
import com.belvovio.viewer.internal.core.engine.imaging.internal.encoder2.PaletteCache;
import com.belvovio.viewer.internal.core.engine.imaging.internal.math.JpegMath;

public class YCbCrToBgr24Converter extends PixelConverter {
  private final Palette scratch = PaletteCache.getShared();
  private static final int SHIFT = 13, HALF = 1 << (SHIFT - 1);
  private int[] crToRed, cbToBlue, crToGreen, cbToGreen;

  public YCbCrToBgr24Converter(int bandByteIndexOffset, int startXPackingBitOffset, int araseractorBytesPerRow, PixelFormat2 sourceFormat, Rectangle2 sourceRect, PixelFormat2 destinationFormat, int destinationLineBytes) {
    super(bandByteIndexOffset, startXPackingBitOffset, araseractorBytesPerRow, sourceFormat, sourceRect.copy(), destinationFormat, destinationLineBytes);
    initTables();
  }

  /**
   * Scales x by 8192, which is 2^13 to match SHIFT, and rounds half up; toFixed(1.402) is 11485.
   */
  private static int toFixed(double x) {
    return (int) ((64d * 128d * x) + 0.5);
  }

  @Override
  protected void convertRows(byte[] sourceData, int sourceIndex, int startX, int sourceWidth, int sourceHeight, byte[] stencilBuffer, int destinationIndex, int destinationLineBytes) {
    int ind = scratch.getOffset();
    byte[] indices = scratch.getTable();
    // Walks each row of the requested rectangle in Y, Cb, Cr steps and writes blue, green, red
    // per destination row. destIdx moves twice in the body and once in the update, giving 3 bytes
    // per pixel.
    for (int row = 0; row < sourceHeight; row++) {
      int index2 = sourceIndex + row * srcLineSize;
      int destIdx = destinationIndex + row * destinationLineBytes;
      for (int x = 0; x < sourceWidth; x++, destIdx++) {
        short yP = (short) ((int) (sourceData[index2]) & 0xFF);
        short cbP = (short) ((int) (sourceData[index2 + 1]) & 0xFF);
        short crP = (short) ((int) (sourceData[index2 + 2]) & 0xFF);
        stencilBuffer[destIdx] = indices[ind + yP + cbToBlue[cbP]];
        destIdx++;
        // The two green terms are added before a single shiftRight. Only cbToGreen carries HALF,
        // so the rounding offset is applied once.
        stencilBuffer[destIdx] = indices[ind + yP + JpegMath.shiftRight(cbToGreen[cbP] + crToGreen[crP], SHIFT)];
        destIdx++;
        stencilBuffer[destIdx] = indices[ind + yP + crToRed[crP]];

        index2 += 3;
      }
    }
  }

  private void initTables() {
    crToRed = new int[256];
    cbToBlue = new int[256];
    crToGreen = new int[256];
    cbToGreen = new int[256];

    // j runs from -128 to 127, so chroma byte 128 maps to j = 0 and contributes only HALF before
    // the shift.
    for (int i = 0, j = -128; i <= 255; i++, j++) {
      // Example for Cr = 255: 11485 * 127 + 4096 = 1462691 is passed to shiftRight with SHIFT 13,
      // which is about 178.5 when divided by 8192.
      crToRed[i] = JpegMath.shiftRight((int) (toFixed(1.402) * j + HALF), SHIFT);
      cbToBlue[i] = JpegMath.shiftRight((int) (toFixed(1.772) * j + HALF), SHIFT);

      crToGreen[i] = -toFixed(0.71414) * j;
      cbToGreen[i] = -toFixed(0.34414) * j + HALF;
    }
  }
}
