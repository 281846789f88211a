/*
 * Computes a cell's derived decimal values from four measurements built on SegmentBuilder.
 * calculate clears the revision and then either resets the stored values (when the parent's
 * IntegerType77 is 2) or recomputes them from left, top, right and bottom measurements. It
 * finishes with updateValue, which writes RESULT from VALUE. Each measurement builds a
 * CellFunctionEvaluator over the parent's revision tree and falls back to layoutSegment with
 * cache-entry links when the evaluator is exhausted. getValue and getSimpleValue return totals
 * without storing them.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.layout6.exceptions.ArgumentNullException3;
import com.belvovio.viewer.internal.c.a.t.b.arrays.Decimal;
import com.belvovio.viewer.internal.c.a.t.b.arrays.EnumValue;
import com.belvovio.viewer.internal.layout6.runtime.helpers.Operators;

final class FormulaEvaluator2 extends SegmentBuilder
{
    final void updateValue(Cell5 cell)
    {
        // RESULT always starts as VALUE converted to double, so it is set even when there is no
        // formula; the later branch may overwrite it.
        cell.setValue(CellKey.RESULT.getKeyId(), Operators.toDouble(cell.getDecimal(CellKey.VALUE), 15));
        if (cell.getFormulaCount() == 0)
        {
            return;
        }
        // Only the first formula is consulted, and a null entry leaves RESULT as plain VALUE.
        PathShape definitionCell = cell.getFormulas().getItem(0);
        if (definitionCell == null)
        {
            return;
        }
        // RESULT becomes VALUE minus the formula's scale value only when that scale value is
        // greater than the constant built here.
        if (Decimal.greaterThan(definitionCell.getScaleValue(),
            new Decimal(StringDecoder.decode(new byte[] { }))))
        {
            cell.setValue(CellKey.RESULT.getKeyId(), Operators.toDouble(
                Decimal.subtractAlias(cell.getDecimal(CellKey.VALUE), definitionCell.getScaleValue()), 15));
        }
    }

    /**
     * Uses the same pairing as calculateDerivatives: the left and right measurements form one half
     * and the top and bottom measurements form the other. FLAG_A's sign decides which half goes
     * through the correction step with the owner link times SCALE, and the total is returned
     * without being stored on the cell.
     */
    private Decimal computeTotal(Cell5 cell)
    {
        Decimal totalCorrections = Decimal.multiply(cell.getCacheEntry().getOwnerLink(), Operators.toDecimal(cell.getNumber(CellKey.SCALE.getKeyId()), 14)).copy();
        Decimal top = computeLeft(cell).copy();
        Decimal leftTopKoeficient = computeTop(cell).copy();
        Decimal bottomKoeficient = computeRight(cell).copy();
        Decimal right = computeBottom(cell).copy();
        Decimal topKoeficient = Decimal.addAlias(top, bottomKoeficient).copy();
        if (EnumValue.isGreater(cell.getNumber(CellKey.FLAG_A.getKeyId()).getValue(), EnumValue.ZERO))
        {
            Decimal.addAlias(topKoeficient, totalCorrections).copyFrom(topKoeficient);
        }
        Decimal bottom = Decimal.addAlias(leftTopKoeficient, right).copy();
        if (EnumValue.isLess(cell.getNumber(CellKey.FLAG_A.getKeyId()).getValue(), EnumValue.ZERO))
        {
            Decimal.addAlias(bottom, totalCorrections).copyFrom(bottom);
        }
        Decimal total = Decimal.addAlias(topKoeficient, bottom).copy();
        // computeExtra is evaluated only when the total equals the constant and LIMIT is positive,
        // and both paths return total.
        if (Decimal.equalsValue(total, new Decimal(StringDecoder.decode(new byte[] { }))) && EnumValue.isGreater(cell.getNumber(CellKey.LIMIT.getKeyId()).getValue(), EnumValue.ZERO))
        {
            computeExtra(cell).copyFrom(total);
            return total;
        }
        return total;
    }

    /**
     * Top-plus-bottom variant of the total. A parent whose IntegerType77 is 2 returns a constant
     * without any measurement, and the parent must be non-null.
     */
    private Decimal computeSimpleTotal(Cell5 cell)
    {
        if (cell.getParent().getNumber(CellTypes.IntegerType77.getKeyId()).intValue() == 2)
        {
            return new Decimal(StringDecoder.decode(new byte[] { }));
        }
        Decimal totalCorrections = Decimal.multiply(cell.getCacheEntry().getOwnerLink(), Operators.toDecimal(cell.getNumber(CellKey.SCALE.getKeyId()), 14)).copy();
        Decimal top = computeTop(cell).copy();
        Decimal bottom = computeBottom(cell).copy();
        Decimal result = Decimal.addAlias(top, bottom).copy();
        // Only a negative FLAG_A runs the correction step here, because this variant has no
        // positive-flag branch.
        if (EnumValue.isLess(cell.getNumber(CellKey.FLAG_A.getKeyId()).getValue(), EnumValue.ZERO))
        {
            Decimal.addAlias(result, totalCorrections).copyFrom(result);
            return result;
        }
        return result;
    }

    final Decimal evaluate(Cell5 cell, boolean horizontal, Dimension2 returnValue)
    {
        // Only the EnumValue part of returnValue is used, taken through copy() before delegating.
        EnumValue correction = returnValue.getValue().copy();
        return evaluateStep(cell, horizontal, correction);
    }

    /**
     * A null cell throws, while a zero correction or a missing parent returns zero. Otherwise,
     * horizontal reads IntegerType62 and DecimalType61 from the parent and vertical reads
     * IntegerType75 and DecimalType74. The segment is laid out from the cell's dimension plus the
     * correction.
     */
    final Decimal evaluateStep(Cell5 cell, boolean horizontal, EnumValue returnValue)
    {
        if (cell == null)
        {
            throw new ArgumentNullException3(StringDecoder.decode(new byte[] { }));
        }
        if (EnumValue.isEqual(returnValue, EnumValue.ZERO))
        {
            return Decimal.Zero;
        }
        Cell4 currentStep = cell.getParent();
        if (currentStep == null)
        {
            return Decimal.Zero;
        }
        int controlPointX = horizontal
        ? currentStep.getNumber(CellTypes.IntegerType62.getKeyId()).intValue()
        : currentStep.getNumber(CellTypes.IntegerType75.getKeyId()).intValue();

        Decimal dimension2 = (horizontal ? currentStep.getDecimal(CellTypes.DecimalType61) : currentStep.getDecimal(CellTypes.DecimalType74)).copy();
        return layoutSegment(cell.getDimension().add(returnValue.copy()).copy(), dimension2.copy(), controlPointX).copy();
    }

    /**
     * Does nothing for a null or parentless cell. updateValue must run last because it reads the
     * VALUE that the reset or the recomputation has just written.
     */
    final void calculate(Cell5 cell)
    {
        if (cell == null || cell.getParent() == null)
        {
            return;
        }
        // The revision is cleared before any value is rewritten.
        cell.setRevision((Revision)null);
        if (cell.getParent().getNumber(CellTypes.IntegerType77.getKeyId()).intValue() == 2)
        {
            resetValues(cell);
        }
        else
        {
            calculateDerivatives(cell);
        }
        updateValue(cell);
    }

    /**
     * Order matters: PREVIOUS_VALUE takes the old VALUE before VALUE is overwritten with TOP_SUM
     * plus PREVIOUS_VALUE. TOP_SUM and TOTAL are set to constants.
     */
    private void resetValues(Cell5 cell)
    {
        cell.setValue(CellKey.TOP_SUM.getKeyId(), new Decimal(StringDecoder.decode(new byte[] { })).copy());
        cell.setValue(CellKey.PREVIOUS_VALUE.getKeyId(), cell.getDecimal(CellKey.VALUE).copy());
        cell.setValue(CellKey.VALUE.getKeyId(), Decimal.addAlias(cell.getDecimal(CellKey.TOP_SUM), cell.getDecimal(CellKey.PREVIOUS_VALUE)).copy());
        cell.setValue(CellKey.TOTAL.getKeyId(), new Decimal(StringDecoder.decode(new byte[] { })).copy());
    }

    /**
     * Stores six values: VALUE is the sum of both halves, TOP_SUM is left plus right,
     * PREVIOUS_VALUE is top plus bottom, TOTAL is left plus top, and LEFT_VALUE and TOP_VALUE hold
     * the raw measurements. For example, left 2, right 3, top 4 and bottom 5 with FLAG_A at zero
     * (so neither correction runs) give TOP_SUM 5, PREVIOUS_VALUE 9, VALUE 14 and TOTAL 6.
     */
    private void calculateDerivatives(Cell5 cell)
    {
        Decimal simpleCorrection = Decimal.multiply(cell.getCacheEntry().getOwnerLink(), Operators.toDecimal(cell.getNumber(CellKey.SCALE.getKeyId()), 14)).copy();
        Decimal left = computeLeft(cell).copy();
        Decimal top = computeTop(cell).copy();
        Decimal topLeftSum = Decimal.addAlias(left, computeRight(cell).copy()).copy();
        Decimal bottomRightSum = computeBottom(cell).copy();
        if (EnumValue.isGreater(cell.getNumber(CellKey.FLAG_A.getKeyId()).getValue(), EnumValue.ZERO))
        {
            Decimal.addAlias(topLeftSum, simpleCorrection).copyFrom(topLeftSum);
        }
        Decimal bottomRight = Decimal.addAlias(top, bottomRightSum).copy();
        if (EnumValue.isLess(cell.getNumber(CellKey.FLAG_A.getKeyId()).getValue(), EnumValue.ZERO))
        {
            Decimal.addAlias(bottomRight, simpleCorrection).copyFrom(bottomRight);
        }
        Decimal value = Decimal.addAlias(topLeftSum, bottomRight).copy();
        Decimal total = Decimal.addAlias(left, top).copy();
        cell.setValue(CellKey.VALUE.getKeyId(), value.copy());
        cell.setValue(CellKey.TOP_SUM.getKeyId(), topLeftSum.copy());
        cell.setValue(CellKey.PREVIOUS_VALUE.getKeyId(), bottomRight.copy());
        cell.setValue(CellKey.TOTAL.getKeyId(), total.copy());
        cell.setValue(CellKey.LEFT_VALUE.getKeyId(), left.copy());
        cell.setValue(CellKey.TOP_VALUE.getKeyId(), top.copy());
    }

    /**
     * Builds an evaluator from the parent's revision tree, the cell's DIRECTION, its START_POINT
     * and END_POINT, x and the selector. If the evaluator is exhausted, it falls back to
     * layoutSegment with the cache entry's dependent link and version; otherwise it measures the
     * evaluator. getParent() must return non-null here.
     */
    private Decimal evaluateRange(Cell5 cell, Dimension2 x, int index)
    {
        if (cell == null)
        {
            throw new ArgumentNullException3(StringDecoder.decode(new byte[] { }));
        }
        CellFunctionEvaluator provider;
        provider = new CellFunctionEvaluator(cell, cell.getParent().getRevisionTree(), cell.getNumber(CellKey.DIRECTION.getKeyId()).intValue(), cell.getDate(CellKey.START_POINT).copy(), cell.getDate(CellKey.END_POINT).copy(), x.copy(), index);
        if (provider.isExhausted())
        {
            return layoutSegment(x.copy(), cell.getCacheEntry().getDependentLink().copy(), cell.getCacheEntry().getVersion());
        }
        return measure(provider);
    }

    /**
     * Mirrors evaluateRange, but falls back to the cache entry's previous link and limit and
     * finishes with measureEnd instead of measure.
     */
    private Decimal evaluateSpan(Cell5 cell, Dimension2 offset, int returnValue)
    {
        if (cell == null)
        {
            throw new ArgumentNullException3(StringDecoder.decode(new byte[] { }));
        }
        CellFunctionEvaluator provider;
        provider = new CellFunctionEvaluator(cell, cell.getParent().getRevisionTree(), cell.getNumber(CellKey.DIRECTION.getKeyId()).intValue(), cell.getDate(CellKey.START_POINT).copy(), cell.getDate(CellKey.END_POINT).copy(), offset.copy(), returnValue);
        if (provider.isExhausted())
        {
            return layoutSegment(offset.copy(), cell.getCacheEntry().getPreviousLink().copy(), cell.getCacheEntry().getLimit());
        }
        return measureEnd(provider);
    }

    /**
     * A null or parentless cell yields a constant. A parent IntegerType77 of 2 returns the stored
     * VALUE, and any other value recomputes the total.
     */
    final Decimal getValue(Cell5 cell)
    {
        if (cell == null || cell.getParent() == null)
        {
            return new Decimal(StringDecoder.decode(new byte[] { }));
        }
        if (cell.getParent().getNumber(CellTypes.IntegerType77.getKeyId()).intValue() != 2)
        {
            return computeTotal(cell);
        }
        return cell.getDecimal(CellKey.VALUE);
    }

    final Decimal getSimpleValue(Cell5 cell)
    {
        if (cell == null || cell.getParent() == null)
        {
            return new Decimal(StringDecoder.decode(new byte[] { }));
        }
        return computeSimpleTotal(cell);
    }

    private Decimal computeExtra(Cell5 cell)
    {
        // Span of length LIMIT minus STEP with selector 1, which for KIND 8 cells sums spacing-1
        // items.
        return evaluateSpan(cell, cell.getNumber(CellKey.LIMIT.getKeyId()).subtract(cell.getNumber(CellKey.STEP.getKeyId()).copy()).copy(), 1).copy();
    }

    private Decimal computeBottom(Cell5 cell)
    {
        // Span of length BASE_END minus BASE_START with selector 1.
        return evaluateSpan(cell, cell.getNumber(CellKey.BASE_END.getKeyId()).subtract(cell.getNumber(CellKey.BASE_START.getKeyId()).copy()).copy(), 1);
    }

    private Decimal computeTop(Cell5 cell)
    {
        // Range starting at BASE_START with selector 1.
        return evaluateRange(cell, cell.getNumber(CellKey.BASE_START.getKeyId()).copy(), 1);
    }

    private Decimal computeRight(Cell5 cell)
    {
        // Span of length FLAG_A minus OFFSET with selector 0, which for KIND 8 cells sums
        // spacing-2 items.
        return evaluateSpan(cell, cell.getNumber(CellKey.FLAG_A.getKeyId()).subtract(cell.getNumber(CellKey.OFFSET.getKeyId()).copy()).copy(), 0);
    }

    private Decimal computeLeft(Cell5 cell)
    {
        // Range starting at OFFSET with selector 3, which for KIND 8 cells sums spacing-3 items.
        return evaluateRange(cell, cell.getNumber(CellKey.OFFSET.getKeyId()).copy(), 3);
    }

}
