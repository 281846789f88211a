/*
 * Holds one immutable double as a numeric formula value of kind 1 and answers the numeric tests,
 * formatting and comparisons the expression code asks of it. Magnitudes below Double.MIN_NORMAL,
 * zero included, count as zero for sign, display value and display type, while isZero and
 * isEqualTo compare exactly.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.util.HexUtils;

class NumberValue extends AbstractValueItem
{
  static final NumberValue ZERO = new NumberValue(0.0);
  static final NumberValue ONE = new NumberValue(1.0);
  private final double value;

  public NumberValue(double value)
  {
    this.value = value;
  }

  public double getValue()
  {
    return value;
  }

  public int toInt()
  {
    return (int)value;
  }

  public boolean isFinite()
  {
    return !(Double.isInfinite(value) || Double.isNaN(value));
  }

  public boolean isZero()
  {
    return value == 0;
  }

  public boolean isInteger()
  {
    // The cast saturates outside int range, so 1e10 reports false, and NaN reports false as well.
    return ((int)value == value);
  }

  public boolean isSubnormal()
  {
    return (value < Double.MIN_NORMAL && value > -Double.MIN_NORMAL);
  }

  public int sign()
  {
    if (value < Double.MIN_NORMAL && value > -Double.MIN_NORMAL)
      return 0;
    if (value > 0)
      return 1;
    return -1;
  }

  public int compareWithOne()
  {
    // Any value within one ulp of 1 counts as equal to 1.
    if (DoubleUtils.equalsWithinUlp(value, 1))
      return 0;
    if (value > 1)
      return 1;
    return -1;
  }

  @Override
  public int getKind()
  {
    return 1;
  }

  @Override
  public Object getBoxedValue()
  {
    return value;
  }

  @Override
  public boolean isNumber()
  {
    return true;
  }

  @Override
  public byte getRecordType()
  {
    // Whole numbers from 0 to 0xFFFF, such as 42.0, get type 30; values like 2.5, -1.0 and 70000.0
    // get 31.
    final int i = (int)value;
    if (value == i && i >= 0 && i <= 0xFFFF)
    {
      return 30;
    }
    return 31;
  }

  @Override
  public NumberValue withContext(EvalContext context, int reservedCols)
  {
    return this;
  }

  @Override
  public CellKey toDisplayValue(EvalContext context)
  {
    // Zero and subnormal values display as empty.
    if (value >= Double.MIN_NORMAL || value <= -Double.MIN_NORMAL)
    {
      return new CellKey(HexUtils.format(value, context.exp.settings.getCulture()));
    }
    return CellKey.EMPTY;
  }

  @Override
  public ResultCodes getDisplayType(EvalContext context)
  {
    if (value >= Double.MIN_NORMAL || value <= -Double.MIN_NORMAL)
    {
      return ResultCodes.TRUE;
    }
    return ResultCodes.FALSE;
  }

  @Override
  public void appendTo(StringBuilder buffer, FormulaStringBuilder state)
  {
    buffer.append(FormulaStringBuilder.formatNumber(value, state == null ? '.' : state.decimalSeparator));
  }

  @Override
  public String format(FormulaStringBuilder state)
  {
    return FormulaStringBuilder.formatNumber(value, state == null ? '.' : state.decimalSeparator);
  }

  @Override
  public String toString()
  {
    return FormulaStringBuilder.formatNumber(value, '.');
  }

  @Override
  public boolean isEqualTo(Expression o)
  {
    // The double comparison is exact, so NaN equals only the same instance.
    return o == this || (o.isNumber() && ((NumberValue)o).value == value);
  }

  @Override
  public int compareTo(Object t2)
  {
    Expression o1 = (Expression)t2;
    if (!o1.isNumber())
    {
      // Non-numbers are ordered by kind relative to this kind 1: kind 2 gives -1 and kind 0 gives
      // 1.
      return 1 - o1.getKind();
    }
    double v2 = ((NumberValue)o1).getValue();
    return DoubleValue.compareDoubles(value, v2);
  }
}
