/*
 * Derives a layout node's keyed fields (percentages, amounts, bounds, start, finish and stamped
 * dates) from its other fields and from its cells. Each package-level method reads and writes the
 * node through get, getDate and setValue, so what one method sees depends on which others ran
 * before it; for example, recalcDependencies rewrites TYPE_14 and TYPE_58, which
 * adjustRightBounds, syncMinValue, updateLimit and updateTotal read. The two bound collectors
 * return extra results through one-element arrays that the caller reads back. The dependencyGraph
 * cache is the only instance state, and only those collectors use it.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.c.a.t.b.arrays.CloseableIterator;
import com.belvovio.viewer.internal.c.a.t.b.arrays.DateValue;
import com.belvovio.viewer.internal.c.a.t.b.arrays.EnumValue;
import com.belvovio.viewer.internal.c.a.t.b.arrays.MathHelper;
import com.belvovio.viewer.internal.collections7.VersionedList;
import com.belvovio.viewer.internal.reflection4.TypeHelper;
import java.util.Iterator;

/**
 * Has no state besides the cache below, so one instance can serve many nodes; every method mutates
 * the node or cells it is given in place.
 */
final class RangeAdjuster {

    /**
     * Used by markMatchingBound (resolveValue on a cell's WORK) and collectMatchingBounds
     * (wrapValue on REMAINING_WORK); no other method touches it.
     */
    private final CellCache dependencyGraph = new CellCache();

    /**
     * Works on a copy of TYPE_14, so updateTotal cannot change the stored field through its
     * argument.
     */
    final void refreshState(LayoutNode node) {
        Dimension2 amount = node.get(FieldTypeCodes.TYPE_14_OBJ.key()).copy();
        // updateTotal runs when the TYPE_26 flag is off, or when it is on but the amount compares
        // less than UNSET.
        if (!FlagPair.isTrue(node.get(FieldTypeCodes.TYPE_26_OBJ.key())) || EnumValue.isLess(amount.getValue(), EnumValue.UNSET)) {
            updateTotal(node, amount.copy());
        }

        // Any positive TYPE_52 stamps TYPE_56 from TYPE_12; the value is read after updateTotal,
        // which may have just written it.
        if (node.get(FieldTypeCodes.TYPE_52_INT.key()) > 0) {
            node.setValue(FieldTypeCodes.TYPE_56_DATE.key(), node.getDate(FieldTypeCodes.TYPE_12_DATE).toDateValue());
        }

        // Only exactly 100 stamps TYPE_57 from TYPE_13, and a true TYPE_34 blocks it here, unlike
        // in updatePercentages.
        if (node.get(FieldTypeCodes.TYPE_52_INT.key()) == 100 && !node.get(FieldTypeCodes.TYPE_34_BOOL.key())) {
            node.setValue(FieldTypeCodes.TYPE_57_DATE.key(), node.getDate(FieldTypeCodes.TYPE_13_DATE).toDateValue());
        }

    }

