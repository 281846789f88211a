/*
 * Maps 16-bit pixels to palette indices packed several to an output byte. initialize picks the
 * six-bit-green path only when srcFormat matches the 565 format. Each pixel's channels are
 * expanded to 0..255 and joined into an opaque ARGB int, and the nearest palette index is looked
 * up. An index above maxIndex becomes fallbackIndex, and the index is shifted into packedByte,
 * which is flushed to the output when full or at the end of the row.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.colorconvert;

import com.belvovio.viewer.internal.drawing7.PixelFormat2;
import com.belvovio.viewer.internal.c.a.ps.internal.conversion.TypeHelper;

class Rgb16ToIndexedConverter extends ParseContext {
  /**
   * Set once in initialize and read on every convert call: false selects the 555 path.
   */
  private boolean useAlternatePath = false;
  /**
   * Accumulates the indices for the byte being built and goes back to 0 after each flush; with a
   * positive width the last pixel of a row always flushes, so it holds 0 between rows.
   */
  private byte packedByte;

  @Override
  protected void initialize() {
    super.initialize();
    // Every format other than the 565 one, including 555, ends up on the five-bit-green path.
    useAlternatePath = PixelFormat2.areEqual(srcFormat, PixelFormat2.getRgb16Bpp565());
  }

  @Override
  protected void convert(byte[] pixels, int startPos, int offset,
                         int width, int height, byte[] result, int resultPos, int resultWidth,
                         int lastReadBits) {
    if (useAlternatePath)
      convertRgb565Indexed(pixels, startPos, offset, width, height, result, resultPos,
          resultWidth, lastReadBits);
    else
      convertRgb555Indexed(pixels, startPos, offset, width, height, result, resultPos,
          resultWidth, lastReadBits);
  }

  private void convertRgb555Indexed(byte[] pixels, int startPos, int offset,
                                    int width, int height, byte[] result, int resultPos,
                                    int resultWidth, int lastReadBits) {

    for (int i = 0; i < height; i++) {
      int readPos = startPos + lineSize * i;
      int writePos = resultPos + resultWidth * i;
      // The first index of each row is shifted by lastReadBits, and each index after a flush is
      // shifted by firstBitIndex.
      int bitsNeeded = lastReadBits;
      for (int j = 0; j < width; j++) {
        int value;
        // The pixel step is bytesPerPixel, but only the first two bytes of each pixel are read.
        int pos = j * bytesPerPixel;

        value = pixels[readPos + pos] & 0xff | (pixels[readPos + pos + 1] & 0xff) << 8;

        int color;
        // Multiplying by 255/31 rescales a 5-bit channel to 0..255, e.g. 16 * 8.2258 = 131.6
        // -> 132. Alpha is forced opaque before the nearest-colour lookup.
        int red = TypeHelper.roundToInt(8.225806451612904 * ((value & 0x7c00) >>> 10));
        int green = TypeHelper.roundToInt(8.225806451612904 * ((value & 0x3e0) >>> 5));
        int blue = TypeHelper.roundToInt(((value & 0x1f)) * 8.225806451612904);
        // Packed as 0xAARRGGBB, so red 132, green 0, blue 255 gives 0xFF8400FF.
        color = 0xFF000000 | (red << 16) | (green << 8) | blue;

        int closest = palette.getNearestColorIndex(color);

        // An index the output cannot hold is swapped for fallbackIndex rather than written out of
        // range.
        if (closest > maxIndex)
          closest = fallbackIndex;

        // With 4 bits per index and a start shift of 4, index 3 becomes 0x30 and leaves a shift of
        // 0, then index 5 makes it 0x35 and the shift drops to -4, which forces the flush below;
        // the byte cast drops bits above 7.
        packedByte = (byte) ((packedByte & 0xff) | (((byte) (closest << bitsNeeded)) & 0xff));
        bitsNeeded -= dstBitsPerPixel;
        // Flushing at the end of each row keeps a row from sharing a byte with the next one, and a
        // part-filled last byte keeps its unused low bits at zero.
        if (bitsNeeded < 0 || (j + 1) == width) {
          bitsNeeded = firstBitIndex;
          result[writePos++] = packedByte;
          packedByte = 0;
        }
      }
    }
  }

  private void convertRgb565Indexed(byte[] pixels, int startPos, int offset,
                                    int width, int height, byte[] result, int resultPos,
                                    int resultWidth, int lastReadBits) {

    for (int i = 0; i < height; i++) {
      int readPos = startPos + lineSize * i;
      int writePos = resultPos + resultWidth * i;
      int bitsNeeded = lastReadBits;
      for (int j = 0; j < width; j++) {
        int value;
        int pos = j * bytesPerPixel;
        value = pixels[readPos + pos] & 0xff | (pixels[readPos + pos + 1] & 0xff) << 8;
        int color;

        // Green has six bits, so it is scaled by 255/63, e.g. 32 * 4.0476 = 129.5 -> 130.
        int red = TypeHelper.roundToInt(8.225806451612904 * ((value & 0xf800) >>> 11));
        // Six-bit green is scaled by 255/63, while red and blue keep the five-bit factor.
        int green = TypeHelper.roundToInt(4.0476190476190474 * ((value & 0x7e0) >>> 5));
        int blue = TypeHelper.roundToInt(((value & 0x1f)) * 8.225806451612904);
        color = 0xFF000000 | (red << 16) | (green << 8) | blue;

        int closest = palette.getNearestColorIndex(color);

        if (closest > maxIndex)
          closest = fallbackIndex;

        // Packed and flushed by the same rules as the 555 path.
        packedByte = (byte) ((packedByte & 0xff) | (((byte) (closest << bitsNeeded)) & 0xff));
        bitsNeeded -= dstBitsPerPixel;
        if (bitsNeeded < 0 || (j + 1) == width) {
          bitsNeeded = firstBitIndex;
          result[writePos++] = packedByte;
          packedByte = 0;
        }
      }
    }
  }
}
