/*
 * Applies single-field edits to cells and layout nodes, then recomputes the fields and layouts
 * that depend on them. Most handlers open an update on the shared context and compare the incoming
 * value with the stored one, returning early when nothing changed. Otherwise they write the field
 * and derive related fields such as anchor, edges, limit, span, remainder and percent. They then
 * run follow-up work through CellFunctions, a fresh CellCache, the workbook's resolve strategy or
 * a root relayout, and some node handlers commit the context afterwards. Almost every path ends by
 * queuing a new ValueTransitionHandler through rescheduleSelf, so each edit leaves a fresh handler
 * in the context rather than reusing this one.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.c.a.t.b.arrays.DateValue;
import com.belvovio.viewer.internal.c.a.t.b.arrays.Decimal;
import com.belvovio.viewer.internal.core.engine.layout.base.arrays.Disposable;
import com.belvovio.viewer.internal.c.a.t.b.arrays.EnumValue;
import com.belvovio.viewer.internal.c.a.t.b.arrays.MathHelper;
import com.belvovio.viewer.internal.reflection4.TypeHelper;
import com.belvovio.viewer.internal.core.engine.layout.errors.ArgumentException2;

import java.util.Iterator;

/**
 * A paragraph layout task that accepts whatever it is offered and keeps no fields of its own, so
 * all state it reads or writes lives in the cells, nodes and context it is handed.
 */
class ValueTransitionHandler extends ParagraphLayoutTask {
    @Override
    boolean isAccepting() {
        return true;
    }

    @Override
    void rescheduleSelf() {
        // Queues a brand-new instance rather than this one, so a handler carries nothing over from
        // one edit to the next.
        context().add(new ValueTransitionHandler());
    }

    /**
     * Called only from applyDimension, whose call passes the cell's CURRENT date as last and its
     * ANCHOR date as pivot. If last is set, ANCHOR becomes last transformed by newValue;
     * otherwise, if pivot is set, CURRENT becomes pivot transformed to newValue. If both are
     * UNSET, the cell is left unchanged.
     */
    private void applyPairedUpdate(Cell5 currentCell, DateValue last, DateValue pivot, Dimension2 newValue) {
        if (DateValue.differs(last, DateValue.UNSET)) {
            currentCell.set(CellType.ANCHOR.key(), currentCell.getEngine().transformBy(last.copy(), newValue.copy()).copy());
        } else if (DateValue.differs(pivot, DateValue.UNSET)) {
            currentCell.set(CellType.CURRENT.key(), currentCell.getEngine().transformTo(pivot.copy(), newValue.copy(), currentCell.getEngine()).copy());
        }
    }

    @Override
    public boolean runWithFlagForDoc(Cell5 value0, int depth, boolean hasParagraph, Object[] holder) {
        // Swaps the two results of the boolean[] overload: its return value is stored in
        // holder[0], and the flag it writes into holder1 becomes this method's return value, so
        // holder needs at least one slot. The two methods below use the same swap.
        boolean[] holder1 = {false,};
        holder[0] = runWithFlagForDoc(value0, depth, holder1);
        return holder1[0];
    }

    /**
     * Each call builds a new CellCache, so separate calls in one handler (for example markDirty
     * then resetLayer) share no cache state.
     */
    protected CellCache newHelper() {
        return new CellCache();
    }

    @Override
    public boolean runForSection(Cell4 solid, int depth, Object[] holder) {
        boolean[] holder1 = {false,};
        holder[0] = runForSection(solid, depth, holder1);
        return holder1[0];
    }

    @Override
    public boolean runForSheet(LayoutNode layout, int depth, boolean hasLayout, Object[] holder) {
        boolean[] holder1 = {false,};
        holder[0] = runForSheet(layout, depth, holder1);
        return holder1[0];
    }

    @Override
    protected void applyLayoutState(Cell5 currentCell, DateValue date) {
        // The update is begun before the no-change test, so even an early return has opened one.
        context().beginUpdate();

        // An anchor equal to the stored ANCHOR counts as no change: nothing is written and only a
        // replacement handler is queued.
        if (DateValue.isSame(currentCell.getDate(CellType.ANCHOR), date)) {
            rescheduleSelf();
            return;
        }

        // ANCHOR and all three edge fields are reset to the same date, each from its own copy()
        // call, before the pivot comparison below reads ANCHOR back.
        currentCell.set(CellType.ANCHOR.key(), date.copy());
        currentCell.set(CellType.FIRST_EDGE.key(), date.copy());
        currentCell.set(CellType.SECOND_EDGE.key(), date.copy());
        currentCell.set(CellType.RESOLVED_EDGE.key(), date.copy());

        // When the new anchor falls before PIVOT, CURRENT snaps to PIVOT and LIMIT is re-derived
        // as the measured segment from CURRENT to ANCHOR. Otherwise CURRENT is measured forward
        // from ANCHOR by the existing LIMIT, PIVOT follows CURRENT and the cell is shifted to it.
        if (DateValue.isBefore(currentCell.getDate(CellType.ANCHOR), currentCell.getDate(CellType.PIVOT))) {
            currentCell.set(CellType.CURRENT.key(), currentCell.getDate(CellType.PIVOT).copy());
            currentCell.set(CellType.LIMIT.key(), context().wrap(currentCell.getEngine().measureFrom(currentCell.getDate(CellType.CURRENT).copy(), currentCell.getDate(CellType.ANCHOR).copy()).getSegment().toDecimal()).copy());
        } else {
            currentCell.set(CellType.CURRENT.key(), currentCell.getEngine().measureFrom(currentCell.getDate(CellType.ANCHOR).copy(), currentCell.get(CellType.LIMIT.key()).copy()).copy());
            currentCell.set(CellType.PIVOT.key(), currentCell.getDate(CellType.CURRENT).copy());
            currentCell.shift(currentCell.getDate(CellType.PIVOT).copy());
        }

        // Passes 100, the top of the range applyPercent accepts, before slope and formula
        // recalculation.
        newHelper().applyCount(currentCell, 100);
        new CellFunctions().computeSlope(currentCell);
        new FormulaEvaluator2().calculate(currentCell);
        // The parent's cells are recalculated only after this cell's own slope and formulas, and
        // the workbook layout runs last so it sees all of them.
        new IterativeCalculator().calculateCells(currentCell.getParent());
        currentCell.getWorkbook().runLayout();
        rescheduleSelf();
    }

