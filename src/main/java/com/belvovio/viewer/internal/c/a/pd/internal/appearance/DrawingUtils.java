/*
 * Static helpers that turn drawing-API values into foundation drawing types: style bit flags,
 * six-coefficient affine matrices, and resolved colors with an opacity. TextElement2 uses
 * convertFlags for its glyph style and toColor for its brush and pen colors.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.appearance;

import com.belvovio.viewer.internal.c.a.pd.internal.drawingapi.ResolvedColor;
import com.belvovio.viewer.internal.c.a.pd.internal.drawingapi.TransformMatrix;
import com.belvovio.viewer.internal.foundation.drawing.DrColor;
import com.belvovio.viewer.internal.foundation.drawing.Matrix2;
import com.belvovio.viewer.internal.c.a.pd.internal.lang.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.shading.ColorValue;

public class DrawingUtils {
  /**
   * Moves two input bits onto output bits and drops all other bits: input bit 4 sets output bit 2,
   * and input bit 2 sets output bit 1. For example, flags 6 gives 3, flags 4 gives 2 and flags 1
   * gives 0.
   */
  public static int convertFlags(int flags) {
    int result = 0;
    if ((flags & 4) != 0) {
      result |= 2;
    }

    if ((flags & 2) != 0) {
      result |= 1;
    }

    return result;
  }

  /**
   * Copies the coefficients A through F in order into a Matrix2, with no other conversion.
   */
  public static Matrix2 toMatrix(TransformMatrix rawMatrix) {
    return new Matrix2(rawMatrix.getA(), rawMatrix.getB(), rawMatrix.getC(), rawMatrix.getD(), rawMatrix.getE(), rawMatrix.getF());
  }

  /**
   * Only a ColorValue supplies channels; any other color falls back to DrColor(0, 0, 0). Alpha is
   * the opacity scaled to 255 and truncated, so 0.5 gives 127. Masking with 0xFF keeps each
   * channel within 0 to 255.
   */
  public static DrColor toColor(ResolvedColor color, double opacity) {
    ColorValue colorValue = TypeHelper.<ColorValue>as(color, ColorValue.class);
    if (colorValue != null) {
      return new DrColor((int) (opacity * 255), colorValue.getRed() & 0x000000FF, colorValue.getGreen() & 0x000000FF, colorValue.getBlue() & 0x000000FF);
    }
    return new DrColor(0, 0, 0);
  }
}
