package com.belvovio.viewer.internal.shapes3;

class ZoomScaleInterpolator {

  /**
   * Interpolates a value for the given input in range (0, +inf).
   * <p>
   * At fixPoint the result is pointFix; each doubling of the abscissa multiplies the result by base
   * and each halving divides it by base. Between those points the result is interpolated linearly.
   *
   * @param input    - Input value at abscissa axis.
   * @param pointFix - Fix value of the interpolating function
   * @param fixPoint - Abscissa of the fix value of the interpolating function.
   * @param base     - Base of the interpolating function.
   * @return the interpolated value
   */
  public static float interpolate(float input, float pointFix, float fixPoint, float base) {
    // Input must be above 0 and base nonzero; a negative input never leaves the halving loop.
    float result = pointFix;
    float iterate = fixPoint;
    if (input < iterate) {
      float copy = result;
      do {
        copy = result;
        result /= base;
        iterate /= 2;
      } while (iterate > input);
      // Interpolates between iterate and 2*iterate. For interpolate(36, 0.27, 48, 1.6), iterate is
      // 24 and result 0.16875, giving 0.16875 + 12*(0.10125/24) = 0.219375.
      result += (input - iterate) * ((copy - result) / iterate);
    } else if (input > iterate) {
      float copy = result;
      float iterateOld = iterate;
      do {
        copy = result;
        iterateOld = iterate;
        result *= base;
        iterate *= 2;
      } while (iterate < input);
      // Interpolates between iterateOld and iterate. At input 96 this gives exactly 0.27*1.6 =
      // 0.432.
      result = copy + (input - iterateOld) * ((result - copy) / (iterate - iterateOld));
    }
    return result;
  }

  /**
   * Scales the given base scale by a factor derived from the zoom value.
   *
   * @param zoom  - zoom value in range (0, +inf).
   * @param scale - base scale
   * @return the scaled value
   */
  public static float scaleByZoom(float zoom, float scale) {
    float pattern0 = 0f;
    float pattern = 1.6f;
    // Base is 1.7 below 24, 1.6 from 24 to 48, 1.55 above 48 up to 96, and 1.6 above 96.
    if (zoom < 24) {
      pattern = 1.7f;
    } else
    {
      if ((zoom >= 24) && (zoom <= 48)) {
        pattern = 1.6f;
      } else {
        if ((zoom > 48) && (zoom <= 96)) {
          pattern = 1.55f;
        }
      }
    }
    // At zoom 48 the factor is always 0.27, whatever the base.
    return interpolate(zoom, 0.27f, 48.0f, pattern) * scale;
  }

}