    /**
     * With TYPE_26 off, TYPE_53 is set from TYPE_61 against TYPE_17 and TYPE_52 from completed
     * against total; with it on, both are left alone and only the date stamps below run.
     */
    final void updatePercentages(LayoutNode node, Dimension2 completed, Dimension2 total) {
        if (!FlagPair.isTrue(node.get(FieldTypeCodes.TYPE_26_OBJ.key()))) {
            double ratio = CommonUtils.percentDiff(node.get(FieldTypeCodes.TYPE_61_OBJ.key()).copy(), node.get(FieldTypeCodes.TYPE_17_OBJ.key()).copy());
            int percent;
            // Roots are ceiled before rounding and others are not: a ratio of 99.2 goes through
            // ceiling on a root before rounding, while a child's 99.2 is rounded directly.
            if (node.isRoot()) {
                percent = TypeHelper.toInt(Double.valueOf(MathHelper.roundToEven(MathHelper.ceiling(ratio))), 14);
            } else {
                percent = TypeHelper.toInt(Double.valueOf(MathHelper.roundToEven(ratio)), 14);
            }

            // percentages are capped at 100
            if (percent > 100) {
                percent = 100;
            }

            node.setValue(FieldTypeCodes.TYPE_53_INT.key(), percent);
            // The second ratio reuses the variable; it uses the caller's completed and total, not
            // node fields.
            ratio = CommonUtils.percentDiff(completed.copy(), total.copy());
            if (node.isRoot()) {
                percent = TypeHelper.toInt(Double.valueOf(MathHelper.roundToEven(MathHelper.ceiling(ratio))), 14);
            } else {
                percent = TypeHelper.toInt(Double.valueOf(MathHelper.roundToEven(ratio)), 14);
            }

            if (percent > 100) {
                percent = 100;
            }

            node.setValue(FieldTypeCodes.TYPE_52_INT.key(), percent);
        }

        // Same stamping as refreshState, reading the TYPE_52 just written when the flag was off.
        if (node.get(FieldTypeCodes.TYPE_52_INT.key()) > 0) {
            node.setValue(FieldTypeCodes.TYPE_56_DATE.key(), node.getDate(FieldTypeCodes.TYPE_12_DATE).toDateValue());
        }

        // Unlike refreshState, TYPE_34 is not checked here, so 100 always stamps TYPE_57.
        if (node.get(FieldTypeCodes.TYPE_52_INT.key()) == 100) {
            node.setValue(FieldTypeCodes.TYPE_57_DATE.key(), node.getDate(FieldTypeCodes.TYPE_13_DATE).toDateValue());
        }

    }

    /**
     * Writes TYPE_52 from TYPE_58 against the given total, then TYPE_53 from TYPE_61 against
     * TYPE_17, capping each at 100.
     */
    private static void updateTotal(LayoutNode node, Dimension2 total) {
        // Unlike updatePercentages, comparePercent already yields an int, so no rounding step is
        // applied.
        int percent = CommonUtils.comparePercent(node.get(FieldTypeCodes.TYPE_58_OBJ.key()).copy(), total.copy());
        if (percent > 100) {
            percent = 100;
        }

        node.setValue(FieldTypeCodes.TYPE_52_INT.key(), percent);
        // When both TYPE_17 and TYPE_61 are UNSET there is no ratio to compute, so TYPE_53 is only
        // raised to 100 and otherwise keeps its old value.
        if (EnumValue.isEqual(node.get(FieldTypeCodes.TYPE_17_OBJ.key()).getValue(), EnumValue.UNSET) && EnumValue.isEqual(node.get(FieldTypeCodes.TYPE_61_OBJ.key()).getValue(), EnumValue.UNSET)) {
            if (percent == 100) {
                node.setValue(FieldTypeCodes.TYPE_53_INT.key(), percent);
            }
        } else {
            // Rounded without the ceiling used for roots in updatePercentages, whether or not this
            // node is a root.
            percent = TypeHelper.toInt(Double.valueOf(MathHelper.roundToEven(CommonUtils.percentDiff(node.get(FieldTypeCodes.TYPE_61_OBJ.key()).copy(), node.get(FieldTypeCodes.TYPE_17_OBJ.key()).copy()))), 14);
            if (percent > 100) {
                percent = 100;
            }

            node.setValue(FieldTypeCodes.TYPE_53_INT.key(), percent);
        }

    }

