/*
 * Rounds the first argument to the number of digits given by the floored second argument, then
 * formats the result using both arguments.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.MathUtil;

final class RoundFunction extends CompositeFunction
{
  @Override
  final protected LayoutResult aggregate(LayoutContext3 inputs)
  {
    double round;
    int roundDecimalsValue;
    double roundValue = inputs.getArgument(0).getValue();
    // For example, 1234.5 with -2 gives d = 100; round(12.345) is 12, so the result is 1200 and
    // the digit count passed on becomes 0.
    if ((roundDecimalsValue = (int)Math.floor(inputs.getArgument(1).getValue())) < 0)
    {
      // negative digit counts round to tens, hundreds and so on
      double d = Math.pow(10.0, -roundDecimalsValue);
      roundDecimalsValue = 0;
      round = MathUtil.round(roundValue / d) * d;
    }
    else
      round = MathUtil.roundTo(roundValue, roundDecimalsValue);
    return NumericValue3.formatValue(inputs.getArgument(0), inputs.getArgument(1), round, roundDecimalsValue);
  }

  @Override
  final protected int minCount()
  {
    return 2;
  }

  @Override
  final protected int maxCount()
  {
    return 2;
  }

  @Override
  final protected boolean acceptsType(int type)
  {
    return false;
  }
}
