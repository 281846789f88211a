/*
 * Maps rows of 3-byte Y, Cb, Cr pixels to palette indices and packs several indices into each
 * destination byte. Each pixel goes through the float helpers of YCbCrToRgba32Converter and
 * becomes an opaque ARGB int, which the inherited paletteLookup matches to an index. The index is
 * ORed into bitBuffer at bit position index2, which drops by destBitsPerPixel per pixel. The byte
 * is stored when that position falls below zero or the row ends.
 */
package com.belvovio.viewer.internal.c.a.i.internal.color2;

import com.belvovio.viewer.internal.bytes.PixelFormat2;
import com.belvovio.viewer.internal.bytes.Rectangle2;
import com.belvovio.viewer.internal.c.a.i.internal.jpeg4.Palette;
import com.belvovio.viewer.internal.core.engine.imaging.internal.encoder2.PaletteCache;
import com.belvovio.viewer.internal.core.engine.imaging.internal.palette.ColorPalette2;
import com.belvovio.viewer.internal.core.engine.imaging.internal.math.JpegMath;

public class YCbCrToIndexedBitPacker extends PackedPaletteConverterBase {
  private static final int SHIFT = 16, HALF = 1 << (SHIFT - 1);
  private final Palette scratch = PaletteCache.getShared();
  private int[] crToRed, cbToBlue, crToGreen, cbToGreen;
  /**
   * Holds the partly filled output byte; it persists between pixels and is cleared after each
   * store.
   */
  private byte bitBuffer;

  public YCbCrToIndexedBitPacker(int align, int bandByteIndexOffset, int araseractorBytesPerRow, PixelFormat2 sourceFormat, Rectangle2 roi, PixelFormat2 destinationFormat, int destinationLineBytes, ColorPalette2 palette, int endByteIndex) {
    super(align, bandByteIndexOffset, araseractorBytesPerRow, sourceFormat, roi.copy(), destinationFormat, destinationLineBytes, palette, endByteIndex);
    initTables();
  }

  private static int toFixed(double x) {
    return (int) ((64d * 1024d * x) + 0.5);
  }

  @Override
  protected void convertPackedRows(byte[] sourceData, int sourceIndex, int startX, int sourceWidth, int sourceHeight, byte[] stencilBuffer, int destinationIndex, int destinationLineBytes, int shift) {
    for (int index3 = 0; index3 < sourceHeight; index3++) {
      int sStep = sourceIndex + (srcLineSize * index3);
      int destIdx = (index3 * destinationLineBytes) + destinationIndex;

      // The first byte of every row starts at the bit position given by shift; later bytes in the
      // row start at shiftStep.
      int index2 = shift;
      scratch.getOffset();
      scratch.getTable();
      for (int index1 = 0, srcIdx = sStep; index1 < sourceWidth; index1++) {
        byte yP = sourceData[srcIdx++];
        byte cbP = sourceData[srcIdx++];
        byte crP = sourceData[srcIdx++];

        byte r = YCbCrToRgba32Converter.toRed(yP, cbP, crP);
        byte g = YCbCrToRgba32Converter.toGreen(yP, cbP, crP);
        byte b = YCbCrToRgba32Converter.toBlue(yP, cbP, crP);

        // Packs alpha 0xFF above the three channels, so r = 255, g = 0, b = 0 gives 0xFFFF0000.
        int color = 0xFF << 24 | ((int) (r & 0xFF) << 16) | ((int) (g & 0xFF) << 8) | ((int) (b & 0xFF));
        int bestIndex = paletteLookup.findIndex(color);
        if (bestIndex > maxIndex)
          bestIndex = transparentIndex;
        // pack the palette index into the current byte at the given bit position
        bitBuffer = (byte) ((bitBuffer & 0xFF) | ((byte) (bestIndex << index2) & 0xFF));

        // Example with destBitsPerPixel 4, and shift and shiftStep both 4: index 5 gives 0x50 and
        // index2 falls to 0. Index 3 then gives 0x53, index2 falls to -4, and 0x53 is stored. The
        // (byte) cast in the packing keeps only the low 8 bits of the shifted index.
        index2 -= destBitsPerPixel;
        // In that setup, a row with an odd pixel count ends with a byte whose low four bits are
        // zero, and the next row starts a fresh byte.
        if ((index2 < 0) || (index1 + 1 == sourceWidth)) {
          index2 = shiftStep;
          stencilBuffer[destIdx++] = bitBuffer;
          bitBuffer = 0;
        }
      }
    }
  }

  private void initTables() {
    crToRed = new int[256];
    cbToBlue = new int[256];
    crToGreen = new int[256];
    cbToGreen = new int[256];

    for (int i = 0, j = -128; i < 255; i++, j++) {
      crToRed[i] = JpegMath.shiftRight((int) (toFixed(1.402) * j + (1 << (SHIFT - 1))), SHIFT);
      cbToBlue[i] = JpegMath.shiftRight((int) (toFixed(1.772) * j + (1 << (SHIFT - 1))), SHIFT);

      crToGreen[i] = -toFixed(0.71414) * j;
      cbToGreen[i] = -toFixed(0.34414) * j + (1 << (SHIFT - 1));
    }
  }
}
