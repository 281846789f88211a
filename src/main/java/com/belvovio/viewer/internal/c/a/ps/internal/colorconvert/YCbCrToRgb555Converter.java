/*
 * Turns three-byte luma and chroma pixels into 16-bit pixels with five bits per channel, stored as
 * two bytes, low byte first. The red, green and blue values come from the same seven-segment
 * fixed-point table and clamping as the 24-bit converter, built per instance in the constructor.
 * Each clamped channel is then divided by 255/31, masked to five bits and placed in bits 0-4
 * (blue), 5-9 (green) and 10-14 (red).
 */
package com.belvovio.viewer.internal.c.a.ps.internal.colorconvert;

import com.belvovio.viewer.internal.c.a.ps.internal.conversion.TypeHelper;

public class YCbCrToRgb555Converter extends YCbCrTableBase {
  public static final int BLOCK_SIZE = 8;
  public static final int TABLE_SIZE = 256;
  public static final double LUMA_RED = 0.299;
  public static final double LUMA_GREEN = 0.587;
  public static final double LUMA_BLUE = 0.114;
  public static final int FIXED_SHIFT = 16;

  public static final int RED_TO_RED_OFFSET = 0;
  public static final int RED_TO_GREEN_OFFSET = TABLE_SIZE;
  public static final int RED_TO_BLUE_OFFSET = TABLE_SIZE * 2;

  public static final int CR_TO_RED_OFFSET = TABLE_SIZE * 3;
  public static final int CB_TO_GREEN_OFFSET = TABLE_SIZE * 4;
  public static final int CR_TO_GREEN_OFFSET = TABLE_SIZE * 5;
  public static final int CB_TO_BLUE_OFFSET = TABLE_SIZE * 6;

  public static final int TABLE_LENGTH = TABLE_SIZE * 7;
  public static final int CHROMA_CENTER = 128;
  public static final int FIXED_ONE = 1 << FIXED_SHIFT;
  protected double lumaRed = LUMA_RED;
  protected double lumaGreen = LUMA_GREEN;
  protected double lumaBlue = LUMA_BLUE;

  /**
   * Masks a scaled channel down to its five bits.
   */
  public static final int MAX_5BIT = 31;
  /**
   * Input bytes per pixel; pixel j starts at readPos + 3 * j.
   */
  public static final int CHANNELS = 3;

  /**
   * Seven 256-int segments, as in the 24-bit converter: three for luma and four for chroma centred
   * on 128.
   */
  protected int[] lookupTable;

  public YCbCrToRgb555Converter() {
    initTables();
  }

  private void initTables() {
    // With the default luma weights these come to 1.402, 0.34414, 0.71414 and 1.772.
    double redChromaCoefficient = 2 - 2 * lumaRed;
    double blueChromaCoefficient = lumaBlue * (2 - 2 * lumaBlue) / lumaGreen;
    double greenChromaCoefficient = lumaRed * (2 - 2 * lumaRed) / lumaGreen;
    double chromaCoefficient = 2 - 2 * lumaBlue;

    lookupTable = new int[TABLE_LENGTH];
    for (int i = 0; i < TABLE_SIZE; ++i) {
      lookupTable[i + RED_TO_RED_OFFSET] = i * FIXED_ONE;
      lookupTable[i + RED_TO_GREEN_OFFSET] = i * FIXED_ONE;
      lookupTable[i + RED_TO_BLUE_OFFSET] = i * FIXED_ONE;

      lookupTable[i + CR_TO_RED_OFFSET] = toFixed(redChromaCoefficient) * (i - CHROMA_CENTER);
      lookupTable[i + CB_TO_GREEN_OFFSET] = -toFixed(blueChromaCoefficient) * (i - CHROMA_CENTER);
      lookupTable[i + CR_TO_GREEN_OFFSET] = -toFixed(greenChromaCoefficient) * (i - CHROMA_CENTER);
      lookupTable[i + CB_TO_BLUE_OFFSET] = toFixed(chromaCoefficient) * (i - CHROMA_CENTER);
    }
  }

  private static int toFixed(double value) {
    return TypeHelper.roundToInt(value * FIXED_ONE + 0.5);
  }

  @Override
  protected void convertLine(byte[] pixels, int startPos, int offset,
                             int width, int height, byte[] result, int resultPos, int resultWidth) {
    int red, green, blue;
    int y;
    int cbPosition;
    int crPosition;

    for (int i = 0; i < height; i++) {
      int readPos = startPos + lineSize * i;
      int writePos = resultPos + resultWidth * i;
      for (int j = 0; j < width; j++) {
        // Serves as a moving read cursor over the three input bytes, not as a Cb value.
        cbPosition = readPos + CHANNELS * j;
        y = pixels[cbPosition++] & 0xff;
        crPosition = pixels[cbPosition++] & 0xff;
        // The third byte indexes both Cr segments; the second byte, crPosition, indexes the Cb
        // segments.
        int n = pixels[cbPosition++] & 0xff;

        // Fixed-point sum of luma and the chroma term, shifted right by 16 back to a whole number.
        red = ((lookupTable[y + RED_TO_RED_OFFSET] + lookupTable[n + CR_TO_RED_OFFSET]) >> FIXED_SHIFT);
        green = ((lookupTable[y + RED_TO_GREEN_OFFSET] + lookupTable[crPosition + CB_TO_GREEN_OFFSET] + lookupTable[n
            + CR_TO_GREEN_OFFSET]) >> FIXED_SHIFT);
        blue = (lookupTable[y + RED_TO_BLUE_OFFSET] + lookupTable[crPosition + CB_TO_BLUE_OFFSET]) >> FIXED_SHIFT;

        // Clamping first keeps each channel within 0..255 before it is reduced to five bits.
        red = red < 0 ? 0 : (red > 255 ? 255 : red);
        green = green < 0 ? 0 : (green > 255 ? 255 : green);
        blue = blue < 0 ? 0 : (blue > 255 ? 255 : blue);

        // Channel 128 gives 128 / 8.2258 + 0.5 = 16.06, which rounds to 16, so red, green and blue
        // all at 128 pack to 16 | 16 << 5 | 16 << 10 = 0x4210.
        int pixel = (MAX_5BIT & TypeHelper.roundToInt(blue / 8.225806451612904 + 0.5))
            | ((MAX_5BIT & TypeHelper.roundToInt(green / 8.225806451612904 + 0.5)) << 5)
            | ((MAX_5BIT & TypeHelper.roundToInt(red / 8.225806451612904 + 0.5)) << 10);

        // The low byte is written first, so 0x4210 is stored as 0x10 then 0x42.
        result[writePos++] = (byte) (pixel & 0xFF);
        // Bits 8-15 moved down to fit one byte; bit 15 is always 0 here.
        result[writePos++] = (byte) ((pixel & 0xFF00) >> 8);
      }
    }
  }

}
