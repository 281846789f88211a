/*
 * Derives a cell's RATIO from segments built by the cell's engine. computeMaxRatio accepts only
 * KIND 8 cells: it steps from START_POINT to END_POINT, divides each step's flux by the floored
 * segment value, and stores the largest quotient, multiplied by 8 for percent-formatted cells.
 * applyRatio divides LIMIT by the whole period's segment value and rounds the result to 8 digits.
 * When built with the cache flag, applyRatio memoises the segment value per engine id, dates and
 * SCALE.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.layout6.exceptions.ArgumentNullException3;
import com.belvovio.viewer.internal.layout6.exceptions.InvalidOperationException2;
import com.belvovio.viewer.internal.c.a.t.b.arrays.DateValue;
import com.belvovio.viewer.internal.c.a.t.b.arrays.EnumValue;
import com.belvovio.viewer.internal.c.a.t.b.arrays.MathHelper;
import com.belvovio.viewer.internal.collections7.Dictionary2;
import com.belvovio.viewer.internal.collections7.Dictionary3;

final class RatioCalculator
{
    /**
     * Null unless the cache constructor flag was true, and applyRatio tests it for null to choose
     * the cached path.
     */
    private Dictionary3<LayoutNode2.PositionKey, Double> cache;

    RatioCalculator()
    {
        this(false);
    }

    RatioCalculator(boolean useCache)
    {
        if (useCache)
        {
            cache = new Dictionary2<LayoutNode2.PositionKey, Double>();
        }
    }

    final void computeMaxRatio(Cell5 cell)
    {
        if (cell == null)
        {
            throw new ArgumentNullException3(StringDecoder.decode(new byte[] { }));
        }
        if (cell.getNumber(CellKey.KIND.getKeyId()).intValue() != 8)
            throw new InvalidOperationException2(StringDecoder.decode(new byte[] { }));

        PathSolver flux = new PathSolver();
        // maxRatio starts at 0, so a period where START_POINT is not before END_POINT stores 0.
        double maxRatio = 0.0;
        LayoutNode2 currentItem = cell.getEngine();
        DateValue direction = cell.getDate(CellKey.START_POINT).copy();
        DateValue axis = cell.getDate(CellKey.END_POINT).copy();
        while (DateValue.isBefore(direction, axis))
        {
            // A step covers one day, except when direction's time is at or after axis's time, in
            // which case the step runs to axis.
            EnumValue second = (DateValue.isAtOrAfterTime(direction.getTime(), axis.getTime())
            ? currentItem.buildSegment(direction.copy(), axis.copy()).toEnumValue()
            : currentItem.buildSegment(direction.copy(), direction.addDays(1.0).copy()).toEnumValue()).copy();
            // The segment is scaled by SCALE only when the engine's measured length at this point
            // exceeds it and SCALE is above 1.
            if (EnumValue.isGreater(currentItem.measureLength(direction.copy()), second) && cell.getNumber(CellKey.SCALE.getKeyId()).doubleValue() > 1)
            {
                EnumValue.fromDouble(second.toDouble() * cell.getNumber(CellKey.SCALE.getKeyId()).doubleValue()).copyFrom(second);
            }
            // A zero segment divides by 1 instead of 0. For example, flux 6 over a segment of 2.7
            // floors the segment to 2 and gives a quotient of 3.
            double ratio = (EnumValue.isEqual(second, EnumValue.ZERO))
            ? 1.0
            : MathHelper.floor(second.toDouble());
            double speed = flux.fluxFor(cell, direction.copy()).copy().toDouble();
            double areaRatio = speed / ratio;
            if (areaRatio > maxRatio)
            {
                maxRatio = areaRatio;
            }
            // The engine's advance decides the next position, and the loop ends once direction is
            // no longer before axis.
            currentItem.advance(direction.copy()).assignFrom(direction);
        }
        if (cell.isPercentFormat())
        {
            maxRatio *= 8.0;
        }
        cell.setValue(CellKey.RATIO.getKeyId(), maxRatio);
    }

    final void applyRatio(Cell5 cell)
    {
        // A null cell, or a LIMIT of zero or less, leaves RATIO unchanged.
        if (cell == null || cell.getNumber(CellKey.LIMIT.getKeyId()).getDoubleValue() <= 0)
        {
            return;
        }
        double flux = 0.0;
        LayoutNode2 currentItem = cell.getEngine();
        if (cache != null)
        {
            DateValue direction = cell.getDate(CellKey.START_POINT).copy();
            DateValue axis = cell.getDate(CellKey.END_POINT).copy();
            double ratio = cell.getNumber(CellKey.SCALE.getKeyId()).doubleValue();
            LayoutNode2.PositionKey key = new LayoutNode2.PositionKey(currentItem.getId(), direction.copy(), axis.copy(), ratio);
            // The one-element array carries the out value from tryGetValue back into flux.
            Double[] boxedFlux = { flux };
            boolean missing = !cache.tryGetValue(key.copy(), boxedFlux);
            flux = boxedFlux[0];
            if (missing)
            {
                flux = currentItem.buildSegment(cell.getDate(CellKey.START_POINT).copy(), cell.getDate(CellKey.END_POINT).copy()).toEnumValue().toDouble();
                cache.addItem(key.copy(), flux);
            }
        }
        else
        {
            flux = currentItem.buildSegment(cell.getDate(CellKey.START_POINT).copy(), cell.getDate(CellKey.END_POINT).copy()).toEnumValue().toDouble();
        }
        // A non-positive segment value skips the division and leaves RATIO as it was; for example,
        // LIMIT 10 over flux 4 stores 2.5.
        if (flux > 0)
        {
            cell.setValue(CellKey.RATIO.getKeyId(), MathHelper.roundDigits(cell.getNumber(CellKey.LIMIT.getKeyId()).getDoubleValue() / flux, 8));
        }
    }

}
