/*
 * Converts rows of 3-byte Y, Cb, Cr pixels into 4-byte red, green, blue, 0xFF pixels. It uses
 * 16-bit fixed-point tables built per instance and the byte table of the Palette from
 * PaletteCache.getShared(). It also offers public static float versions of the three channel
 * formulas, which work on one pixel at a time and clamp and round their result.
 * YCbCrToIndexedBitPacker calls these float versions rather than using tables.
 */
package com.belvovio.viewer.internal.c.a.i.internal.color2;

import com.belvovio.viewer.internal.bytes.PixelFormat2;
import com.belvovio.viewer.internal.bytes.Rectangle2;
import com.belvovio.viewer.internal.c.a.i.internal.jpeg4.Palette;
import com.belvovio.viewer.internal.core.engine.imaging.internal.encoder2.PaletteCache;
import com.belvovio.viewer.internal.core.engine.imaging.internal.math.JpegMath;

public class YCbCrToRgba32Converter extends PixelConverter {
    private final Palette scratch = PaletteCache.getShared();
  private static final int SHIFT = 16, HALF = 1 << (SHIFT - 1);
  private int[] crToRed, cbToBlue, crToGreen, cbToGreen;

  public YCbCrToRgba32Converter(int bandByteIndexOffset, int startXPackingBitOffset, int araseractorBytesPerRow, PixelFormat2 sourceFormat, Rectangle2 sourceRect, PixelFormat2 destinationFormat, int destinationLineBytes) {
    super(bandByteIndexOffset, startXPackingBitOffset, araseractorBytesPerRow, sourceFormat, sourceRect.copy(), destinationFormat, destinationLineBytes);
    initTables();
  }

  /**
   * Scales by 2^16 to match SHIFT and rounds half up; toFixed(0.34414) is 22554.
   */
  private static int toFixed(double x) {
    return (int) ((64d * 1024d * x) + 0.5);
  }

  @Override
  protected void convertRows(byte[] sourceData, int sourceIndex, int startX, int sourceWidth, int sourceHeight, byte[] stencilBuffer, int destinationIndex, int destinationLineBytes) {
    int ind = scratch.getOffset();
    byte[] indices = scratch.getTable();
    // Walks each row of the requested rectangle in 3-byte steps and writes red, green, blue, 0xFF
    // per destination row, which is 4 output bytes per 3 source bytes.
    for (int row = 0; row < sourceHeight; row++) {
      int index2 = sourceIndex + row * srcLineSize;
      int destIdx = destinationIndex + row * destinationLineBytes;
      for (int x = 0; x < sourceWidth; x++, destIdx++) {
        short yP = (short) ((int) (sourceData[index2]) & 0xFF);
        short cbP = (short) ((int) (sourceData[index2 + 1]) & 0xFF);
        short crP = (short) ((int) (sourceData[index2 + 2]) & 0xFF);
        stencilBuffer[destIdx] = indices[ind + yP + crToRed[crP]];
        destIdx++;
        // HALF is in cbToGreen and not in crToGreen, so the summed green term gets one rounding
        // offset before the shift.
        stencilBuffer[destIdx] = indices[ind + yP + JpegMath.shiftRight(cbToGreen[cbP] + crToGreen[crP], SHIFT)];
        destIdx++;
        stencilBuffer[destIdx] = indices[ind + yP + cbToBlue[cbP]];
        destIdx++;
        // -0x01 is the byte 0xFF, the fourth byte of every pixel.
        stencilBuffer[destIdx] = -0x01;

        index2 += 3;
      }
    }
  }

  /**
   * Computes Y + 1.402 * (Cr - 128) with both bytes read unsigned, clamps the result to 0..255 and
   * rounds half up. Y 100 and Cr 200 give 100 + 100.944 = 200.944, returned as the byte 201, which
   * is -55 when read signed.
   */
  public static byte toRed(byte y, byte cb, byte cr) {
    float v = (float) (y & 0xFF) + 1.402F * ((float) (cr & 0xFF) - 128.0F);
    byte result = (byte) (0xFF & (v < 0.0F ? 0 : v > 255.0F ? 255 : (int) (v + 0.5F)));
    return result;
  }

  /**
   * Computes Y - 0.34414 * (Cb - 128) - 0.71414 * (Cr - 128). Y 100, Cb 128 and Cr 200 give
   * 48.582, returned as 49.
   */
  public static byte toGreen(byte y, byte cb, byte cr) {
    float v = (float) (y & 0xFF) - 0.34414F * ((float) (cb & 0xFF) - 128.0F) - 0.71414F * ((float) (cr & 0xFF) - 128.0F);
    byte result = (byte) (0xFF & (v < 0.0F ? 0 : v > 255.0F ? 255 : (int) (v + 0.5F)));
    return result;
  }

  /**
   * Computes Y + 1.772 * (Cb - 128). Y 200 and Cb 255 give 425.044, which is clamped to 255.
   */
  public static byte toBlue(byte y, byte cb, byte cr) {
    float v = (float) (y & 0xFF) + 1.772F * ((float) (cb & 0xFF) - 128.0F);
    byte result = (byte) (0xFF & (v < 0.0F ? 0 : v > 255.0F ? 255 : (int) (v + 0.5F)));
    return result;
  }

  private void initTables() {
    crToRed = new int[256];
    cbToBlue = new int[256];
    crToGreen = new int[256];
    cbToGreen = new int[256];

    for (int i = 0, j = -128; i <= 255; i++, j++) {
      crToRed[i] = JpegMath.shiftRight((int) (toFixed(1.402) * j + HALF), SHIFT);
      cbToBlue[i] = JpegMath.shiftRight((int) (toFixed(1.772) * j + HALF), SHIFT);

      crToGreen[i] = -toFixed(0.71414) * j;
      cbToGreen[i] = -toFixed(0.34414) * j + HALF;
    }
  }
}