    @Override
    protected void applyZoomValue(Cell5 currentCell, Dimension2 date) {
        context().beginUpdate();

        // The new base is compared by value with the stored BASE; equality stops here.
        if (EnumValue.isEqual(currentCell.get(CellType.BASE.key()).getValue(), date.getValue())) {
            rescheduleSelf();
            return;
        }

        currentCell.set(CellType.BASE.key(), date.copy());

        // SPAN is replaced by the new base only when it was positive; a zero or negative SPAN is
        // kept.
        if (EnumValue.isGreater(currentCell.get(CellType.SPAN.key()).getValue(), EnumValue.ZERO)) {
            currentCell.set(CellType.SPAN.key(), date.copy());
        }

        // STEP grows by the whole new base, not by its difference from the old one: STEP 5 with a
        // new base of 3 becomes 8.
        currentCell.set(CellType.STEP.key(), context().wrap(EnumValue.add(currentCell.get(CellType.STEP.key()).getValue(), date.getValue()).toDecimal()).copy());
        CellFunctions functions = new CellFunctions();
        functions.computeCurveStep(currentCell);
        functions.updateAll(currentCell);
        newHelper().markDirty(currentCell);
        newHelper().resetLayer(currentCell);
        currentCell.getWorkbook().getResolveStrategy().apply(currentCell);
        rescheduleSelf();
    }

    @Override
    protected void applyOrientation(Cell5 currentCell, DateValue orientation) {
        context().beginUpdate();

        if (DateValue.isSame(currentCell.getDate(CellType.CURRENT), orientation)) {
            rescheduleSelf();
            return;
        }

        applyDateField(currentCell, orientation.copy());

        if (DateValue.isSame(currentCell.getWorkbook().getDate(FieldTypeCodes.MARK_DATE), DateValue.UNSET)) {
            currentCell.getWorkbook().set(FieldTypeCodes.MARK_DATE.key(), orientation.copy());
            currentCell.getWorkbook().set(FieldTypeCodes.ANCHOR_DATE.key(), orientation.copy());
        }

        newHelper().updateFields(currentCell);
        currentCell.getWorkbook().runLayout();
        rescheduleSelf();
    }

    @Override
    protected void applyDimension(Cell5 currentCell, Dimension2 value) {
        context().beginUpdate();

        // A step equal to the stored STEP, or any negative step, is ignored.
        if (EnumValue.isEqual(currentCell.get(CellType.STEP.key()).getValue(), value.getValue()) || EnumValue.isLess(value.getValue(), EnumValue.ZERO)) {
            rescheduleSelf();
            return;
        }

        currentCell.set(CellType.STEP.key(), value.copy());
        // CURRENT is reset to PIVOT before wrapValue, so the snapshot below starts from the pivot.
        currentCell.set(CellType.CURRENT.key(), currentCell.getDate(CellType.PIVOT).copy());
        // The old LIMIT is captured before it may be raised, because the check near the end
        // compares against this earlier value.
        Dimension2 oldRunIndex = currentCell.get(CellType.LIMIT.key()).copy();

        // Keeps LIMIT at least as large as STEP: a LIMIT of 4 with a new STEP of 6 becomes 6, and
        // a LIMIT of 9 stays 9.
        if (EnumValue.isLess(oldRunIndex.getValue(), currentCell.get(CellType.STEP.key()).getValue())) {
            currentCell.set(CellType.LIMIT.key(), currentCell.get(CellType.STEP.key()).copy());
        }

        new CellFunctions().updateAll(currentCell);
        // The snapshot supplies both the amount (delta) and the position; RESOLVED_EDGE always
        // takes the raw position.
        PathSolver.Snapshot result = newHelper().wrapValue(currentCell, value.copy()).toSnapshot();
        EnumValue delta = result.getAmount().toDecimal();
        currentCell.set(CellType.RESOLVED_EDGE.key(), result.getPosition().copy());
        // Because LIMIT is now at least the new step, the position is snapped to a boundary for
        // SECOND_EDGE only when the step is strictly below LIMIT; at equality the raw position is
        // used.
        DateValue updatedValue = (EnumValue.isLess(value.getValue(), currentCell.get(CellType.LIMIT.key()).getValue()) ? currentCell.getEngine().snapToBoundary(result.getPosition().copy()) : result.getPosition()).copy();
        currentCell.set(CellType.SECOND_EDGE.key(), updatedValue.copy());
        LayoutNode doc = currentCell.getWorkbook();

        // The workbook AMOUNT here only ever rises: when delta exceeds it, AMOUNT takes delta,
        // BALANCE becomes CAPACITY minus delta, and USAGE_PERCENT is recomputed from the new
        // AMOUNT against CAPACITY.
        if (EnumValue.isLess(doc.get(FieldTypeCodes.AMOUNT.key()).getValue(), delta)) {
            doc.set(FieldTypeCodes.AMOUNT.key(), context().wrapDecimal(delta.toDecimal()).copy());
            doc.set(FieldTypeCodes.BALANCE.key(), doc.get(FieldTypeCodes.CAPACITY.key()).subtract(context().wrapDecimal(delta.toDecimal()).copy()).copy());
            doc.set(FieldTypeCodes.USAGE_PERCENT.key(), Integer.valueOf(TypeHelper.toInt(Double.valueOf(CommonUtils.percentDiff(doc.get(FieldTypeCodes.AMOUNT.key()).copy(), doc.get(FieldTypeCodes.CAPACITY.key()).copy())), 14)));

            // A delta of zero or more also moves the workbook MARK_DATE to this cell's PIVOT.
            if (EnumValue.isAtLeast(delta, EnumValue.ZERO)) {
                doc.set(FieldTypeCodes.MARK_DATE.key(), currentCell.getDate(CellType.PIVOT).copy());
            }
        }

        // The paired update runs only when the LIMIT from before this call was larger than the new
        // step.
        if (EnumValue.isGreater(oldRunIndex.getValue(), value.getValue())) {
            applyPairedUpdate(currentCell, currentCell.getDate(CellType.CURRENT).copy(), currentCell.getDate(CellType.ANCHOR).copy(), value.copy());
        }

        newHelper().markDirty(currentCell);
        newHelper().resetLayer(currentCell);
        doc.getResolveStrategy().apply(currentCell);
        rescheduleSelf();
    }