    /**
     * Recomputes TYPE_14 and TYPE_58 from the bounds its cells impose, then derives TYPE_65 from
     * the pair.
     */
    final void recalcDependencies(LayoutNode node) {
        EnumValue visibleBound = new EnumValue();
        // The holder lets collectVisibleBounds replace the bound; the value is read back from the
        // array after the call.
        EnumValue[] visibleHolder = new EnumValue[]{visibleBound};
        boolean hasVisible = this.collectVisibleBounds(node, visibleHolder);
        visibleBound = visibleHolder[0];
        EnumValue matchingBound = new EnumValue();
        EnumValue[] matchingHolder = new EnumValue[]{matchingBound};
        boolean hasMatching = this.collectMatchingBounds(node, matchingHolder);
        matchingBound = matchingHolder[0];
        // The owner is looked up with the collected bound only when some cell changed it;
        // otherwise TYPE_14 is kept.
        if (hasVisible) {
            node.setValue(FieldTypeCodes.TYPE_14_OBJ.key(), node.getOwner().get(visibleBound.toEnumValue()).copy());
        }

        // TYPE_58 is only lowered here, never raised.
        if (hasMatching && EnumValue.isLess(matchingBound, node.get(FieldTypeCodes.TYPE_58_OBJ.key()).getValue())) {
            node.setValue(FieldTypeCodes.TYPE_58_OBJ.key(), node.getOwner().get(matchingBound.toEnumValue()).copy());
        }

        // Keeps TYPE_14 from exceeding TYPE_58: if TYPE_58 compares less, TYPE_14 takes its copy.
        if (EnumValue.isLess(node.get(FieldTypeCodes.TYPE_58_OBJ.key()).getValue(), node.get(FieldTypeCodes.TYPE_14_OBJ.key()).getValue())) {
            node.setValue(FieldTypeCodes.TYPE_14_OBJ.key(), node.get(FieldTypeCodes.TYPE_58_OBJ.key()).copy());
        }

        // Must run after both adjustments above, since it reads their final values.
        EnumValue difference = EnumValue.intersect(node.get(FieldTypeCodes.TYPE_14_OBJ.key()).getValue(), node.get(FieldTypeCodes.TYPE_58_OBJ.key()).getValue()).toEnumValue();
        // Falls back to UNSET whenever the intersection does not compare less than UNSET.
        node.setValue(FieldTypeCodes.TYPE_65_OBJ.key(), node.getDecimal((EnumValue.isLess(difference, EnumValue.UNSET) ? difference : EnumValue.UNSET).toEnumValue()).copy());
    }

    /**
     * Nodes with the special font are skipped entirely.
     */
    final void processDependents(LayoutNode node) {
        if (!node.hasSpecialFont()) {
            VersionedList cells = node.selectByFilterC();
            // Starts from a copy of the owner's root value, so the sum never writes back into the
            // owner.
            Dimension2 totalWork = node.getOwner().getRoot().copy();
            Iterator iterator = cells.getEnumerator();

            try {
                while(iterator.hasNext()) {
                    Cell5 cell = (Cell5)iterator.next();
                    // The sum is written back into totalWork through copyTo; every cell must be
                    // summed before any finish is set, hence the separate second pass.
                    totalWork.add(cell.get(CellKey.WORK.key()).copy()).copyTo(totalWork);
                }
            } finally {
                // release the enumerator when it is disposable
                if (TypeHelper.isSpecialIterator(iterator, CloseableIterator.class)) {
                    ((CloseableIterator)iterator).close();
                }

            }

            // A fresh enumerator is needed because the first was consumed and possibly closed.
            iterator = cells.getEnumerator();

            try {
                while(iterator.hasNext()) {
                    Cell5 cell = (Cell5)iterator.next();
                    // Each cell gets its own copy of the total, so a subtraction inside
                    // fillRangeValue starts from the full sum for every cell.
                    fillRangeValue(node, cell, totalWork.copy());
                    linkRangeEnds(node, cell);
                }
            } finally {
                if (TypeHelper.isSpecialIterator(iterator, CloseableIterator.class)) {
                    ((CloseableIterator)iterator).close();
                }

            }

        }
    }

    /**
     * found is passed in and returned so an earlier true from another cell is kept when this cell
     * does not lower the bound.
     */
    private boolean markMatchingBound(EnumValue[] bound, Cell5 cell, boolean found) {
        Dimension2 work = cell.get(CellKey.WORK.key()).copy();
        // Resolved through the shared cache, from a copy of the cell's WORK.
        EnumValue value = this.dependencyGraph.resolveValue(cell, work.copy()).toEnumValue();
        if (EnumValue.isLess(value, bound[0])) {
            value.merge(bound[0]);
            found = true;
        }

        // Returns the incoming flag unchanged when the value does not compare less than the bound.
        return found;
    }

