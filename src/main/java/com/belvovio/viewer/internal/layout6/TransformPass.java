/*
 * Balancing pass whose performer is ScaleUpStage. A delta below about 1e-7 is passed to cleanup as
 * exactly 0. Larger deltas run proportional processing, then the context layout, item preparation
 * and result update, before the item is finished. processDefault moves every filter-A item that
 * ends on the given date to the TYPE_13 date and recomputes it.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.c.a.t.b.arrays.CloseableIterator;
import com.belvovio.viewer.internal.c.a.t.b.arrays.DateValue;
import com.belvovio.viewer.internal.c.a.t.b.arrays.DoubleUtils;
import com.belvovio.viewer.internal.collections7.VersionedList;
import com.belvovio.viewer.internal.reflection4.TypeHelper;
import java.util.Iterator;

final class TransformPass extends BalanceProcessor {
    private final ScaleUpStage scaleStage;
    private final ShapeLayouter tracker = new ShapeLayouter();
    private final IterativeCalculator bounds = new IterativeCalculator();

    public TransformPass(LayoutNode node) {
        super(node);
        this.scaleStage = new ScaleUpStage(node);
    }

    @Override
    protected void applyDelta(Cell5 rect, double ratio) {
        // This also catches negative ratios, which is why zero rather than the original value is
        // passed on.
        if (ratio < 0.0000001D) {
            processWithCleanup(rect, 0D);
            return;
        }
        processProportional();
        // Layout and item preparation run before updateResult and finishItem, so the item is
        // finished against fresh context state.
        getContext().layoutElements();
        getContext().prepareItems();
        rect.updateResult();
        finishItem(rect);
    }

    @Override
    protected PageLayoutBase getPerformer() {
        return scaleStage;
    }

    @Override
    void processDefault(DateValue date) {
        VersionedList list = getContext().selectByFilterA();
        if (list.size() == 0) {
            return;
        }
        Iterator iterator2 = list.getEnumerator();
        try {
            while (iterator2.hasNext()) {
                Cell5 anc = (Cell5) iterator2.next();
                // Only items whose FINISH equals the given date are moved. All others are skipped
                // untouched.
                if (DateValue.notEquals(anc.getDate(CellKey.FINISH), date)) {
                    continue;
                }
                // Copies are taken for both FINISH and the finish date, so the context's TYPE_13
                // value is not handed out directly.
                DateValue finishDate = getContext().getDate(FieldTypeCodes.TYPE_13_DATE).copy();
                anc.set(CellKey.FINISH.getKey(), finishDate.copy());
                tracker.markDirty(anc);
                tracker.resetLayer(anc);
                anc.setFinishDate(finishDate.copy());
                getResultSink().recalculate(anc);
                // NaN becomes 0 before the cap. A NaN would fail the greater-than test and escape
                // the clamp.
                if (DoubleUtils.isNaN(anc.get(CellKey.ACTUAL_RATIO.getKey()).doubleValue())) {
                    anc.set(CellKey.ACTUAL_RATIO.getKey(), 0D);
                }
                if (anc.get(CellKey.ACTUAL_RATIO.getKey()).doubleValue() >
                    anc.get(CellKey.TARGET_RATIO.getKey())
                    .doubleValue()) {
                    anc.set(CellKey.ACTUAL_RATIO.getKey(), anc.get(CellKey.TARGET_RATIO.getKey()));
                }
                bounds.processCircularCells(anc.getParent());
            }
        } finally {
            if (TypeHelper.isSpecialIterator(iterator2, CloseableIterator.class)) {
                ((CloseableIterator) iterator2).dispose();
            }
        }
        // The context is flushed once, after all matching items are updated.
        flushContext();
    }

    @Override
    void applyAlternate(Cell5 item, double ratio) {
        settleItem(item, ratio);
    }
}