    @Override
    protected void applyLabel(Cell5 currentCell, Decimal label) {
        context().beginUpdate();
        Cell4 parent = currentCell.getParent();

        // The label is kept only when a parent exists, is enabled, has KIND 2, and this cell's
        // workbook is the context root. In every other case, including a null parent, LABEL is
        // overwritten with a new Decimal instead.
        if (parent != null && parent.get(CellTypes.ENABLED.key()).getValue() && parent.get(CellTypes.KIND.key()).intValue() == 2 && context().getRoot().sameIdentity(currentCell.getWorkbook())) {
            if (context().getRoot().sameIdentity(currentCell.getWorkbook())) {
                currentCell.set(CellType.LABEL.key(), label.copy());
            }
        } else {
            currentCell.set(CellType.LABEL.key(), new Decimal(StringDecoder.decode(new byte[]{})).copy());
        }

        rescheduleSelf();
    }

    @Override
    protected void applyExtraSpan(Cell5 currentCell, Dimension2 value) {
        context().beginUpdate();
        Cell4 parent = currentCell.getParent();

        // Mirrors applyLabel but requires KIND 1; when the conditions fail, EXTRA_SPAN is reset to
        // a fresh dimension from the context.
        if (parent != null && parent.get(CellTypes.ENABLED.key()).getValue() && parent.get(CellTypes.KIND.key()).intValue() == 1 && context().getRoot().sameIdentity(currentCell.getWorkbook())) {
            if (context().getRoot().sameIdentity(currentCell.getWorkbook())) {
                currentCell.set(CellType.EXTRA_SPAN.key(), value.copy());
            }
        } else {
            currentCell.set(CellType.EXTRA_SPAN.key(), context().createDimension().copy());
        }

        rescheduleSelf();
    }

    @Override
    protected void applyOffset(Cell5 currentCell, Dimension2 value) {
        context().beginUpdate();

        // An unchanged OFFSET stops here, before the direction checks.
        if (EnumValue.isEqual(currentCell.get(CellType.OFFSET.key()).getValue(), value.getValue())) {
            rescheduleSelf();
            return;
        }

        // The context's REVERSED flag fixes the allowed sign: when reversed, negative offsets are
        // ignored; when not reversed, positive ones are. Zero passes both checks.
        if (context().get(KeyTags.REVERSED.key()).getValue() && value.toDouble() < 0.0) {
            rescheduleSelf();
            return;
        }

        if (!context().get(KeyTags.REVERSED.key()).getValue() && value.toDouble() > 0.0) {
            rescheduleSelf();
            return;
        }

        currentCell.set(CellType.OFFSET.key(), value.copy());
        // The pivot is saved before adjustDate moves it, so the tracker records the old position
        // after the cell has shifted to the new one.
        DateValue previousPivot = currentCell.getDate(CellType.PIVOT).copy();
        currentCell.set(CellType.PIVOT.key(), currentCell.adjustDate(currentCell.getDate(CellType.PIVOT).copy()).copy());
        currentCell.shift(currentCell.getDate(CellType.PIVOT).copy());
        currentCell.getTracker().track(previousPivot.copy());
        // CURRENT is adjusted only after PIVOT has been moved and tracked.
        currentCell.set(CellType.CURRENT.key(), currentCell.adjustDate(currentCell.getDate(CellType.CURRENT).copy()).copy());
        // Dates are refreshed before the workbook layout and state afterwards, so the state
        // reflects the finished layout.
        currentCell.refreshDates();
        currentCell.getWorkbook().runLayout();
        currentCell.refreshState();
        rescheduleSelf();
    }

    @Override
    protected void applyEdgeDate(Cell5 currentCell, DateValue date) {
        context().beginUpdate();

        // No change is judged against FIRST_EDGE, the field the superclass call is expected to
        // update.
        if (DateValue.isSame(currentCell.getDate(CellType.FIRST_EDGE), date)) {
            rescheduleSelf();
            return;
        }

        super.applyEdgeDate(currentCell, date.copy());
        currentCell.refreshState();
        Cell4 parent = currentCell.getParent();

        if (parent != null) {
            // Parent cells are recalculated and then finished with a calculator built with true; a
            // cell without a parent skips this and goes straight to refreshing links.
            IterativeCalculator calculator = new IterativeCalculator(true);
            calculator.calculateCells(parent);
            calculator.finishCells(parent);
        }

        newHelper().refreshLinks(currentCell);
        rescheduleSelf();
    }