    /**
     * Narrows a running window from the cell's dates and, once both ends are known, lets the
     * window's span lower the bound; the end and found travel back through the arrays.
     */
    private static DateValue adjustRange(LayoutNode node, EnumValue[] bound, Cell5 cell, DateValue rangeStart, DateValue[] rangeEnd, boolean[] found) {
        // The window start takes the cell's start when it is later, so it tracks the latest start
        // seen.
        if (DateValue.isAfter(cell.getDate(CellKey.START), rangeStart)) {
            cell.getDate(CellKey.START).assign(rangeStart);
        }

        // The window end takes the cell's finish when it is earlier, so it tracks the earliest
        // finish seen.
        if (DateValue.isBefore(cell.getDate(CellKey.FINISH), rangeEnd[0])) {
            cell.getDate(CellKey.FINISH).assign(rangeEnd[0]);
        }

        // While either end is still infinite no span is measured, so the first cell can narrow the
        // window but only lowers the bound if both ends get set.
        if (DateValue.isNotSame(rangeStart, DateValue.NEG_INF) && DateValue.isNotSame(rangeEnd[0], DateValue.POS_INF)) {
            EnumValue span = node.getLayoutHelper().spanBetween(rangeStart.toDateValue(), rangeEnd[0].toDateValue()).getResult().toEnumValue();
            if (EnumValue.isLess(span, bound[0])) {
                span.merge(bound[0]);
                found[0] = true;
            }
        }

        // The caller assigns this back into its own start, which is how the narrowed start leaves
        // the method.
        return rangeStart;
    }

    /**
     * Fills TYPE_58 only when it is UNSET and TYPE_61 compares greater than UNSET; a set TYPE_58
     * is never changed here.
     */
    final void syncMinValue(LayoutNode node) {
        if (EnumValue.isGreater(node.get(FieldTypeCodes.TYPE_61_OBJ.key()).getValue(), EnumValue.UNSET) && EnumValue.isEqual(node.get(FieldTypeCodes.TYPE_58_OBJ.key()).getValue(), EnumValue.UNSET)) {
            // Picks the smaller of TYPE_61 and TYPE_14, with TYPE_61 winning ties: 3 and 5 give 3.
            Dimension2 smaller = (EnumValue.isLessOrEqual(node.get(FieldTypeCodes.TYPE_61_OBJ.key()).getValue(), node.get(FieldTypeCodes.TYPE_14_OBJ.key()).getValue()) ? (Dimension2)node.get(FieldTypeCodes.TYPE_61_OBJ.key()) : (Dimension2)node.get(FieldTypeCodes.TYPE_14_OBJ.key())).copy();
            node.setValue(FieldTypeCodes.TYPE_58_OBJ.key(), smaller.copy());
        }

    }

    /**
     * A new setter is made for each call; the TYPE_73 value is passed as it stands.
     */
    final void applyOffset(LayoutNode node) {
        new ResultTypeSetter().updateResultType(node, node.get(FieldTypeCodes.TYPE_73_INT.key()));
    }

    /**
     * An existing TYPE_83 is never overwritten, and a null TYPE_84 leaves TYPE_83 null.
     */
    final void fillDefaultTitle(LayoutNode node) {
        if (node.get(FieldTypeCodes.TYPE_83_STRING.key()) == null && node.get(FieldTypeCodes.TYPE_84_STRING.key()) != null) {
            node.setValue(FieldTypeCodes.TYPE_83_STRING.key(), (String)node.get(FieldTypeCodes.TYPE_84_STRING.key()));
        }

    }

