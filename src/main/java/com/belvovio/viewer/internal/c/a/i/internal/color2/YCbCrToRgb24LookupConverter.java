/*
 * Converts rows of 4-byte pixels into 3-byte pixels and ignores the fourth source byte. Each
 * output byte is a weighted sum of the first three source bytes, shifted right by SHIFT. The
 * weights are precomputed 16-bit fixed-point products held in one 2048-entry table, split into
 * 256-entry sections. The constructor fills the table, so convertRows only adds and shifts.
 */
package com.belvovio.viewer.internal.c.a.i.internal.color2;

import com.belvovio.viewer.internal.bytes.PixelFormat2;
import com.belvovio.viewer.internal.bytes.Rectangle2;

public class YCbCrToRgb24LookupConverter extends PixelConverter {
  /**
   * ROUNDING_BIAS is 1 << 23, which becomes 128 after the shift of 16, so the second and third
   * outputs are centred on 128.
   */
  private static final int SHIFT = 16, ROUNDING_BIAS = 1 << (SHIFT + 7);
  private static final int TABLE_B_Y = 0 + 256, TABLE_G_Y = TABLE_B_Y + 256, TABLE_R_CB = TABLE_G_Y + 256, TABLE_G_CB = TABLE_R_CB + 256, TABLE_R_CR = TABLE_G_CB + 256;
  /**
   * TABLE_B_CR names the same section as TABLE_R_CR, so the third output's first term reuses the
   * 0.5 weights and their bias. TABLE_SIZE works out to 2048.
   */
  private static final int TABLE_G_CR = TABLE_R_CR + 256, TABLE_B_CB = TABLE_G_CR + 256, TABLE_B_CR = TABLE_R_CR, TABLE_SIZE = TABLE_B_CB + 256;
  private static final int ZERO_OFFSET = 0;
  private final int[] lookupTable = new int[TABLE_SIZE];

  public YCbCrToRgb24LookupConverter(int align, int bandByteIndexOffset, int araseractorBytesPerRow, PixelFormat2 sourceFormat, Rectangle2 roi, PixelFormat2 destinationFormat, int destinationLineBytes) {
    super(align, bandByteIndexOffset, araseractorBytesPerRow, sourceFormat, roi.copy(), destinationFormat, destinationLineBytes);

    int i = 0;
    for (; i <= 255; i++) {
      lookupTable[i + (ZERO_OFFSET)] = toFixed(0.299) * i;
      lookupTable[i + (TABLE_B_Y)] = toFixed(0.587) * i;
      // Half of 2^16 is added only in this section, so the first output is rounded once per pixel.
      lookupTable[i + (TABLE_G_Y)] = (toFixed(0.114) * i) + (1 << (SHIFT - 1));

      lookupTable[i + (TABLE_R_CB)] = -toFixed(0.16874) * i;
      lookupTable[i + (TABLE_G_CB)] = -toFixed(0.33126) * i;
      // With 1 << 23 plus 32767 here, three equal source bytes give 128 for the second output,
      // since -11059 - 21709 + 32768 = 0.
      lookupTable[i + (TABLE_R_CR)] = (toFixed(0.5) * i) + ROUNDING_BIAS + (1 << (SHIFT - 1)) - 1;

      lookupTable[i + (TABLE_G_CR)] = -toFixed(0.41869) * i;
      lookupTable[i + (TABLE_B_CB)] = -toFixed(0.08131) * i;
    }
  }

  private static int toFixed(double x) {
    return (int) ((64d * 1024d * x) + 0.5);
  }

  @Override
  protected void convertRows(byte[] sourceData, int sourceIndex, int startX, int sourceWidth, int sourceHeight, byte[] stencilBuffer, int destinationIndex, int destinationLineBytes) {
    for (int index2 = 0; index2 < sourceHeight; index2++) {
      int sStep = sourceIndex + (srcLineSize * index2);
      int destIdx = (index2 * destinationLineBytes) + destinationIndex;

      for (int index1 = 0, srcIdx = sStep; index1 < sourceWidth; index1++) {
        byte v = sourceData[srcIdx++];
        byte v2 = sourceData[srcIdx++];
        byte v3 = sourceData[srcIdx++];
        // the fourth source byte is skipped
        srcIdx++;

        // each output channel is a fixed-point weighted sum of the three source channels
        stencilBuffer[destIdx++] = (byte) ((lookupTable[(int) (v & 0xFF) + (ZERO_OFFSET)] + lookupTable[(int) (v2 & 0xFF) + (TABLE_B_Y)] + lookupTable[(int) (v3 & 0xFF) + (TABLE_G_Y)]) >> SHIFT);
        stencilBuffer[destIdx++] = (byte) ((lookupTable[(int) (v & 0xFF) + (TABLE_R_CB)] + lookupTable[(int) (v2 & 0xFF) + (TABLE_G_CB)] + lookupTable[(int) (v3 & 0xFF) + (TABLE_R_CR)]) >> SHIFT);
        // Example: the bytes 255, 255, 255 give a first output of (65536 * 255 + 32768) >> 16 =
        // 255. The third output is 128, since 32768 - 27439 - 5329 = 0.
        stencilBuffer[destIdx++] = (byte) ((lookupTable[(int) (v & 0xFF) + (TABLE_B_CR)] + lookupTable[(int) (v2 & 0xFF) + (TABLE_G_CR)] + lookupTable[(int) (v3 & 0xFF) + (TABLE_B_CB)]) >> SHIFT);
      }
    }
  }
}