    @Override
    protected void applySpan(Cell5 currentCell, Dimension2 value) {
        context().beginUpdate();

        if (EnumValue.isEqual(currentCell.get(CellType.SPAN.key()).getValue(), value.getValue())) {
            rescheduleSelf();
            return;
        }

        // A zero span clears BASE, and clears STEP as well when STEP equals BASE, before the limit
        // test below reads them.
        if (EnumValue.isEqual(value.getValue(), EnumValue.ZERO)) {
            if (EnumValue.isEqual(currentCell.get(CellType.STEP.key()).getValue(), currentCell.get(CellType.BASE.key()).getValue())) {
                currentCell.set(CellType.STEP.key(), context().createDimension().copy());
            }

            currentCell.set(CellType.BASE.key(), context().createDimension().copy());
        }

        // When STEP plus the new span reaches LIMIT, the three lines run in order, each reading
        // the one before. For example, STEP 3, span 10, LIMIT 12 gives 13 ≥ 12, so BASE = 10 − 3 =
        // 7, then STEP = 3 + 7 = 10, then SPAN = 10 − 7 = 3. Below the limit (STEP 3, span 5) SPAN
        // simply becomes 5.
        if (EnumValue.isAtLeast(EnumValue.add(currentCell.get(CellType.STEP.key()).getValue(), value.getValue()), currentCell.get(CellType.LIMIT.key()).getValue())) {
            currentCell.set(CellType.BASE.key(), context().wrap(EnumValue.subtract(value.getValue(), currentCell.get(CellType.STEP.key()).getValue()).toDecimal()).copy());
            currentCell.set(CellType.STEP.key(), context().wrap(EnumValue.add(currentCell.get(CellType.STEP.key()).getValue(), currentCell.get(CellType.BASE.key()).getValue()).toDecimal()).copy());
            currentCell.set(CellType.SPAN.key(), context().wrap(EnumValue.subtract(value.getValue(), currentCell.get(CellType.BASE.key()).getValue()).toDecimal()).copy());
        } else {
            currentCell.set(CellType.SPAN.key(), value.copy());
        }

        CellFunctions functions = new CellFunctions();
        functions.computeCurveStep(currentCell);
        functions.updateAll(currentCell);
        newHelper().markDirty(currentCell);
        currentCell.getWorkbook().getResolveStrategy().apply(currentCell);
        rescheduleSelf();
    }

    @Override
    protected void applyPercent(Cell5 currentCell, int percent) {
        context().beginUpdate();

        // A percent is applied only when it differs from the stored PERCENT and lies in 0..100;
        // anything else just queues a replacement handler. The workbook's percent and totals are
        // refreshed after the cell count.
        if (percent != currentCell.get(CellType.PERCENT.key()).intValue() && percent >= 0 && percent <= 100) {
            newHelper().applyCount(currentCell, percent);
            PageLayouter.updatePercent(currentCell.getWorkbook(), percent);
            PageLayouter.refreshTotals(currentCell.getWorkbook());
            rescheduleSelf();
            return;
        }

        rescheduleSelf();
    }

    @Override
    protected void applyRemainder(Cell5 currentCell, Dimension2 value) {
        context().beginUpdate();

        if (EnumValue.isEqual(value.getValue(), currentCell.get(CellType.REMAINDER.key()).getValue())) {
            rescheduleSelf();
            return;
        }

        // A negative remainder throws ArgumentException2, but only after the replacement handler
        // is queued, so the context already holds it while the exception propagates.
        if (EnumValue.isLess(value.getValue(), EnumValue.ZERO)) {
            rescheduleSelf();
            throw new ArgumentException2(StringDecoder.decode(new byte[]{}));
        }

        // The total from before this edit is kept for rebalance, which needs the old figure.
        EnumValue previousTotal = currentCell.get(CellType.TOTAL.key()).getValue().toDecimal();
        // LIMIT and TOTAL both move by the change in remainder, and REMAINDER is written last
        // because both lines read its old value. For example, LIMIT 20, TOTAL 15, REMAINDER 5 and
        // a new remainder of 8 give LIMIT 23 and TOTAL 18.
        currentCell.set(CellType.LIMIT.key(), context().wrap(EnumValue.subtract(EnumValue.add(currentCell.get(CellType.LIMIT.key()).getValue(), value.getValue()), currentCell.get(CellType.REMAINDER.key()).getValue()).toDecimal()).copy());
        currentCell.set(CellType.TOTAL.key(), context().wrap(EnumValue.subtract(EnumValue.add(currentCell.get(CellType.TOTAL.key()).getValue(), value.getValue()), currentCell.get(CellType.REMAINDER.key()).getValue()).toDecimal()).copy());
        currentCell.set(CellType.REMAINDER.key(), value.copy());
        LayoutNode doc = currentCell.getWorkbook();

        // In workbook MODE 1 a pinned cell is rebalanced against the previous total; any other
        // cell is only marked dirty. Both paths then reset the layer.
        if (doc.get(FieldTypeCodes.MODE.key()).intValue() == 1 && currentCell.isPinned()) {
            newHelper().rebalance(currentCell, previousTotal.toDecimal());
        } else {
            newHelper().markDirty(currentCell);
        }

        newHelper().resetLayer(currentCell);
        doc.getResolveStrategy().apply(currentCell);
        rescheduleSelf();
    }