    /**
     * Runs only when the TYPE_101 flag is true; TYPE_106, TYPE_107 and TYPE_108 act as start,
     * finish and length.
     */
    final void adjustLeftBounds(LayoutNode node) {
        if (FlagPair.isTrue(node.get(FieldTypeCodes.TYPE_101_OBJ.key()))) {
            DateValue start = node.getDate(FieldTypeCodes.TYPE_106_DATE).toDateValue();
            DateValue finish = node.getDate(FieldTypeCodes.TYPE_107_DATE).toDateValue();
            Dimension2 length = node.get(FieldTypeCodes.TYPE_108_OBJ.key()).copy();
            // derive the missing end of the range from the known one
            if (DateValue.isSame(finish, DateValue.POS_INF) && DateValue.isNotSame(start, DateValue.POS_INF) && length.getDoubleValue() > 0.0D) {
                // Finish = start moved forward by the length; with both ends known, both unknown,
                // or a length of zero or less, nothing changes.
                DateValue shifted = node.getLayoutHelper().transformBy(start.toDateValue(), length.copy()).toDateValue();
                node.setValue(FieldTypeCodes.TYPE_107_DATE.key(), shifted.toDateValue());
            } else if (DateValue.isSame(start, DateValue.POS_INF) && DateValue.isNotSame(finish, DateValue.POS_INF) && length.getDoubleValue() > 0.0D) {
                // transformTo works back from the finish, receiving the helper as its third
                // argument.
                LayoutNode2 helper = node.getLayoutHelper();
                DateValue shifted = helper.transformTo(finish.toDateValue(), length.copy(), helper).toDateValue();
                node.setValue(FieldTypeCodes.TYPE_106_DATE.key(), shifted.toDateValue());
            }

        }
    }

    /**
     * Same derivation as adjustLeftBounds but on TYPE_12, TYPE_13 and TYPE_14, with no flag gate.
     */
    final void adjustRightBounds(LayoutNode node) {
        DateValue finish = node.getDate(FieldTypeCodes.TYPE_13_DATE).toDateValue();
        DateValue start = node.getDate(FieldTypeCodes.TYPE_12_DATE).toDateValue();
        Dimension2 length = node.get(FieldTypeCodes.TYPE_14_OBJ.key()).copy();
        // Both dates are tested against POS_INF; a start equal to NEG_INF still counts as known.
        if (DateValue.isSame(finish, DateValue.POS_INF) && DateValue.isNotSame(start, DateValue.POS_INF) && length.getDoubleValue() > 0.0D) {
            DateValue shifted = node.getLayoutHelper().transformBy(start.toDateValue(), length.copy()).toDateValue();
            node.setValue(FieldTypeCodes.TYPE_13_DATE.key(), shifted.toDateValue());
        } else if (DateValue.isSame(start, DateValue.POS_INF) && DateValue.isNotSame(finish, DateValue.POS_INF) && length.getDoubleValue() > 0.0D) {
            // Start is derived backwards from the finish only when the start alone is missing.
            LayoutNode2 helper = node.getLayoutHelper();
            DateValue shifted = helper.transformTo(finish.toDateValue(), length.copy(), helper).toDateValue();
            node.setValue(FieldTypeCodes.TYPE_12_DATE.key(), shifted.toDateValue());
        }

    }

    /**
     * Skipped while TYPE_34 is true.
     */
    final void updateOffsets(LayoutNode node) {
        if (!node.get(FieldTypeCodes.TYPE_34_BOOL.key())) {
            DateValue first = node.getDate(FieldTypeCodes.TYPE_18_DATE).toDateValue();
            DateValue second = node.getDate(FieldTypeCodes.TYPE_19_DATE).toDateValue();
            DateValue anchor = node.getDate(FieldTypeCodes.TYPE_56_DATE).toDateValue();
            Dimension2 offset = node.get(FieldTypeCodes.TYPE_58_OBJ.key()).copy();
            // If either TYPE_18 or TYPE_19 is POS_INF, both are rewritten from the TYPE_56 anchor
            // and the TYPE_58 offset, even the one that was set.
            if ((DateValue.isSame(first, DateValue.POS_INF) || DateValue.isSame(second, DateValue.POS_INF)) && DateValue.isNotSame(anchor, DateValue.POS_INF)) {
                LayoutNode2 helper = node.getLayoutHelper();
                DateValue shifted = helper.transformBy(anchor.toDateValue(), offset.copy()).toDateValue();
                node.setValue(FieldTypeCodes.TYPE_18_DATE.key(), shifted.toDateValue());
                // TYPE_19 is the shifted date snapped by the helper, so the pair differs only by
                // that snapping.
                DateValue snapped = helper.snapToBoundary(shifted.toDateValue()).toDateValue();
                node.setValue(FieldTypeCodes.TYPE_19_DATE.key(), snapped.toDateValue());
            }

        }
    }

