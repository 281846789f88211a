/*
 * Converts rows of 3-byte Y, Cb, Cr pixels into 4-byte blue, green, red, 0xFF pixels. initTables
 * builds the chroma terms once per instance in 16-bit fixed point. Each channel is Y plus its
 * term, used as a position from the Palette offset in that Palette's byte table.
 */
package com.belvovio.viewer.internal.c.a.i.internal.color2;

import com.belvovio.viewer.internal.bytes.PixelFormat2;
import com.belvovio.viewer.internal.bytes.Rectangle2;
import com.belvovio.viewer.internal.c.a.i.internal.jpeg4.Palette;
import com.belvovio.viewer.internal.core.engine.imaging.internal.encoder2.PaletteCache;
import com.belvovio.viewer.internal.core.engine.imaging.internal.math.JpegMath;

public class YCbCrToBgra32Converter extends PixelConverter {
    private final Palette scratch = PaletteCache.getShared();
  private static final int SHIFT = 16, HALF = 1 << (SHIFT - 1);
  private int[] crToRed, cbToBlue, crToGreen, cbToGreen;

  public YCbCrToBgra32Converter(int bandByteIndexOffset, int startXPackingBitOffset, int araseractorBytesPerRow, PixelFormat2 sourceFormat, Rectangle2 sourceRect, PixelFormat2 destinationFormat, int destinationLineBytes) {
    super(bandByteIndexOffset, startXPackingBitOffset, araseractorBytesPerRow, sourceFormat, sourceRect.copy(), destinationFormat, destinationLineBytes);
    initTables();
  }

  /**
   * Scales by 65536, which is 2^16 to match SHIFT, and rounds half up; toFixed(1.772) is 116130.
   */
  private static int toFixed(double x) {
    return (int) ((64d * 1024d * x) + 0.5);
  }

  @Override
  protected void convertRows(byte[] sourceData, int sourceIndex, int startX, int sourceWidth, int sourceHeight, byte[] stencilBuffer, int destinationIndex, int destinationLineBytes) {
    int ind = scratch.getOffset();
    byte[] indices = scratch.getTable();

    for (int index2 = 0; index2 < sourceHeight; index2++) {
      int sStep = sourceIndex + (srcLineSize * index2);
      int destIdx = (index2 * destinationLineBytes) + destinationIndex;

      // Each pixel consumes 3 source bytes and fills 4 destination bytes, and both indexes start
      // afresh at each row's stride.
      for (int index3 = 0, srcIdx = sStep; index3 < sourceWidth; index3++) {
        byte y = sourceData[srcIdx++];
        byte cb = sourceData[srcIdx++];
        byte cr = sourceData[srcIdx++];

        stencilBuffer[destIdx++] = indices[ind + (int) (y & 0xFF) + cbToBlue[(int) (cb & 0xFF)]];
        // The two green products are added first and shifted once. HALF is present only in
        // cbToGreen, so rounding is applied once.
        stencilBuffer[destIdx++] = indices[ind + (int) (y & 0xFF) + JpegMath.shiftRight(cbToGreen[(int) (cb & 0xFF)] + crToGreen[(int) (cr & 0xFF)], SHIFT)];
        stencilBuffer[destIdx++] = indices[ind + (int) (y & 0xFF) + crToRed[(int) (cr & 0xFF)]];
        // -0x01 is the byte 0xFF, written as the fourth byte of every pixel.
        stencilBuffer[destIdx++] = -0x01;
      }
    }
  }

  private void initTables() {
    crToRed = new int[256];
    cbToBlue = new int[256];
    crToGreen = new int[256];
    cbToGreen = new int[256];

    for (int i = 0, j = -128; i <= 255; i++, j++) {
      crToRed[i] = JpegMath.shiftRight((int) (toFixed(1.402) * j + HALF), SHIFT);
      cbToBlue[i] = JpegMath.shiftRight((int) (toFixed(1.772) * j + HALF), SHIFT);

      // Unlike crToRed and cbToBlue, the green terms stay unshifted so that their sum can be
      // rounded together during conversion. Example: toFixed(0.71414) is 46802, so entry 0 stores
      // 46802 * 128 = 5990656.
      crToGreen[i] = -toFixed(0.71414) * j;
      cbToGreen[i] = -toFixed(0.34414) * j + HALF;
    }
  }
}