    @Override
    protected void applyExtension(Cell5 currentCell, Dimension2 value) {
        context().beginUpdate();

        if (EnumValue.isEqual(currentCell.get(CellType.EXTENSION.key()).getValue(), value.getValue())) {
            rescheduleSelf();
            return;
        }

        currentCell.set(CellType.EXTENSION.key(), value.copy());
        // SPAN becomes BASE plus EXTENSION and REMAINDER becomes LIMIT minus that SPAN: BASE 4,
        // EXTENSION 2, LIMIT 10 give SPAN 6 and REMAINDER 4. PERCENT is then derived from STEP
        // against LIMIT.
        currentCell.set(CellType.SPAN.key(), context().wrap(EnumValue.add(currentCell.get(CellType.BASE.key()).getValue(), currentCell.get(CellType.EXTENSION.key()).getValue()).toDecimal()).copy());
        currentCell.set(CellType.REMAINDER.key(), context().wrap(EnumValue.subtract(currentCell.get(CellType.LIMIT.key()).getValue(), currentCell.get(CellType.SPAN.key()).getValue()).toDecimal()).copy());
        currentCell.set(CellType.PERCENT.key(), Integer.valueOf(TypeHelper.toInt(Double.valueOf(CommonUtils.percentDiff(currentCell.get(CellType.STEP.key()).copy(), currentCell.get(CellType.LIMIT.key()).copy())), 14)));
        newHelper().markDirty(currentCell);
        newHelper().resetLayer(currentCell);
        currentCell.getWorkbook().getResolveStrategy().apply(currentCell);
        rescheduleSelf();
    }

    @Override
    protected void applyTotal(Cell5 currentCell, Dimension2 value) {
        context().beginUpdate();
        EnumValue previousTotal = currentCell.get(CellType.TOTAL.key()).getValue().toDecimal();

        // The new total is compared with the value captured just above, which is also what
        // rebalance receives later.
        if (EnumValue.isEqual(value.getValue(), previousTotal)) {
            rescheduleSelf();
            return;
        }

        if (EnumValue.isLess(value.getValue(), EnumValue.ZERO)) {
            rescheduleSelf();
            throw new ArgumentException2(StringDecoder.decode(new byte[]{}));
        }

        currentCell.set(CellType.TOTAL.key(), value.copy());
        // LIMIT and REMAINDER are both set to STEP plus the new total, wrapped by the cell's
        // owner: STEP 2 with a total of 7 sets both to 9.
        EnumValue length = EnumValue.add(currentCell.get(CellType.STEP.key()).getValue(), value.getValue()).toDecimal();
        currentCell.set(CellType.LIMIT.key(), currentCell.getOwner().wrap(length.toDecimal()).copy());
        currentCell.set(CellType.REMAINDER.key(), currentCell.getOwner().wrap(length.toDecimal()).copy());
        currentCell.refreshDates();
        new CellFunctions().updateRange(currentCell);
        // PERCENT here is rounded to even before the integer conversion, unlike the unrounded
        // percentDiff in applyExtension.
        currentCell.set(CellType.PERCENT.key(), Integer.valueOf(TypeHelper.toInt(Double.valueOf(MathHelper.roundToEven(CommonUtils.percentDiff(currentCell.get(CellType.STEP.key()).copy(), currentCell.get(CellType.LIMIT.key()).copy()))), 14)));

        if (currentCell.getWorkbook().get(FieldTypeCodes.MODE.key()).intValue() == 1 && currentCell.isPinned()) {
            newHelper().rebalance(currentCell, previousTotal.toDecimal());
        } else {
            newHelper().markDirty(currentCell);
        }

        newHelper().resetLayer(currentCell);
        currentCell.getWorkbook().getResolveStrategy().apply(currentCell);
        rescheduleSelf();
    }

    @Override
    protected void applyPivot(Cell5 currentCell, DateValue date) {
        context().beginUpdate();

        if (DateValue.isSame(currentCell.getDate(CellType.PIVOT), date)) {
            rescheduleSelf();
            return;
        }

        // When the cell has boundaries containing the date, the matching boundary's end point is
        // moved to the date before the superclass applies the pivot.
        if (currentCell.hasBoundaries() && currentCell.getBoundaries().contains(date.copy())) {
            currentCell.getBoundaries().snapToBoundary(date.copy()).setEndPoint(date);
        }

        super.applyPivot(currentCell, date.copy());
        currentCell.refreshDates();
        currentCell.refreshState();
        rescheduleSelf();
    }

    @Override
    protected void applyScale(Cell5 currentCell, double scale) {
        context().beginUpdate();

        // Scales are compared with a tolerance rather than ==; a changed scale is not written here
        // but passed to the workbook's resolve strategy.
        if (CommonUtils.nearlyEqual(currentCell.get(CellType.SCALE.key()).doubleValue(), scale)) {
            rescheduleSelf();
            return;
        }

        currentCell.getWorkbook().getResolveStrategy().apply(currentCell, scale);
        rescheduleSelf();
    }