    /**
     * Uses the node's own TYPE_61 as the limit.
     */
    final void refreshLimit(LayoutNode node) {
        this.updateLimit(node, node.get(FieldTypeCodes.TYPE_61_OBJ.key()).copy());
    }

    /**
     * Holds the least value that any last-selected cell's remaining work produces through the
     * cache.
     */
    private boolean collectMatchingBounds(LayoutNode node, EnumValue[] bound) {
        // Resets the holder to UNSET, so a node with no cells leaves it UNSET and returns false.
        EnumValue.UNSET.merge(bound[0]);
        boolean found = false;
        Iterator iterator = node.selectLast().iterator();

        try {
            while(iterator.hasNext()) {
                Cell5 cell = (Cell5)iterator.next();
                Dimension2 remaining = cell.get(CellKey.REMAINING_WORK.key()).copy();
                EnumValue value = this.dependencyGraph.wrapValue(cell, remaining.copy()).getResult().toEnumValue();
                if (EnumValue.isLess(value, bound[0])) {
                    value.merge(bound[0]);
                    found = true;
                }
            }
        } finally {
            if (TypeHelper.isSpecialIterator(iterator, CloseableIterator.class)) {
                ((CloseableIterator)iterator).close();
            }

        }

        return found;
    }

    /**
     * KIND 8 cells lower the bound through their resolved work; the others narrow a start and end
     * window whose span may lower it.
     */
    private boolean collectVisibleBounds(LayoutNode node, EnumValue[] bound) {
        // Seeds the holder with the node's current TYPE_14, so only a cell that beats it sets
        // found.
        node.get(FieldTypeCodes.TYPE_14_OBJ.key()).getValue().merge(bound[0]);
        boolean found = false;
        // The window starts fully open, negative to positive infinity.
        DateValue rangeStart = DateValue.NEG_INF.toDateValue();
        DateValue rangeEnd = DateValue.POS_INF.toDateValue();
        Iterator iterator = node.selectLast().iterator();

        try {
            while(true) {
                if (!iterator.hasNext()) {
                    break;
                }

                Cell5 cell = (Cell5)iterator.next();
                if (cell.get(CellKey.KIND.key()) == 8) {
                    found = this.markMatchingBound(bound, cell, found);
                } else {
                    DateValue[] rangeEndHolder = new DateValue[]{rangeEnd};
                    boolean[] foundHolder = new boolean[]{found};
                    // rangeStart is passed as a copy and updated only through the returned value.
                    adjustRange(node, bound, cell, rangeStart.toDateValue(), rangeEndHolder, foundHolder).assign(rangeStart);
                    rangeEnd = rangeEndHolder[0];
                    found = foundHolder[0];
                }
            }
        } finally {
            if (TypeHelper.isSpecialIterator(iterator, CloseableIterator.class)) {
                ((CloseableIterator)iterator).close();
            }

        }

        return found;
    }

    /**
     * Only KIND 8 cells whose start is not after their end are linked. The node's start is pulled
     * forward and its finish pulled back to those bounds.
     */
    private static void linkRangeEnds(LayoutNode node, Cell5 cell) {
        // Cells of other kinds, and KIND 8 cells whose bounds come back reversed, leave node and
        // cell unchanged.
        if (cell.get(CellKey.KIND.key()) == 8) {
            RangeBounds bounds = cell.normalizeOperands().getBounds();
            if (!DateValue.isAfter(bounds.getStart(), bounds.getEnd())) {
                DateValue start = bounds.getStart().toDateValue();
                DateValue end = bounds.getEnd().toDateValue();
                if (DateValue.isBefore(node.getDate(FieldTypeCodes.TYPE_12_DATE), start)) {
                    node.setValue(FieldTypeCodes.TYPE_12_DATE.key(), start.toDateValue());
                }

                if (DateValue.isAfter(node.getDate(FieldTypeCodes.TYPE_13_DATE), end)) {
                    node.setValue(FieldTypeCodes.TYPE_13_DATE.key(), end.toDateValue());
                }

                // The cell is rewritten only where a date differs from its normalized bound.
                if (DateValue.isNotSame(cell.getDate(CellKey.START), start)) {
                    cell.setValue(CellKey.START.key(), start.toDateValue());
                }

                if (DateValue.isNotSame(cell.getDate(CellKey.FINISH), end)) {
                    cell.setValue(CellKey.FINISH.key(), end.toDateValue());
                }

            }
        }
    }

