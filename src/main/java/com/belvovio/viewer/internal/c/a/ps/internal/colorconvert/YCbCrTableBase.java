/*
 * Builds four static 256-entry chroma tables once, when the class is loaded, for subclasses to
 * read, and gives each instance a palette7 state that initialize replaces with the one from
 * BlockTables.createBytesState(). The red and blue tables hold rounded whole-number offsets; the
 * two green tables keep 16-bit fixed-point values for the user to add together and shift.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.colorconvert;

import com.belvovio.viewer.internal.c.a.ps.internal.jpeg4.BlockState;
import com.belvovio.viewer.internal.c.a.ps.internal.jpeg4.BlockTables;
import com.belvovio.viewer.internal.c.a.ps.internal.conversion.TypeHelper;

public abstract class YCbCrTableBase extends ColorConverterBase {
  public static final int FIXED_POINT_SHIFT = 16;

  /**
   * Half of 1 << 16 (32768), added before the right shift so that the shift rounds to nearest
   * instead of flooring.
   */
  private static final int ROUNDING_OFFSET = 1 << (FIXED_POINT_SHIFT - 1);

  /**
   * Shared by all instances and filled in the static block; entry i holds the term for chroma
   * value i, centred on 128.
   */
  protected static int[] crToRed;
  protected static int[] cbToBlue;
  protected static int[] crToGreen;
  protected static int[] cbToGreen;

  static {
    initTables();
  }

  protected BlockState palette7 = new BlockState();

  @Override
  protected void initialize() {
    palette7 = BlockTables.createBytesState();
  }

  private static void initTables() {
    int tableSize = 256;
    crToRed = new int[tableSize];
    cbToBlue = new int[tableSize];
    crToGreen = new int[tableSize];
    cbToGreen = new int[tableSize];

    // Both coefficients run from -128 to 127; because + binds tighter than >>, the rounding offset
    // is added before the shift, e.g. Cr 255 gives about (127 * 91882 + 32768) >> 16 = 178.
    for (int erKoeff = -128, ebKoeff = -128, i = 0; i < tableSize; erKoeff++, ebKoeff++, i++) {
      // 1.402 * Cr
      crToRed[i] = ROUNDING_OFFSET + erKoeff * toFixed(1.402) >> FIXED_POINT_SHIFT;
      // 1.772 * Cb
      cbToBlue[i] = ROUNDING_OFFSET + ebKoeff * toFixed(1.772) >> FIXED_POINT_SHIFT;
      // -0.71414 * Cr
      crToGreen[i] = -toFixed(0.71414) * erKoeff;
      // -0.34414 * Cb
      cbToGreen[i] = ROUNDING_OFFSET - toFixed(0.34414) * ebKoeff;
    }

  }

  private static int toFixed(double value) {
        // Scales by 65536 into 16.16 fixed point, so 1.402 becomes about 91882.
        return TypeHelper.roundToInt(value * (1 << FIXED_POINT_SHIFT) + 0.5);
  }
}
