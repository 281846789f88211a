/*
 * Converts rows of 3-byte Y, Cb, Cr pixels into 16-bit pixels with 5 bits each of red, green and
 * blue. Each channel is first found as a byte, through 16-bit fixed-point tables and the byte
 * table of the Palette from PaletteCache.getShared(). Each byte is then scaled from 0..255 to
 * 0..31. The channels are packed with red in bits 10 to 14, green in bits 5 to 9 and blue in bits
 * 0 to 4, and the result is written low byte first.
 */
package com.belvovio.viewer.internal.c.a.i.internal.color2;

import com.belvovio.viewer.internal.bytes.PixelFormat2;
import com.belvovio.viewer.internal.bytes.Rectangle2;
import com.belvovio.viewer.internal.c.a.i.internal.jpeg4.Palette;
import com.belvovio.viewer.internal.core.engine.imaging.internal.encoder2.PaletteCache;
import com.belvovio.viewer.internal.core.engine.imaging.internal.math.JpegMath;

public class YCbCrToRgb555Converter extends PixelConverter {
  private static final int SHIFT = 16, MASK_5 = 0x1F, HALF = 1 << (SHIFT - 1), CHANNELS = 3;
  private final Palette scratch = PaletteCache.getShared();
  private int[] crToRed, cbToBlue, crToGreen, cbToGreen;

  public YCbCrToRgb555Converter(int bandByteIndexOffset, int startXPackingBitOffset, int araseractorBytesPerRow, PixelFormat2 sourceFormat, Rectangle2 sourceRect, PixelFormat2 destinationFormat, int destinationLineBytes) {
    super(bandByteIndexOffset, startXPackingBitOffset, araseractorBytesPerRow, sourceFormat, sourceRect.copy(), destinationFormat, destinationLineBytes);
    initTables();
  }

  private static int toFixed(double x) {
    return (int) ((64d * 1024d * x) + 0.5);
  }

  @Override
  protected void convertRows(byte[] sourceData, int sourceIndex, int startX, int sourceWidth, int sourceHeight, byte[] stencilBuffer, int destinationIndex, int destinationLineBytes) {
    int index4 = scratch.getOffset();
    byte[] indices = scratch.getTable();

    for (int index2 = 0; index2 < sourceHeight; index2++) {
      int sStep = sourceIndex + (srcLineSize * index2);
      int destIdx = (index2 * destinationLineBytes) + destinationIndex;

      for (int index3 = 0, srcIdx = sStep; index3 < sourceWidth; index3++) {
        short yP = (short) ((int) (sourceData[srcIdx++]) & 0xFF);
        short cbP = (short) ((int) (sourceData[srcIdx++]) & 0xFF);
        short crP = (short) ((int) (sourceData[srcIdx++]) & 0xFF);

        byte r = indices[index4 + yP + crToRed[crP]];
        // The literal 16 equals SHIFT, and HALF in cbToGreen rounds the summed green term once.
        byte g = indices[index4 + yP + JpegMath.shiftRight(cbToGreen[cbP] + crToGreen[crP], 16)];
        byte b = indices[index4 + yP + cbToBlue[cbP]];

        // Divides by 255 / 31, which is about 8.226, and adds 0.5 before truncating: 255 maps to
        // 31, 128 to 16, 5 to 1 and 4 to 0.
        int pixel = (int) ((int) (r & 0xFF) / ((double) 0xFF / (double) MASK_5) + 0.5);
        int num2 = (int) ((int) (g & 0xFF) / ((double) 0xFF / (double) MASK_5) + 0.5);
        int num3 = (int) ((int) (b & 0xFF) / ((double) 0xFF / (double) MASK_5) + 0.5);
        pixel &= MASK_5;
        num2 &= MASK_5;
        num3 &= MASK_5;

        // Bit 15 stays zero. Example: red 31, green 0 and blue 0 give 0x7C00.
        pixel = (pixel << 10) | (num2 << 5) | num3;
        // Little-endian order: 0x7C00 is stored as 0x00 and then 0x7C.
        stencilBuffer[destIdx++] = (byte) (pixel & 0xFF);
        stencilBuffer[destIdx++] = (byte) ((pixel & 0xFF00) >> 8);
      }
    }
  }

  private void initTables() {
    crToRed = new int[256];
    cbToBlue = new int[256];
    crToGreen = new int[256];
    cbToGreen = new int[256];

    for (int i = 0, j = -128; i <= 255; i++, j++) {
      // j is i - 128, so entry 128 adds nothing but HALF before the shift.
      crToRed[i] = JpegMath.shiftRight((int) (toFixed(1.402) * j + HALF), SHIFT);
      cbToBlue[i] = JpegMath.shiftRight((int) (toFixed(1.772) * j + HALF), SHIFT);

      crToGreen[i] = -toFixed(0.71414) * j;
      cbToGreen[i] = -toFixed(0.34414) * j + HALF;
    }
  }
}