    /**
     * Sets the FINISH of KIND 0 cells; other kinds are left unchanged.
     */
    private static void fillRangeValue(LayoutNode node, Cell5 cell, Dimension2 totalWork) {
        if (cell.get(CellKey.KIND.key()) == 0) {
            LayoutNode2 engine = cell.getEngine();
            Dimension2 work = cell.get(CellKey.WORK.key()).copy();
            DateValue start = cell.getDate(CellKey.START).toDateValue();
            // TYPE_3 equal to 1 makes the finish follow the node's TYPE_14 amount; any other value
            // moves the start by the cell's own work.
            if (node.get(FieldTypeCodes.TYPE_3_INT.key()) == 1) {
                Dimension2 nodeAmount = node.get(FieldTypeCodes.TYPE_14_OBJ.key()).copy();
                // With a single item, the node amount is the shift unless the cell's WORK compares
                // less than UNSET, in which case the work scaled by UNITS is written into the
                // shift.
                if (node.getItems().size() == 1) {
                    EnumValue shift = nodeAmount.getValue().toEnumValue();
                    if (EnumValue.isLess(cell.get(CellKey.WORK.key()).getValue(), EnumValue.UNSET)) {
                        PointMath.scaleBy(cell.get(CellKey.WORK.key()).getValue().toEnumValue(), cell.get(CellKey.UNITS.key())).merge(shift);
                    }

                    cell.setValue(CellKey.FINISH.key(), engine.transformShift(start.toDateValue(), shift.toEnumValue()).toDateValue());
                } else {
                    DateValue finish;
                    // When removing this cell's work from the total leaves UNSET, the cell gets
                    // the whole node amount; otherwise its work scaled by UNITS.
                    if (EnumValue.isEqual(totalWork.subtract(work.copy()).getValue(), EnumValue.UNSET)) {
                        finish = engine.transformBy(start.toDateValue(), nodeAmount.copy());
                    } else {
                        finish = engine.transformShift(start.toDateValue(), PointMath.scaleBy(work.getValue().toEnumValue(), cell.get(CellKey.UNITS.key())).toEnumValue());
                    }

                    cell.setValue(CellKey.FINISH.key(), finish.toDateValue());
                }
            } else {
                // Finish = start moved by the cell's work.
                cell.setValue(CellKey.FINISH.key(), engine.transformBy(start.toDateValue(), work.copy()).toDateValue());
            }

        }
    }

    /**
     * An UNSET limit changes nothing.
     */
    final void updateLimit(LayoutNode node, Dimension2 limit) {
        if (!EnumValue.isEqual(limit.getValue(), EnumValue.UNSET)) {
            // With TYPE_17 unset, it takes the larger of limit and TYPE_14, TYPE_14 on ties: limit
            // 5 with TYPE_14 8 gives 8, limit 10 gives 10.
            if (EnumValue.isEqual(node.get(FieldTypeCodes.TYPE_17_OBJ.key()).getValue(), EnumValue.UNSET)) {
                node.setValue(FieldTypeCodes.TYPE_17_OBJ.key(), (EnumValue.isLessOrEqual(limit.getValue(), node.get(FieldTypeCodes.TYPE_14_OBJ.key()).getValue()) ? (Dimension2)node.get(FieldTypeCodes.TYPE_14_OBJ.key()) : limit).copy());
            } else if (EnumValue.isLess(node.get(FieldTypeCodes.TYPE_61_OBJ.key()).getValue(), node.get(FieldTypeCodes.TYPE_17_OBJ.key()).getValue())) {
                // A set TYPE_17 is only lowered, to TYPE_61, when TYPE_61 compares less; the limit
                // itself is not used in this branch.
                node.setValue(FieldTypeCodes.TYPE_17_OBJ.key(), node.get(FieldTypeCodes.TYPE_61_OBJ.key()).copy());
            }
        }

    }
}