    @Override
    protected void applyLimit(Cell5 currentCell, Dimension2 value) {
        context().beginUpdate();

        if (EnumValue.isEqual(value.getValue(), currentCell.get(CellType.LIMIT.key()).getValue())) {
            rescheduleSelf();
            return;
        }

        // The same negative-value rule as applyRemainder: the replacement handler is queued, then
        // ArgumentException2 is thrown.
        if (EnumValue.isLess(value.getValue(), EnumValue.ZERO)) {
            rescheduleSelf();
            throw new ArgumentException2(StringDecoder.decode(new byte[]{}));
        }

        // The previous total is captured for rebalance, although this edit changes only LIMIT.
        EnumValue previousTotal = currentCell.get(CellType.TOTAL.key()).getValue().toDecimal();
        currentCell.set(CellType.LIMIT.key(), value.copy());
        new CellFunctions().updateAll(currentCell);
        LayoutNode doc = currentCell.getWorkbook();

        if (doc.get(FieldTypeCodes.MODE.key()).intValue() == 1 && currentCell.isPinned()) {
            newHelper().rebalance(currentCell, previousTotal.toDecimal());
        } else {
            newHelper().markDirty(currentCell);
        }

        newHelper().resetLayer(currentCell);
        doc.getResolveStrategy().apply(currentCell);
        rescheduleSelf();
    }

    @Override
    protected void applyUnit(Cell5 currentCell, int unit) {
        context().beginUpdate();

        // An unchanged unit returns before the superclass is called.
        if (unit == currentCell.get(CellType.UNIT.key()).intValue()) {
            rescheduleSelf();
            return;
        }

        // The superclass runs first, then UNIT is stored, the cell's dirty flag is cleared and its
        // schedule is reset, whatever the unit is.
        super.applyUnit(currentCell, unit);
        currentCell.set(CellType.UNIT.key(), Integer.valueOf(unit));
        currentCell.setDirty(false);
        newHelper().resetSchedule(currentCell);

        // A unit of 8 stops after the schedule reset. Any other unit also re-derives FIRST_EDGE
        // and LIMIT, relays out and commits.
        if (unit != 8) {
            newHelper().markDirty(currentCell);
            newHelper().resetLayer(currentCell);
            // The length is computed once from the cell. FIRST_EDGE becomes PIVOT moved by that
            // length, and LIMIT becomes the length converted with the newly stored UNIT and the
            // cell's SCALE.
            EnumValue length = DurationMath.computeLength(currentCell).toDecimal();
            currentCell.set(CellType.FIRST_EDGE.key(), currentCell.getEngine().transformBy(currentCell.getDate(CellType.PIVOT).copy(), length.toDecimal()).copy());
            currentCell.set(CellType.LIMIT.key(), currentCell.getOwner().wrap(DurationMath.convertLength(length.toDecimal(), currentCell.get(CellType.UNIT.key()).intValue(), currentCell.get(CellType.SCALE.key()).doubleValue()).toDecimal()).copy());
            new CellFunctions().updateAll(currentCell);
            currentCell.getWorkbook().runLayout();
            context().getRoot().relayout(false);
            context().commit();
        }

        rescheduleSelf();
    }

    @Override
    protected void applySwitch(LayoutNode node, LicenseType value) {
        context().beginUpdate();
        node.set(FieldTypeCodes.SWITCH.key(), value.copy());
        // SWITCH has no no-change test. OPTIONS is rebuilt from its current value with the flag
        // added when the switch is on and removed when it is off.
        node.set(FieldTypeCodes.OPTIONS.key(), Integer.valueOf(value.getValue() ? FlagHelper.withFlag(node.get(FieldTypeCodes.OPTIONS.key()).intValue()) : FlagHelper.withoutFlag(node.get(FieldTypeCodes.OPTIONS.key()).intValue())));
        rescheduleSelf();
    }

