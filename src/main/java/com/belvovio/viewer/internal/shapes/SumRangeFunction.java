/*
 * Accumulates (value, weight) pairs and reports the total weight of the values that hit a target:
 * equal to lowerBound, or within [lowerBound, upperBound] inclusive when an upper bound is given.
 * layoutWith and layoutWithIndex each evaluate one pair, add its weight to total and, on a hit, to
 * matchedSum. getPrototype is read after all pairs and returns matchedSum only when the weights
 * came to 1. Neither sum is ever reset, so one instance serves a single evaluation.
 */
package com.belvovio.viewer.internal.shapes;

class SumRangeFunction implements ColumnLayout
{
  private final double lowerBound;
  private final double upperBound;
  private final Expression[] operands;
  private final boolean isRange;
  private double total;
  private double matchedSum;

  SumRangeFunction(double lowerBound, Expression[] operands)
  {
    isRange = false;
    this.lowerBound = lowerBound;
    upperBound = 0;
    this.operands = operands;
  }

  SumRangeFunction(double lowerBound, double upperBound, Expression[] operands)
  {
    isRange = true;
    this.lowerBound = lowerBound;
    this.upperBound = upperBound;
    this.operands = operands;
  }

  @Override
  public Expression getPrototype()
  {
    // Weights must total 1, allowing for floating-point rounding. Otherwise the result is #NUM.
    if (Math.abs(total - 1) > 1e-10)
    {
      return ErrorValue.NUM;
    }
    return new NumberValue(matchedSum);
  }

  @Override
  public boolean canApply(Expression operand, boolean mode)
  {
    final Expression y = operands[0];
    if (y.isError()) return false;

    final Expression z = operands[1];
    // Two numbers are accepted only when the weight is zero; otherwise both must be scalars and
    // neither may be an error.
    if (y.isNumber() && z.isNumber()) return ((NumberValue)z).isZero();
    if (z.isError()) return false;
    return y.isScalar() && z.isScalar();
  }

  @Override
  public Expression layoutWith(Expression operand, EvalContext context, boolean mode)
  {
    final Expression y = operands[0].evaluate(context);
    if (y.isError())
    {
      return y;
    }
    final Expression z = operands[1].evaluate(context);
    if (z.isError())
    {
      return z;
    }
    if (!y.isNumber() || !z.isNumber())
    {
      return null;
    }
    final NumberValue a = (NumberValue)z;
    // A zero weight returns before the range check, so it neither fails nor counts toward either
    // sum.
    if (a.isZero())
    {
      return null;
    }
    final double pct = a.getValue();
    // Each weight must lie in [0, 1], and the running total may not exceed 1 beyond rounding.
    if (pct < 0 || pct > 1)
    {
      return ErrorValue.NUM;
    }
    // Example: values 1, 2, 3 with weights 0.2, 0.5, 0.3 and range [2, 3] give total 1.0 and
    // matchedSum 0.8; with lowerBound 2 alone the result is 0.5.
    total += pct;
    if (total > 1 + 1e-10)
    {
      return ErrorValue.NUM;
    }
    final double x = ((NumberValue)y).getValue();
    if (isRange)
    {
      if (x >= lowerBound && x <= upperBound)
      {
        matchedSum += pct;
      }
    }
    else
    {
      if (x == lowerBound) matchedSum += pct;
    }
    return null;
  }

  @Override
  public Expression layoutWithIndex(Expression operand, EvalContext context, boolean mode, int index)
  {
    final ArrayOperand array = (ArrayOperand)operand;
    final Expression y = array.getItem(0).evaluate(context);
    if (y.isError())
    {
      return y;
    }
    final Expression z = array.getItem(1).evaluate(context);
    if (z.isError())
    {
      return z;
    }
    if (!y.isNumber() || !z.isNumber())
    {
      return null;
    }
    final NumberValue a = (NumberValue)z;
    if (a.isZero())
    {
      return null;
    }
    final double pct = a.getValue();
    if (pct < 0 || pct > 1)
    {
      return ErrorValue.NUM;
    }
    // The weight is checked against [0, 1] before it is scaled by index, and the scaled amount
    // goes into both sums, so weight 0.25 at index 2 adds 0.5.
    double arg = (pct * index);
    total += arg;
    if (total > 1 + 1e-10)
    {
      return ErrorValue.NUM;
    }
    final double x = ((NumberValue)y).getValue();
    if (isRange)
    {
      if (x >= lowerBound && x <= upperBound)
      {
        matchedSum += arg;
      }
    }
    else
    {
      if (x == lowerBound) matchedSum += arg;
    }
    return null;
  }
}
