/*
 * Balancing pass that spreads the TYPE_17 length evenly across the items picked by filter A. For
 * each item it derives a length, a finish at the TYPE_13 date and an ACTUAL_RATIO share.
 * processAll instead rescales every item from the TYPE_14 length by its unit and target ratio,
 * clamping the actual ratio to the target. finalizeItem clips an item's finish to the TYPE_13 date
 * and re-runs each tracker before the workbook layout. Every loop that changes items ends with one
 * flushContext call.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.c.a.t.b.arrays.CloseableIterator;
import com.belvovio.viewer.internal.c.a.t.b.arrays.DateValue;
import com.belvovio.viewer.internal.c.a.t.b.arrays.DoubleUtils;
import com.belvovio.viewer.internal.c.a.t.b.arrays.EnumValue;
import com.belvovio.viewer.internal.collections7.VersionedList;
import com.belvovio.viewer.internal.reflection4.TypeHelper;
import java.util.Iterator;

final class LayoutPassA extends BalanceProcessor {
    private final AdjustRatioStage fitStage;
    private final FormulaEvaluator2 spanTracker = new FormulaEvaluator2();
    private final RatioCalculator pageTracker = new RatioCalculator();
    private final ShapeStyleUpdater gapTracker = new ShapeStyleUpdater();
    private final CellFunctions orderTracker = new CellFunctions();
    private final IterativeCalculator boundsTracker = new IterativeCalculator();

    public LayoutPassA(LayoutNode node) {
        super(node);
        this.fitStage = new AdjustRatioStage(node);
    }

    @Override
    protected void applyDelta(Cell5 rect, double ratio) {
        // START and TARGET_RATIO are stamped on the triggering cell before the early return, so
        // they are set even when filter A selects nothing.
        rect.set(CellKey.START.getKey(), getContext().getDate(FieldTypeCodes.TYPE_12_DATE).copy());
        rect.set(CellKey.TARGET_RATIO.getKey(), ratio);
        VersionedList list = getContext().selectByFilterA();
        if (list.size() == 0) {
            return;
        }
        int count = countPositive(list);
        // The basis divides by the whole list size, not by the positive count. For example, length
        // 90 over 3 items gives 30 each. It drops to zero only when no item counts as positive.
        EnumValue basis = (count == 0) ? EnumValue.ZERO
            : EnumValue.fromValue(getContext().get(FieldTypeCodes.TYPE_17_OBJ.getKey()).getLength().getValue() / list.size());
        basis = basis.copy();
        {
            Iterator iterator = list.getEnumerator();
            try {
                while (iterator.hasNext()) {
                    Cell5 c_cash = (Cell5) ((Cell5) iterator.next());
                    {
                        // A target ratio of zero or less gives every item an empty length, not the
                        // basis.
                        c_cash.set(CellKey.LENGTH.getKey(), (rect.get(CellKey.TARGET_RATIO.getKey()).doubleValue() > 0D) ? c_cash.getUnitConverter().fromLength(basis.copy()).toValue()
                            : c_cash.getUnitConverter().emptyLength().toValue());
                        updateValue(c_cash);
                        c_cash.set(CellKey.FINISH.getKey(), getContext().getDate(FieldTypeCodes.TYPE_13_DATE).copy());
                        orderTracker.computeSlope(c_cash);
                        // Clearing the collection comes after computeSlope, so the slope is worked
                        // out while the item is still attached.
                        c_cash.setCollection((CellCollection) null);
                        c_cash.set(CellKey.ACTUAL_RATIO.getKey(), itemShare(c_cash, count));
                        // itemShare can divide zero by a zero duration, which produces NaN. Such
                        // shares are stored as 0.
                        if (DoubleUtils.isNaN(c_cash.get(CellKey.ACTUAL_RATIO.getKey()).doubleValue())) {
                            c_cash.set(CellKey.ACTUAL_RATIO.getKey(), 0D);
                        }
                    }
                }
            } finally {
                // Disposal sits in finally, so a closeable enumerator is released even if an item
                // update throws.
                if (TypeHelper.isSpecialIterator(iterator, CloseableIterator.class))
                    ((CloseableIterator) iterator).dispose();
            }
        }
        flushContext();
    }

    @Override
    protected void processAll() {
        VersionedList list = getContext().selectByFilterA();
        if (list.size() == 0) {
            return;
        }
        {
            Iterator iterator = list.getEnumerator();
            try {
                while (iterator.hasNext()) {
                    Cell5 rect = (Cell5) ((Cell5) iterator.next());
                    {
                        // The new length comes from the TYPE_14 length scaled by the item's UNIT
                        // and TARGET_RATIO.
                        rect.set(CellKey.LENGTH.getKey(),
                            rect.getUnitConverter().fromLength(CurveBuilder.scaleValue(getContext().get(FieldTypeCodes.TYPE_14_OBJ.getKey()).getLength().copy(),
                                rect.get(CellKey.UNIT.getKey()).intValue(), rect.get(CellKey.TARGET_RATIO.getKey()).doubleValue()).copy()).toValue());
                        updateValue(rect);
                        rect.updateResult();
                        orderTracker.computeSlope(rect);
                        rect.clearState();
                        pageTracker.recalculate(rect);
                        if (DoubleUtils.isNaN(rect.get(CellKey.ACTUAL_RATIO.getKey()).doubleValue())) {
                            rect.set(CellKey.ACTUAL_RATIO.getKey(), 0D);
                        }
                        // The actual ratio is capped at the target. For example, 1.2 against a
                        // target of 1.0 is stored as 1.0.
                        if (rect.get(CellKey.ACTUAL_RATIO.getKey()).doubleValue() > rect.get(CellKey.TARGET_RATIO.getKey()).doubleValue()) {
                            rect.set(CellKey.ACTUAL_RATIO.getKey(), rect.get(CellKey.TARGET_RATIO.getKey()));
                        }
                        boundsTracker.processCircularCells(rect.getParent());
                    }
                }
            } finally {
                if (TypeHelper.isSpecialIterator(iterator, CloseableIterator.class))
                    ((CloseableIterator) iterator).dispose();
            }
        }
        flushContext();
    }

    /**
     * Computes TYPE_17 length, divided by count, divided by the item's calendar duration from
     * START to FINISH. For example, 80 / 2 / 20 gives 2. A count of zero or less returns 0 before
     * any division.
     */
    private double itemShare(Cell5 rect, int count) {
        if (count <= 0) {
            return 0D;
        }
        return rect.getWorkbook()
            .get(FieldTypeCodes.TYPE_17_OBJ.getKey())
            .getLength()
            .getValue() / count / rect.getCalendar().getDuration(rect.getDate(CellKey.START).copy(),
                rect.getDate(CellKey.FINISH).copy()).toLength().copy().getValue();
    }

    @Override
    protected PageLayoutBase getPerformer() {
        return fitStage;
    }

    @Override
    void finalizeItem(Cell5 rect) {
        // FINISH is clipped so it never ends after the context's TYPE_13 date.
        if (DateValue.greaterThan(rect.getDate(CellKey.FINISH), getContext().getDate(FieldTypeCodes.TYPE_13_DATE))) {
            rect.set(CellKey.FINISH.getKey(), getContext().getDate(FieldTypeCodes.TYPE_13_DATE).copy());
        }
        refreshItem(rect);
        rect.setFinishDate(rect.getDate(CellKey.FINISH).copy());
        pageTracker.recalculate(rect);
        orderTracker.computeSlope(rect);
        spanTracker.calculate(rect);
        gapTracker.applyStyle(rect);
        Cell4 collection = rect.getParent();
        boundsTracker.calculateCells(collection);
        boundsTracker.processCircularCells(collection);
        // The workbook layout runs last, after every tracker and both bounds passes have seen the
        // clipped finish.
        rect.getWorkbook().runLayout();
    }

    @Override
    void processWithLimit(EnumValue basis) {
        distributeRemainder(basis.copy());
    }

    @Override
    void applyAlternate(Cell5 item, double ratio) {
        adjustItem(item, ratio);
    }
}
