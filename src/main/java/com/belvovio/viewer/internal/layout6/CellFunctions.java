/*
 * Derives and clamps dimension values kept in a Cell5 under CellType keys, reading inputs such as
 * Base, Factor, Current and Previous and writing results back into the same cell. Differences
 * written to Result, Rate and Delta are floored at zero. Kind-8 cells get their bounds from sums
 * over the cell's element collection grouped by spacing code. applyStepValue chooses between that
 * bounds path and an engine lookup. updateAll runs the delta, offset and count steps in a fixed
 * order.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.c.a.t.b.arrays.CloseableIterator;
import com.belvovio.viewer.internal.c.a.t.b.arrays.EnumValue;
import com.belvovio.viewer.internal.c.a.t.b.arrays.MathHelper;
import com.belvovio.viewer.internal.reflection4.TypeHelper;
import com.belvovio.viewer.internal.layout6.errors.ArgumentException;
import java.util.Iterator;

final class CellFunctions
{
  /**
   * Stores Base minus Factor as Result, then replaces a negative Result with a workbook-built
   * zero; e.g. Base 3 and Factor 5 give −2, stored as 0.
   */
  final void computeCurveStep(Cell5 cell)
  {
    cell.put(CellType.Result.getKey(), cell.get(CellType.Base.getKey()).subtract(cell.get(CellType.Factor.getKey()).copy()).copy());
    if (EnumValue.isLessThan(cell.get(CellType.Result.getKey()).getValue(), EnumValue.ZERO))
      cell.put(CellType.Result.getKey(), cell.getWorkbook().makeDimension(EnumValue.ZERO.copy()).copy());
  }

  /**
   * Does nothing outside auto mode; otherwise Target becomes the larger of Current and the
   * geometry value of the formula under key 0, e.g. Current 4 and geometry 7 give 7; with no such
   * formula Target is max(Current, 0).
   */
  final void computeSlope(Cell5 cell)
  {
    if (!cell.isAutoMode())
      return;
    PathShape shape = cell.getFormulas().findByKey(0);
    EnumValue shapeValue = ((shape != null) ? shape.getGeometry().getValue() : EnumValue.ZERO).copy();
    EnumValue target = EnumValue.maxValue(cell.get(CellType.Current.getKey()).getValue(), shapeValue).copy();
    cell.put(CellType.Target.getKey(), cell.getFactory().createFromValue(target.copy()).copy());
  }

  /**
   * Acts only on a suppressed cell and clears the flag first, so a repeat call is a no-op until
   * the cell is suppressed again. Kind-8 cells recompute bounds. Other cells change Current only
   * when workbook TYPE_3_INT is 1 and auto mode is on; otherwise only the flag is cleared.
   */
  final void applyStepValue(Cell5 cell)
  {
    if (!cell.isSuppressed())
      return;
    cell.setSuppressed(false);
    if (cell.get(CellType.Kind.getKey()).intValue() == 8)
    {
      computeBounds(cell);
      return;
    }
    if ((cell.getWorkbook().get(FieldTypeCodes.TYPE_3_INT.getKey()).intValue() == 1) && (cell.isAutoMode()))
    {
      // Looks up the engine result over the raw Start and End values, then rounds it by
      // CurveBuilder.roundScale, passing the cell kind.
      EnumValue result = cell.getEngine().lookup(cell.getRaw(CellType.Start).copy(), cell.getRaw(CellType.End).copy()).getResult().copy();
      Dimension2 current = cell.getFactory().createFromValue(CurveBuilder.roundScale(result.copy(), cell.get(CellType.Kind.getKey()).intValue()).copy()).copy();
      cell.put(CellType.Current.getKey(), current.copy());
      return;
    }
  }

  /**
   * Seeds Current, Rate and Delta with one dimension built from rate, storing a separate copy()
   * under each key.
   */
  final void applyRate(Cell5 cell, double rate)
  {
    Dimension2 dimension = cell.getFactory().fromDouble(rate).copy();
    cell.put(CellType.Current.getKey(), dimension.copy());
    cell.put(CellType.Rate.getKey(), dimension.copy());
    cell.put(CellType.Delta.getKey(), dimension.copy());
  }

  /**
   * Throws ArgumentException unless the kind is 8, then sums toValue of every element with spacing
   * 2; an empty collection yields zero. The result equals the Previous value that computeBounds
   * derives.
   */
  final EnumValue sumMatchingValues(Cell5 cell)
  {
    if (cell.get(CellType.Kind.getKey()).intValue() != 8)
      throw new ArgumentException(StringDecoder.decode(new byte[0]));
    EnumValue sum = EnumValue.ZERO.copy();
    Iterator iterator = cell.getCellCollection().iterator();
    try
    {
      while (iterator.hasNext())
      {
        TextElement2 element = (TextElement2)iterator.next();
        if (element.getSpacing() == 2)
          sum.plus(element.toValue().copy()).assignTo(sum);
      }
    }
    finally
    {
      // Runs in finally, so a closeable iterator is closed even if a cast or sum throws.
      if (TypeHelper.isSpecialIterator(iterator, CloseableIterator.class))
        ((CloseableIterator)iterator).close();
    }
    return sum;
  }

  /**
   * Previous gets the spacing-2 sum and Current the capped bound from collectRange. A zero bound
   * falls back to Previous, and Current is also set to Previous whenever Previous ≤ Current. E.g.
   * bound 6 with Previous 6 sets Current to 6; bound 4 with Previous 6 keeps 4.
   */
  private void computeBounds(Cell5 cell)
  {
    if (cell.get(CellType.Kind.getKey()).intValue() != 8)
      throw new ArgumentException(StringDecoder.decode(new byte[0]));
    RangePair range = collectRange(cell);
    cell.put(CellType.Previous.getKey(), cell.getFactory().fromScalar(range.getFirst().copy()).copy());
    cell.put(CellType.Current.getKey(), cell.getFactory().fromScalar(range.getSecond().copy()).copy());
    if (EnumValue.isEqualTo(cell.get(CellType.Current.getKey()).getValue(), EnumValue.ZERO))
    {
      cell.put(CellType.Current.getKey(), cell.get(CellType.Previous.getKey()).copy());
      return;
    }
    if (EnumValue.isLessOrEqual(cell.get(CellType.Previous.getKey()).getValue(), cell.get(CellType.Current.getKey()).getValue()))
      cell.put(CellType.Current.getKey(), cell.get(CellType.Previous.getKey()).copy());
  }

  private static void roundResult(Cell5 cell)
  {
    // Count is the percentDiff of Previous and Current, rounded to even, then converted by
    // TypeHelper.toInt with argument 14.
    int count = TypeHelper.toInt(Double.valueOf(MathHelper.roundToEven(CommonUtils.percentDiff(cell.get(CellType.Previous.getKey()).copy(), cell.get(CellType.Current.getKey()).copy()))), 14);
    cell.put(CellType.Count.getKey(), Integer.valueOf(count));
  }

  final void computeOffset(Cell5 cell)
  {
    // Rate is Current minus Base, floored at a factory-built zero; e.g. Current 2 and Base 5 give
    // 0.
    cell.put(CellType.Rate.getKey(), cell.get(CellType.Current.getKey()).subtract(cell.get(CellType.Base.getKey()).copy()).copy());
    if (EnumValue.isLessThan(cell.get(CellType.Rate.getKey()).getValue(), EnumValue.ZERO))
      cell.put(CellType.Rate.getKey(), cell.getFactory().createFromValue(EnumValue.ZERO.copy()).copy());
  }

  /**
   * Runs the delta, offset and count steps in this order; all three read Current, and the count
   * step also reads Previous.
   */
  final void updateAll(Cell5 cell)
  {
    computeDelta(cell);
    computeOffset(cell);
    roundResult(cell);
  }

  final void computeDelta(Cell5 cell)
  {
    // Delta can only shrink to Current − Previous and is then floored at zero; e.g. Delta 5,
    // Current 8, Previous 6 gives 2; Current 5, Previous 7 gives −2, stored as 0.
    Dimension2 difference = cell.get(CellType.Current.getKey()).copy().subtract(cell.get(CellType.Previous.getKey()).copy().copy()).copy();
    if (EnumValue.isGreaterThan(cell.get(CellType.Delta.getKey()).getValue(), difference.getValue()))
      cell.put(CellType.Delta.getKey(), difference.copy());
    if (EnumValue.isLessThan(cell.get(CellType.Delta.getKey()).getValue(), EnumValue.ZERO))
      cell.put(CellType.Delta.getKey(), cell.getFactory().zeroValue().copy());
  }

  /**
   * Sums element values by spacing code 1, 2 or 81, ignoring other codes, and returns (spacing-2
   * sum, min(81 sum, min(2 sum, 1 sum))). E.g. sums 10, 6 and 4 give (6, 4); with an 81 sum of 9
   * the pair is (6, 6).
   */
  private static RangePair collectRange(Cell5 cell)
  {
    EnumValue firstSum = EnumValue.ZERO.copy();
    EnumValue secondSum = EnumValue.ZERO.copy();
    EnumValue limitSum = EnumValue.ZERO.copy();
    Iterator iterator = cell.getCellCollection().iterator();
    try
    {
      while (iterator.hasNext())
      {
        TextElement2 element = (TextElement2)iterator.next();
        switch (element.getSpacing())
        {
        case 1:
          firstSum.plus(element.toValue().copy()).assignTo(firstSum);
          break;
        case 2:
          secondSum.plus(element.toValue().copy()).assignTo(secondSum);
          break;
        case 81:
          limitSum.plus(element.toValue().copy()).assignTo(limitSum);
        }
      }
    } finally {
      if (TypeHelper.isSpecialIterator(iterator, CloseableIterator.class))
        ((CloseableIterator)iterator).close();
    }
    EnumValue smaller = EnumValue.minValue(secondSum, firstSum).copy();
    // On a tie the 81 sum is taken, which has the same value as smaller.
    EnumValue upper = (EnumValue.isLessOrEqual(limitSum, smaller) ? limitSum : smaller).copy();
    return new RangePair(secondSum.copy(), upper.copy());
  }

  /**
   * Holds the two collectRange results; its setters are private and are called only by the
   * constructor, and its getters return copy().
   */
  private static final class RangePair
  {
    private EnumValue first = new EnumValue();
    private EnumValue second = new EnumValue();

    public RangePair(EnumValue first, EnumValue second)
    {
      setFirst(first.copy());
      setSecond(second.copy());
    }

    public final EnumValue getFirst()
    {
      return this.first.copy();
    }

    private void setFirst(EnumValue value)
    {
      this.first = value.copy();
    }

    public final EnumValue getSecond()
    {
      return this.second.copy();
    }

    private void setSecond(EnumValue value)
    {
      this.second = value.copy();
    }
  }
}
