/*
 * Builds new Matrix2 instances for skew, rotation, scaling and translation. Most are built
 * directly from six constructor arguments, while rotation about a point is composed step by step
 * on a translation matrix.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.transforms;

import com.belvovio.viewer.internal.c.a.pd.internal.io2.MinuteConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing2.Matrix2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;

public class MatrixFactory {
  public static Matrix2 skewX(float angle) {
    // The angle goes through MinuteConverter.toRadians before its tangent is taken. skewX places
    // the tangent in the second argument and skewY places it in the third.
    return new Matrix2(1f, (float) MathHelper.tan(MinuteConverter.toRadians(angle)), 0f, 1f, 0f, 0f);
  }

  public static Matrix2 skewY(float angle) {
    return new Matrix2(1f, 0f, (float) MathHelper.tan(MinuteConverter.toRadians(angle)), 1f, 0f, 0f);
  }
  
  public static Matrix2 rotate(float angle) {
    return rotateAt(angle, 0f, 0f);
  }    
    
  public static Matrix2 rotateAt(float angle, float x, float y) {
    // Translating to (x, y), rotating, then translating by (-x, -y) makes that point the pivot of
    // the rotation; rotate passes (0, 0), where both translations vanish.
    Matrix2 temp = new Matrix2(1f, 0f, 0f, 1f, x, y);    
    temp.rotate(angle);
    temp.translate(-x, -y);
    return temp;
  }    

  public static Matrix2 scaleUniform(float factor) {
      return scale(factor, factor);
  }

  public static Matrix2 scale(float sx, float sy) {
      return new Matrix2(sx, 0f, 0f, sy, 0f, 0f);
  }

  public static Matrix2 translateX(float x) {
      return translate(x, 0f);
  }

  public static Matrix2 translate(float x, float y) {
      return new Matrix2(1f, 0f, 0f, 1f, x, y);
  }
}