    @Override
    protected void collectSheetsFrom(Cell4 value0, Decimal newValue) {
        // The superclass runs before the update begins. Totals are then accumulated over every
        // child of the context root, one shared ArithmeticProcessor for the whole pass.
        super.collectSheetsFrom(value0, newValue.copy());
        context().beginUpdate();
        ArithmeticProcessor processor = new ArithmeticProcessor();
        // The iterator is raw, so each element is cast to LayoutNode as it is read; the finally
        // block releases it even if accumulation throws.
        Iterator iterator = LayoutNode.childrenOf(context().getRoot()).iterator();

        try {
            while (iterator.hasNext()) {
                processor.accumulateTotals((LayoutNode) iterator.next());
            }
        } finally {
            // Release the iterator when it holds resources.
            if (TypeHelper.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        rescheduleSelf();
    }

    @Override
    protected void collectVisibleSheets(Cell4 value0, Decimal newValue) {
        // Same sequence as collectSheetsFrom: the superclass runs, then totals are accumulated
        // over the root's children.
        super.collectVisibleSheets(value0, newValue.copy());
        context().beginUpdate();
        ArithmeticProcessor processor = new ArithmeticProcessor();
        Iterator iterator = LayoutNode.childrenOf(context().getRoot()).iterator();

        try {
            while (iterator.hasNext()) {
                processor.accumulateTotals((LayoutNode) iterator.next());
            }
        } finally {
            // Release the iterator when it holds resources.
            if (TypeHelper.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        rescheduleSelf();
    }

    @Override
    protected void applyPageIndex(Cell4 value0, int newValue) {
        super.applyPageIndex(value0, newValue);
        context().beginUpdate();

        // Page index 0 forces STATE to 6, and the notifier fires only when STATE was not already
        // 6, so repeated zeros send no further notifications.
        if (newValue == 0 && value0.get(CellTypes.STATE.key()).intValue() != 6) {
            value0.set(CellTypes.STATE.key(), Integer.valueOf(6));
            value0.getNotifier().notifyChanged();
        }

        rescheduleSelf();
    }

    @Override
    protected void applyHidden(LayoutNode value0, LicenseType newValue) {
        context().beginUpdate();

        // HIDDEN is compared as a plain boolean. On a change, a second update is begun after the
        // superclass call, the root is relaid out and flushed, and then the context is committed.
        if (value0.get(FieldTypeCodes.HIDDEN.key()).getValue() == newValue.getValue()) {
            rescheduleSelf();
            return;
        }

        super.applyHidden(value0, newValue.copy());
        context().beginUpdate();
        context().getRoot().relayout(false);
        flush();
        context().commit();
        rescheduleSelf();
    }

    @Override
    protected void applyLinkState(LayoutNode currentNode, DateValue date) {
        context().beginUpdate();

        // The link date is compared with LINK_DATE; on a change the superclass applies it and the
        // root is relaid out and committed.
        if (DateValue.isSame(currentNode.getDate(FieldTypeCodes.LINK_DATE), date)) {
            rescheduleSelf();
            return;
        }

        super.applyLinkState(currentNode, date.copy());
        context().beginUpdate();
        context().getRoot().relayout(false);
        context().commit();
        rescheduleSelf();
    }

    @Override
    protected void applyLabelState(LayoutNode currentNode, DateValue date) {
        context().beginUpdate();

        // No change is judged against MARK_DATE; otherwise the flow matches applyLinkState.
        if (DateValue.isSame(currentNode.getDate(FieldTypeCodes.MARK_DATE), date)) {
            rescheduleSelf();
            return;
        }

        super.applyLabelState(currentNode, date.copy());
        context().beginUpdate();
        context().getRoot().relayout(false);
        context().commit();
        rescheduleSelf();
    }

    @Override
    protected void applyLinkValue(LayoutNode currentNode, Dimension2 date) {
        context().beginUpdate();

        // An unchanged link value still re-runs root layout through the node owner's root before
        // returning.
        if (EnumValue.isEqual(currentNode.get(FieldTypeCodes.LINK_VALUE.key()).getValue(), date.getValue())) {
            new TreeMeasurer().layoutRoot(currentNode.getOwner().getRoot());
            rescheduleSelf();
            return;
        }

        super.applyLinkValue(currentNode, date.copy());
    }

    @Override
    protected void applyBadgeState(LayoutNode currentNode, DateValue date) {
        // Badge state has no no-change test: the superclass always runs, followed by a root
        // relayout and commit.
        super.applyBadgeState(currentNode, date.copy());
        context().beginUpdate();
        context().getRoot().relayout(false);
        context().commit();
        rescheduleSelf();
    }

    @Override
    protected void applyStyleValue(LayoutNode value0, Decimal newValue) {
        super.applyStyleValue(value0, newValue.copy());
        context().beginUpdate();

        // Only a node with a parent triggers a bounds recomputation on that parent; a parentless
        // node just queues a replacement handler.
        if (value0.getParent() != null) {
            value0.getParent().computeBounds();
        }

        rescheduleSelf();
    }

    @Override
    protected void applySelectionState(LayoutNode node, DateValue date) {
        context().beginUpdate();

        // An unchanged SELECTION_DATE stops here; otherwise the superclass runs and a collapsed
        // node gets COLLAPSED set to true.
        if (DateValue.isSame(node.getDate(FieldTypeCodes.SELECTION_DATE), date)) {
            rescheduleSelf();
            return;
        }

        super.applySelectionState(node, date.copy());
        context().beginUpdate();

        if (node.isCollapsed()) {
            node.set(FieldTypeCodes.COLLAPSED.key(), new LicenseType(true));
        }

        rescheduleSelf();
    }

    @Override
    protected void applyRecalc(LayoutNode node, Dimension2 date) {
        // TARGET_DATE is captured before the superclass recalculation, so the resolve strategy
        // works from the date as it was before the recalc.
        DateValue recalcHelper = node.getDate(FieldTypeCodes.TARGET_DATE).copy();
        super.applyRecalc(node, date.copy());
        context().beginUpdate();
        node.getResolveStrategy().apply(recalcHelper.copy());

        // An overflowing node relays out the whole root, passing whether the node is the root.
        // Otherwise the node lays itself out, and a zero value resets AMOUNT and BALANCE to it
        // while any other value prepares items, before the root layout and a position update.
        if (node.hasOverflow()) {
            context().getRoot().relayout(node.sameIdentity(context().getRoot()));
        } else {
            node.relayout(false);
            node.layoutElements();

            if (EnumValue.isEqual(date.getValue(), EnumValue.ZERO)) {
                node.set(FieldTypeCodes.AMOUNT.key(), date.copy());
                node.set(FieldTypeCodes.BALANCE.key(), date.copy());
            } else {
                node.prepareItems();
            }

            NodeLayout.layoutNode(context().getRoot(), false, false);
            new PositionUpdater().update(node);
        }

        // The context is committed before the parent is relaid out.
        context().commit();
        relayoutParent(node);
        rescheduleSelf();
    }

    @Override
    protected void applyTargetState(LayoutNode currentNode, DateValue date) {
        context().beginUpdate();

        if (DateValue.isSame(currentNode.getDate(FieldTypeCodes.TARGET_DATE), date)) {
            rescheduleSelf();
            return;
        }

        // TARGET_DATE and SAVED_TARGET_DATE receive the same date before the node is attached as a
        // child.
        currentNode.set(FieldTypeCodes.TARGET_DATE.key(), date.copy());
        currentNode.set(FieldTypeCodes.SAVED_TARGET_DATE.key(), date.copy());
        currentNode.attachAsChild();

        // Only the root node mirrors its target date into the context.
        if (context().getRoot().sameIdentity(currentNode)) {
            context().set(KeyTags.TARGET_DATE.key(), currentNode.getDate(FieldTypeCodes.TARGET_DATE).copy());
        }

        // The change propagates only from an unlocked node with a parent whose own TARGET_DATE
        // differs from this node's new one.
        if (!currentNode.get(FieldTypeCodes.LOCKED.key()).booleanValue() && currentNode.getParent() != null && DateValue.differs(currentNode.getDate(FieldTypeCodes.TARGET_DATE), currentNode.getParent().getDate(FieldTypeCodes.TARGET_DATE))) {
            propagate(currentNode);
        }

        context().getRoot().relayout(currentNode.sameIdentity(context().getRoot()));
        context().commit();
        rescheduleSelf();
    }

    @Override
    protected void applyScaleValue(LayoutNode value0, double newValue) {
        super.applyScaleValue(value0, newValue);
        context().beginUpdate();

        // As in applyStyleValue, only the parent's bounds are recomputed, and only when a parent
        // exists.
        if (value0.getParent() != null) {
            value0.getParent().computeBounds();
        }

        rescheduleSelf();
    }

    @Override
    protected void applyThreshold(LayoutNode currentNode, Dimension2 date) {
        context().beginUpdate();

        // THRESHOLD is compared by value; a change runs the superclass, a root relayout and a
        // commit.
        if (EnumValue.isEqual(date.getValue(), currentNode.get(FieldTypeCodes.THRESHOLD.key()).getValue())) {
            rescheduleSelf();
            return;
        }

        super.applyThreshold(currentNode, date.copy());
        context().beginUpdate();
        context().getRoot().relayout(false);
        context().commit();
        rescheduleSelf();
    }

    @Override
    protected void applyLevel(LayoutNode currentNode, int date) {
        // There is no no-change test: the superclass runs first and the page items are then relaid
        // out for the given level.
        super.applyLevel(currentNode, date);
        context().beginUpdate();
        PageLayouter.relayoutItems(currentNode, date);
        rescheduleSelf();
    }

    @Override
    protected void applyCount(LayoutNode currentNode, int date) {
        // Unlike most node handlers, the update begins before the superclass call.
        context().beginUpdate();
        super.applyCount(currentNode, date);

        // When the node ends up with no children, root layout runs through the owner's root.
        if (currentNode.getChildren().size() == 0) {
            new TreeMeasurer().layoutRoot(currentNode.getOwner().getRoot());
        }

        rescheduleSelf();
    }

    @Override
    protected void applyOwner(LayoutNode currentNode, DateValue date) {
        context().beginUpdate();
        // The incoming date is copied once, and that copy is adjusted in place below before being
        // stored.
        DateValue newValue = date.copy();

        if (DateValue.isSame(currentNode.getDate(FieldTypeCodes.ANCHOR_DATE), newValue)) {
            rescheduleSelf();
            return;
        }

        // When the layout helper has segments for the date, the copy's end point is set to itself;
        // otherwise the helper's snapped boundary gets that end point.
        LayoutNode2 oldValue = currentNode.getLayoutHelper();
        (oldValue.hasSegments(newValue.copy()) ? newValue : oldValue.snapToBoundary(newValue.copy())).setEndPoint(newValue);

        // A date with a zero enum value, an incomplete helper and a value at least the context's
        // ANCHOR_DATE gets the context's DEFAULT_OFFSET added as an override before it is stored.
        if (EnumValue.isEqual(newValue.getEnumValue(), EnumValue.ZERO) && !oldValue.isComplete() && EnumValue.isAtLeast(newValue.getEnumValue(), context().getDate(KeyTags.ANCHOR_DATE).getEnumValue())) {
            newValue.addOverride(context().getDate(KeyTags.DEFAULT_OFFSET).getEnumValue().toDecimal()).setEndPoint(newValue);
        }

        // ANCHOR_DATE and SAVED_ANCHOR_DATE both take the adjusted date, then the node attaches to
        // its parent and its position is updated.
        currentNode.set(FieldTypeCodes.ANCHOR_DATE.key(), newValue.copy());
        currentNode.set(FieldTypeCodes.SAVED_ANCHOR_DATE.key(), newValue.copy());
        currentNode.attachToParent();
        new PositionUpdater().update(currentNode);

        // As in applyTargetState, only the root node copies its anchor date into the context.
        if (context().getRoot().sameIdentity(currentNode)) {
            context().set(KeyTags.ANCHOR_DATE.key(), currentNode.getDate(FieldTypeCodes.ANCHOR_DATE).copy());
        }

        // Siblings are relaid out before the node itself, and then either the whole root is relaid
        // out (on overflow) or the node is followed by a root layout pass.
        relayoutSibling(currentNode);

        if (currentNode.hasOverflow()) {
            context().getRoot().relayout(currentNode.sameIdentity(context().getRoot()));
        } else {
            currentNode.relayout(currentNode.sameIdentity(context().getRoot()));
            NodeLayout.layoutNode(context().getRoot(), true, false);
        }

        context().commit();
        rescheduleSelf();
    }

    @Override
    protected void applyMeasure(LayoutNode currentNode, Dimension2 date) {
        context().beginUpdate();
        // The old measure is copied before the superclass overwrites it, because the resolve
        // strategy is given the previous value.
        Dimension2 oldValue = currentNode.get(FieldTypeCodes.MEASURE.key()).copy();

        if (EnumValue.isEqual(oldValue.getValue(), date.getValue())) {
            rescheduleSelf();
            return;
        }

        super.applyMeasure(currentNode, date.copy());
        context().beginUpdate();
        currentNode.getResolveStrategy().apply(oldValue.getValue().toDecimal());

        // Transforms are re-applied on the owner's root only when the node is not locked.
        if (!currentNode.get(FieldTypeCodes.LOCKED.key()).booleanValue()) {
            currentNode.getOwner().getRoot().applyTransforms();
        }

        rescheduleSelf();
    }
}
