/*
 * Turns three-byte luma and chroma pixels into red, green and blue bytes through a per-instance
 * table of seven 256-int segments. The first three segments hold luma in 16.16 fixed point, and
 * the last four hold chroma terms centred on 128. Each pixel adds the right entries, shifts right
 * by 16 and clamps to 0..255. The second input byte indexes the Cb-to-green and Cb-to-blue
 * segments, and the third byte indexes the Cr segments.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.colorconvert;

import com.belvovio.viewer.internal.c.a.ps.internal.conversion.TypeHelper;

public class YCbCrToRgb24Converter extends YCbCrTableBase {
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
  /**
   * Read only by initTables, which runs from the constructor.
   */
  protected double lumaRed = LUMA_RED;
  protected double lumaGreen = LUMA_GREEN;
  protected double lumaBlue = LUMA_BLUE;

  /**
   * Built per instance from the luma weights; segment k starts at k * 256.
   */
  protected int[] lookupTable;

  public YCbCrToRgb24Converter() {
    initTables();
  }

  private void initTables() {
    // With the default weights the four factors are 1.402, 0.34414, 0.71414 and 1.772, e.g. 0.114
    // * 1.772 / 0.587 = 0.34414.
    double redChromaCoefficient = 2 - (2 * lumaRed);
    double blueChromaCoefficient = lumaBlue * (2 - (2 * lumaBlue)) / lumaGreen;
    double greenChromaCoefficient = lumaRed * (2 - (2 * lumaRed)) / lumaGreen;
    double chromaCoefficient = 2 - (2 * lumaBlue);

    lookupTable = new int[TABLE_LENGTH];
    for (int i = 0; i < TABLE_SIZE; ++i) {
      // All three luma segments hold the same i * 65536, so luma passes straight into each
      // channel.
      lookupTable[i + RED_TO_RED_OFFSET] = i * FIXED_ONE;
      lookupTable[i + RED_TO_GREEN_OFFSET] = i * FIXED_ONE;
      lookupTable[i + RED_TO_BLUE_OFFSET] = i * FIXED_ONE;

      // Chroma byte 128 contributes zero, and byte 255 contributes 127 times the fixed-point
      // factor.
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
        y = pixels[readPos++] & 0xff;
        crPosition = pixels[readPos++] & 0xff;
        cbPosition = pixels[readPos++] & 0xff;

        // With luma 100 and third byte 200: 100 * 65536 + 72 * 91882 = 13169104, and shifting
        // right by 16 gives red 200.
        red = ((lookupTable[y + RED_TO_RED_OFFSET] + lookupTable[cbPosition + CR_TO_RED_OFFSET]) >> FIXED_SHIFT);
        green = ((lookupTable[y + RED_TO_GREEN_OFFSET] + lookupTable[crPosition + CB_TO_GREEN_OFFSET] + lookupTable[cbPosition
            + CR_TO_GREEN_OFFSET]) >> FIXED_SHIFT);
        blue = (lookupTable[y + RED_TO_BLUE_OFFSET] + lookupTable[crPosition + CB_TO_BLUE_OFFSET]) >> FIXED_SHIFT;

        // Sums can fall outside the byte range, e.g. luma 255 with third byte 255 gives about 433,
        // clamped to 255.
        red = red < 0 ? 0 : (red > 255 ? 255 : red);
        green = green < 0 ? 0 : (green > 255 ? 255 : green);
        blue = blue < 0 ? 0 : (blue > 255 ? 255 : blue);

        // Stored as red, green, blue.
        result[writePos++] = (byte) red;
        result[writePos++] = (byte) green;
        result[writePos++] = (byte) blue;
      }
    }
  }

}
