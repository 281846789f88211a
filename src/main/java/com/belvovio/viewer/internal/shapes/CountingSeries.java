/*
 * Keeps the running greatest common divisor of the integer parts of the widths it is fed, starting
 * from 0. Each width is truncated, so 12.9 counts as 12. A width below 1, such as 0.7, truncates
 * to 0 and returns NOT_APPLICABLE without changing the value. A null return means the width was
 * accepted. getPrototype reports the current divisor.
 */
package com.belvovio.viewer.internal.shapes;

class CountingSeries extends AbstractWidthResolver {
  private int value = 0;

  public CountingSeries() {
    super(false, true, false);
  }

  @Override
  protected boolean isFitted() {
    return true;
  }

  @Override
  protected CalcValue fitOverflow() {
    return ResultCodes.NOT_APPLICABLE;
  }

  @Override
  protected CalcValue fitByIndex(int index) {
    return ResultCodes.NOT_APPLICABLE;
  }

  @Override
  protected CalcValue fitWidth(double width, boolean history) {
    int num = (int) width;
    if (num == 0)
      return ResultCodes.NOT_APPLICABLE;
    value = StatisticsUtils.gcd(value, num);
    return null;
  }

  @Override
  protected CalcValue fitWidthByIndex(double width, int count) {
    int num = (int) width;
    if (num == 0)
      return ResultCodes.NOT_APPLICABLE;
    // With count 0 or 1 the gcd is applied once. Otherwise it is applied count times.
    if (count > 1) {
      do {
        value = StatisticsUtils.gcd(value, num);
      }
      while (--count != 0);
    }
    else
      value = StatisticsUtils.gcd(value, num);
    return null;
  }

  @Override
  public CalcValue getPrototype() {
    return new NumberValue(value);
  }
}
