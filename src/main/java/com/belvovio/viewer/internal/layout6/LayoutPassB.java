/*
 * Balancing pass whose performer is AdjustFitStage, so a lone item's ratio is refit to the
 * TYPE_17/TYPE_14 lengths. Delta handling is delegated to processWithCleanup. finalizeItem
 * refreshes an item with its finish clipped to the TYPE_13 date and recomputes its dependent
 * values.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.c.a.t.b.arrays.DateValue;
import com.belvovio.viewer.internal.c.a.t.b.arrays.EnumValue;

final class LayoutPassB extends BalanceProcessor {
    private final AdjustFitStage ratioStage;
    private final ShapeLayouter rowTracker = new ShapeLayouter();
    private final FormulaEvaluator2 colTracker = new FormulaEvaluator2();
    private final RatioCalculator sizeTracker = new RatioCalculator();
    private final ShapeStyleUpdater marginTracker = new ShapeStyleUpdater();
    private final CellFunctions orderTracker2 = new CellFunctions();
    private final IterativeCalculator boundsTracker2 = new IterativeCalculator();

    public LayoutPassB(LayoutNode node) {
        super(node);
        this.ratioStage = new AdjustFitStage(node);
    }

    @Override
    protected void applyDelta(Cell5 rect, double ratio) {
        processWithCleanup(rect, ratio);
    }

    @Override
    protected PageLayoutBase getPerformer() {
        return ratioStage;
    }

    @Override
    void finalizeItem(Cell5 rect) {
        // The result is updated first, before FINISH is compared against the TYPE_13 date.
        rect.updateResult();
        if (DateValue.greaterThan(rect.getDate(CellKey.FINISH), getContext().getDate(FieldTypeCodes.TYPE_13_DATE))) {
            rect.set(CellKey.FINISH.getKey(), getContext().getDate(FieldTypeCodes.TYPE_13_DATE).copy());
        }
        refreshItem(rect);
        orderTracker2.computeSlope(rect);
        colTracker.calculate(rect);
        marginTracker.applyStyle(rect);
        sizeTracker.recalculate(rect);
        rowTracker.resetLayer(rect);
        Cell4 collection = rect.getParent();
        // Here the workbook layout runs before the bounds passes, so calculateCells and
        // processCircularCells work on laid-out cells.
        rect.getWorkbook().runLayout();
        boundsTracker2.calculateCells(collection);
        boundsTracker2.processCircularCells(collection);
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
