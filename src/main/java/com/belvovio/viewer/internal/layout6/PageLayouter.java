/*
 * Derives layout values for a tree of LayoutNode objects and their Cell5 items from a percentage,
 * writing them into the nodes' typed fields and the items' done and left fields. updateLayout
 * (percent 0 to 100) and applyLayout (integer index) lay out one node, then processChain
 * recomputes every ancestor bottom-up in finishLayout from its children's totals. Inside a node,
 * layoutFixed scales the node's own span and amount, layoutFlow also places each item at a start
 * date derived from the percent, and layoutDistributed first cascades the percent across child
 * segments. updateLayout runs its whole pass inside a DelegatingStage scope on the owner context,
 * while applyLayout enters that scope only for the ancestor pass.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.c.a.t.b.arrays.DateValue;
import com.belvovio.viewer.internal.c.a.t.b.arrays.Decimal;
import com.belvovio.viewer.internal.c.a.t.b.arrays.EnumValue;
import com.belvovio.viewer.internal.c.a.t.b.arrays.MathHelper;
import com.belvovio.viewer.internal.collections7.VersionedList;
import com.belvovio.viewer.internal.reflection4.TypeHelper;

import java.util.Iterator;

class PageLayouter {
    /**
     * Shared by placeItem and relayoutItems to push an integer percent onto an item through
     * applyCount; layoutIndexed builds its own ShapeLayouter instead.
     */
    private static final ShapeLayouter itemLayout = new ShapeLayouter();
    private static final AggregateCalculator pageFitter = new AggregateCalculator();
    /**
     * Updated only when a node counts as complete: TYPE_52_INT equal to 100 in finishLayout, or
     * percent exactly 100 on layoutFixed's fallback path.
     */
    private static final PositionUpdater zoomer = new PositionUpdater();
    /**
     * Each layoutRight call directly follows a write of TYPE_58_OBJ, and each layoutCenter call
     * follows a write of TYPE_61_OBJ.
     */
    private static final TreeMeasurer gridHelper = new TreeMeasurer();

    /**
     * Calls finishLayout on each ancestor, nearest first, so a parent is recomputed only after the
     * level below it; node itself is never finished, and a parentless node changes nothing.
     */
    public static void processChain(LayoutNode node) {
        while (node.getParent() != null) {
            LayoutNode parent = node.getParent();
            finishLayout(parent);
            node = parent;
        }
    }

    /**
     * layoutFixed followed by the same three ArithmeticProcessor passes, in the same order, that
     * end layoutFlow; layoutIndexed reaches it with its int index widened to a double.
     */
    public static void layoutPage(LayoutNode node, double percent) {
        layoutFixed(node, percent);
        ArithmeticProcessor processor = new ArithmeticProcessor();
        processor.computeDistances(node);
        processor.applyFinalStep(node);
        processor.accumulateTotals(node);
    }

    private static void layoutByMode(LayoutNode node, double percent) {
        if (node.get(FieldTypeCodes.TYPE_34_BOOL.key()).booleanValue()) {
            layoutDistributed(node, percent);
        } else {
            layoutFlow(node, percent);
        }
    }

    private static void layoutFlow(LayoutNode node, double percent) {
        // A node with no items gets only layoutFixed and skips the ArithmeticProcessor passes at
        // the end of this method.
        if (node.getItems().size() == 0) { layoutFixed(node, percent); return; }
        EnumValue span = CommonUtils.scaleOf(node.get(FieldTypeCodes.TYPE_14_OBJ.key()).cloneValue().cloneValue(), percent).cloneSpan();
        // The items' shared start date is TYPE_12_DATE moved on the node's calendar by TYPE_14_OBJ
        // scaled to percent, read before layoutFixed rewrites the node.
        DateValue start = node.getCalendar().addSpan(node.getDate(FieldTypeCodes.TYPE_12_DATE).cloneDate(), span.cloneSpan(), true, false).cloneDate();
        layoutFixed(node, percent);
        Iterator iterator = node.getItems().iterator();
        try {
            while (iterator.hasNext()) {
                Cell5 item = (Cell5) iterator.next();
                placeItem(node, item, start.cloneDate());
            }
        } finally {
            // The finally block releases a CloseableIterator even when placing an item throws;
            // other iterators are left as they are.
            if (TypeHelper.isSpecialIterator(iterator, com.belvovio.viewer.internal.c.a.t.b.arrays.CloseableIterator.class)) { ((com.belvovio.viewer.internal.c.a.t.b.arrays.CloseableIterator) iterator).dispose(); }
        }
        ArithmeticProcessor processor = new ArithmeticProcessor();
        processor.computeDistances(node);
        processor.applyFinalStep(node);
        processor.accumulateTotals(node);
    }

    /**
     * With no items only layoutFixed runs; otherwise every item gets index as its count, and
     * layoutPage then adds the processor passes that the empty case skips.
     */
    private static void layoutIndexed(LayoutNode node, int index) {
        if (node.getItems().size() == 0) {
            layoutFixed(node, index);
        } else {
            ShapeLayouter layout = new ShapeLayouter();
            Iterator iterator = node.getItems().iterator();
            try {
                while (iterator.hasNext()) {
                    Cell5 item = (Cell5) iterator.next();
                    layout.applyCount(item, index);
                }
            } finally {
                if (TypeHelper.isSpecialIterator(iterator, com.belvovio.viewer.internal.c.a.t.b.arrays.CloseableIterator.class)) { ((com.belvovio.viewer.internal.c.a.t.b.arrays.CloseableIterator) iterator).dispose(); }
            }
            layoutPage(node, index);
        }
    }

    public static void updateLayout(LayoutNode node, double percent) {
        // Percent values outside 0..100 are ignored.
        if (percent > 100.0 || percent < 0.0) { return; }
        Context context = node.getOwner();
        if (context == null) { return; }
        switch (context.getMode()) {
        case 1:
        case 2:
            DelegatingStage stage = new DelegatingStage(context.getStage());
            // Only context modes 1 and 2 reach this point. try-with-resources closes the scope
            // even if layout throws, and both the node's layout and the ancestor pass run while
            // the DelegatingStage is active.
            try (Scope scope = context.enterStage(stage)) {
                layoutByMode(node, percent);
                processChain(node);
            }
        }
    }

    /**
     * Updates one item for a start date: completed share, done and left amounts and totals, done
     * dates and progress, then the parent cell if there is one.
     */
    private static void placeItem(LayoutNode node, Cell5 item, DateValue start) {
        EnumValue size = item.getSize().getSpan().cloneSpan();
        EnumValue span = PathSolver.resolveStep(item, start.cloneDate()).cloneSpan();
        // rounded is the resolved span as a percent of the item's size, e.g. span 3 against size 4
        // gives 75; it drives applyCount and both progress updates.
        int rounded = TypeHelper.toInt(MathHelper.roundMode(CommonUtils.percentOf(span.cloneSpan(), size.cloneSpan()), (short) 1), 14);
        itemLayout.applyCount(item, rounded);
        if (EnumValue.greaterThan(item.get(CellKey.TOTAL_AMOUNT.key()).getSpan(), EnumValue.ZERO)) {
            EnumValue otherSpan = item.getTotalSize().getSpan().subtract(span.cloneSpan()).cloneSpan();
            item.set(CellKey.DONE_AMOUNT.key(), item.getOwner().amountOf(span.cloneSpan()).cloneValue());
            item.set(CellKey.LEFT_AMOUNT.key(), item.getOwner().amountOf(otherSpan.cloneSpan()).cloneValue());
            // Only for a positive TOTAL_AMOUNT: with total size 10 and done span 4, otherSpan is 6
            // and DONE_PERCENT becomes 4 / (4 + 6) = 40 instead of the size-based value.
            int roundedOther = TypeHelper.toInt(MathHelper.round(CommonUtils.percentOf(span.cloneSpan(), span.add(otherSpan.cloneSpan()).cloneSpan())), 14);
            item.set(CellKey.DONE_PERCENT.key(), Integer.valueOf(roundedOther));
        } else {
            item.set(CellKey.DONE_PERCENT.key(), Integer.valueOf(rounded));
        }
        // Despite its name, end holds FROM_DATE; each done date is picked by pickLater between a
        // start-based date and this one.
        DateValue end = item.getDate(CellKey.FROM_DATE).cloneDate();
        item.set(CellKey.DONE_FROM_DATE.key(), DateFunctions.pickLater(start.cloneDate(), end.cloneDate()).cloneDate());
        DateValue engineEnd = item.getCalendar().adjustDate(start.cloneDate()).cloneDate();
        item.set(CellKey.DONE_TO_DATE.key(), DateFunctions.pickLater(engineEnd.cloneDate(), end.cloneDate()).cloneDate());
        ProgressUpdater.updateProgress(item, rounded);
        ProgressUpdater.updateTotals(item, rounded);
        // Totals are evaluated from DONE_AMOUNT and LEFT_AMOUNT as they stand here, before the
        // overrides below may zero those amounts.
        FormulaEvaluator2 evaluator = new FormulaEvaluator2();
        Decimal result = evaluator.evaluate(item, false, item.get(CellKey.DONE_AMOUNT.key()).cloneValue()).copy();
        Cell4 parent = item.getParentCell();
        if (parent != null) {
            Decimal.addAlias(result, Decimal.multiply(TypeHelper.toVariant(item.get(CellKey.RATE.key()), 14), parent.getDecimal(CellTypes.DecimalType27))).copyFrom(result);
        }
        item.set(CellKey.DONE_TOTAL.key(), result.copy());
        item.set(CellKey.LEFT_TOTAL.key(), Decimal.addAlias(evaluator.evaluate(item, false, item.get(CellKey.LEFT_AMOUNT.key()).cloneValue()), item.getDecimal(CellKey.EXTRA_TOTAL)).copy());
        // The overrides come after the totals. With the node's TYPE_26_OBJ set and the item
        // enabled, a positive node span restores the size-based percent and zeroes both amounts,
        // and otherwise a zero TOTAL_AMOUNT forces percent 0. When the flag is clear or the item
        // is disabled, only the zero-total rule applies.
        if (FlagPair.isTrue(node.get(FieldTypeCodes.TYPE_26_OBJ.key())) && item.isEnabled()) {
            if (EnumValue.greaterThan(node.get(FieldTypeCodes.TYPE_14_OBJ.key()).getSpan(), EnumValue.ZERO)) {
                item.set(CellKey.DONE_PERCENT.key(), Integer.valueOf(rounded));
                item.set(CellKey.DONE_AMOUNT.key(), node.getOwner().zeroAmount().cloneValue());
                item.set(CellKey.LEFT_AMOUNT.key(), node.getOwner().zeroAmount().cloneValue());
            } else if (EnumValue.areEqual(item.get(CellKey.TOTAL_AMOUNT.key()).getSpan(), EnumValue.ZERO)) {
                item.set(CellKey.DONE_PERCENT.key(), Integer.valueOf(0));
                item.set(CellKey.DONE_AMOUNT.key(), node.getOwner().zeroAmount().cloneValue());
                item.set(CellKey.LEFT_AMOUNT.key(), node.getOwner().zeroAmount().cloneValue());
            }
        } else if (EnumValue.areEqual(item.get(CellKey.TOTAL_AMOUNT.key()).getSpan(), EnumValue.ZERO)) {
            item.set(CellKey.DONE_PERCENT.key(), Integer.valueOf(0));
            item.set(CellKey.DONE_AMOUNT.key(), node.getOwner().zeroAmount().cloneValue());
            item.set(CellKey.LEFT_AMOUNT.key(), node.getOwner().zeroAmount().cloneValue());
        }
        item.refresh();
        // Items without a parent cell stop after refresh; otherwise the parent's attributes are
        // rewritten from the owner's entries before the parent is recalculated.
        if (parent == null) {
             return;
        }
        AttributeWriter.write(parent, item.getOwner().lookupEntries(parent));
        new Calculator().recalculate(parent);
    }

    private static void finishLayout(LayoutNode node) {
        NodeTotals totals = node.getChildren().totals;
        // Done width over total width as a percent, e.g. 3 of 12 gives 25; heightPercent works the
        // same way for height.
        double widthPercent = CommonUtils.percentOf(totals.getDoneWidth().cloneSpan(), totals.getTotalWidth().cloneSpan());
        double heightPercent = CommonUtils.percentOf(totals.getDoneHeight().cloneSpan(), totals.getTotalHeight().cloneSpan());
        // With TYPE_26_OBJ set, the stored TYPE_52_INT and TYPE_53_INT are kept, yet the fresh
        // percents still scale TYPE_58_OBJ and TYPE_61_OBJ below.
        if (!FlagPair.isTrue(node.get(FieldTypeCodes.TYPE_26_OBJ.key()))) {
            node.set(FieldTypeCodes.TYPE_52_INT.key(), Integer.valueOf(TypeHelper.toInt(MathHelper.round(widthPercent), 14)));
            node.set(FieldTypeCodes.TYPE_53_INT.key(), Integer.valueOf(TypeHelper.toInt(MathHelper.round(heightPercent), 14)));
        }
        // TYPE_56_DATE must be written before TYPE_38_DATE and TYPE_40_DATE, which copy it;
        // exactly 100 also forces TYPE_53_INT to 100 ahead of the height check.
        if (node.get(FieldTypeCodes.TYPE_52_INT.key()).intValue() > 0) {
            node.set(FieldTypeCodes.TYPE_56_DATE.key(), node.getDate(FieldTypeCodes.TYPE_12_DATE).cloneDate());
            node.set(FieldTypeCodes.TYPE_38_DATE.key(), node.getDate(FieldTypeCodes.TYPE_56_DATE).cloneDate());
            node.set(FieldTypeCodes.TYPE_40_DATE.key(), node.getDate(FieldTypeCodes.TYPE_56_DATE).cloneDate());
            if (node.get(FieldTypeCodes.TYPE_52_INT.key()).intValue() == 100) {
                node.set(FieldTypeCodes.TYPE_57_DATE.key(), node.getDate(FieldTypeCodes.TYPE_13_DATE).cloneDate());
                zoomer.update(node);
                node.set(FieldTypeCodes.TYPE_53_INT.key(), Integer.valueOf(100));
            }
        }
        // TYPE_17_OBJ is replaced by the children's total height before heightValue reads it, so a
        // started height is scaled against that total.
        if (node.get(FieldTypeCodes.TYPE_53_INT.key()).intValue() > 0) {
            node.set(FieldTypeCodes.TYPE_17_OBJ.key(), node.getOwner().amountOf(totals.getTotalHeight().cloneSpan()).cloneValue());
        }
        // A TYPE_14_OBJ total of 20 at 37.5 percent gives 7.5 (one digit); height below rounds to
        // 0 digits, so an amount of 80 at 25 percent gives 20.
        double widthValue = MathHelper.roundDigits(node.get(FieldTypeCodes.TYPE_14_OBJ.key()).getSpan().getTotal() * widthPercent / 100.0, 1);
        node.set(FieldTypeCodes.TYPE_58_OBJ.key(), node.createDuration(EnumValue.fromTotal(widthValue).cloneSpan()).cloneValue());
        gridHelper.layoutRight(node);
        double heightValue = MathHelper.roundDigits(node.get(FieldTypeCodes.TYPE_17_OBJ.key()).getAmount() * heightPercent / 100.0, 0);
        Dimension2 offset = node.getOwner().amountOf(EnumValue.fromTotal(heightValue).cloneSpan()).cloneValue();
        node.set(FieldTypeCodes.TYPE_61_OBJ.key(), offset.cloneValue());
        gridHelper.layoutCenter(node);
        NodeLayout.refreshLayout(node);
        // Progress, propagation and computeDifference read the final TYPE_52_INT, so they must
        // stay after every write above.
        ProgressUpdater.updateNodeProgress(node, node.get(FieldTypeCodes.TYPE_52_INT.key()).intValue());
        CompletionPropagator.propagate(node, node.get(FieldTypeCodes.TYPE_52_INT.key()).intValue());
        pageFitter.computeDifference(node);
    }

    /**
     * A TYPE_17_OBJ span of zero or less only records index as TYPE_53_INT; a standalone node
     * without TYPE_34_BOOL gets layoutFixed; all other nodes go through layoutIndexed.
     */
    public static void applyLayout(LayoutNode node, int index) {
        if (EnumValue.lessOrEqual(node.get(FieldTypeCodes.TYPE_17_OBJ.key()).getSpan(), EnumValue.ZERO)) {
            node.set(FieldTypeCodes.TYPE_53_INT.key(), Integer.valueOf(index));
        } else if (node.isStandalone() && !node.get(FieldTypeCodes.TYPE_34_BOOL.key()).booleanValue()) {
            layoutFixed(node, index);
        } else {
            layoutIndexed(node, index);
        }
        // Ancestors are refreshed on every branch, and only this pass runs inside the stage scope;
        // the node must have an owner, since its stage is read here.
        DelegatingStage stage = new DelegatingStage(node.getOwner().getStage());
        try (Scope scope = node.getOwner().enterStage(stage)) {
            processChain(node);
        }
    }

    /**
     * Writes the node's own values for a percent without looking at items, then chooses its date
     * handling by whether the span is nonzero and TYPE_26_OBJ is clear.
     */
    private static void layoutFixed(LayoutNode node, double percent) {
        node.set(FieldTypeCodes.TYPE_58_OBJ.key(), node.getOwner().durationOf(CommonUtils.scaleOf(node.get(FieldTypeCodes.TYPE_14_OBJ.key()).cloneValue(), percent).cloneSpan()).cloneValue());
        gridHelper.layoutRight(node);
        // When percent rounds to 100, the completed branch further down runs even if percent is
        // not exactly 100.
        node.set(FieldTypeCodes.TYPE_52_INT.key(), Integer.valueOf(TypeHelper.toInt(MathHelper.roundMode(percent, (short) 1), 14)));
        if (FlagPair.isTrue(node.get(FieldTypeCodes.TYPE_26_OBJ.key())) && EnumValue.areEqual(node.get(FieldTypeCodes.TYPE_14_OBJ.key()).getSpan(), EnumValue.ZERO)) {
            node.set(FieldTypeCodes.TYPE_53_INT.key(), Integer.valueOf(TypeHelper.toInt(percent, 14)));
        } else {
            node.set(FieldTypeCodes.TYPE_61_OBJ.key(), node.getOwner().amountOf(CommonUtils.scaleOf(node.get(FieldTypeCodes.TYPE_17_OBJ.key()).cloneValue(), percent).cloneSpan()).cloneValue());
            gridHelper.layoutCenter(node);
            // TYPE_53_INT is derived back from the new TYPE_61_OBJ against TYPE_17_OBJ rather than
            // from percent, and the next line pins it to 100 at percent 100.
            node.set(FieldTypeCodes.TYPE_53_INT.key(), Integer.valueOf(TypeHelper.toInt(CommonUtils.percentDiff(node.get(FieldTypeCodes.TYPE_61_OBJ.key()).cloneValue(), node.get(FieldTypeCodes.TYPE_17_OBJ.key()).cloneValue()), 14)));
            // Double.MIN_VALUE is the smallest positive double, so abs(x) < Double.MIN_VALUE holds
            // only when x is exactly 0, which makes this and the similar tests exact comparisons.
            if (MathHelper.abs(percent - 100.0) < Double.MIN_VALUE) { node.set(FieldTypeCodes.TYPE_53_INT.key(), Integer.valueOf(100)); }
        }
        node.set(FieldTypeCodes.TYPE_59_DECIMAL.key(), CommonUtils.scaleValue(node.getDecimal(FieldTypeCodes.TYPE_54_DECIMAL).copy(), percent).copy());
        pageFitter.computeDifference(node);
        // A nonzero span with TYPE_26_OBJ clear ends in this block; otherwise control falls
        // through to the shorter date handling at the end. At 100 the block fills in full duration
        // and amount, and below 100 it clears TYPE_57_DATE.
        if (!EnumValue.areEqual(node.get(FieldTypeCodes.TYPE_14_OBJ.key()).getSpan(), EnumValue.ZERO) && !node.get(FieldTypeCodes.TYPE_26_OBJ.key()).getValue()) {
            if (node.get(FieldTypeCodes.TYPE_52_INT.key()).intValue() == 100) {
                node.set(FieldTypeCodes.TYPE_53_INT.key(), Integer.valueOf(100));
                node.set(FieldTypeCodes.TYPE_57_DATE.key(), node.getDate(FieldTypeCodes.TYPE_13_DATE).cloneDate());
                node.set(FieldTypeCodes.TYPE_58_OBJ.key(), node.getOwner().fullDuration(node.get(FieldTypeCodes.TYPE_14_OBJ.key()).cloneValue()).cloneValue());
                node.set(FieldTypeCodes.TYPE_61_OBJ.key(), node.getOwner().fullAmount(node.get(FieldTypeCodes.TYPE_17_OBJ.key()).cloneValue()).cloneValue());
                node.set(FieldTypeCodes.TYPE_67_OBJ.key(), node.getOwner().zeroAmount().cloneValue());
            } else {
                node.set(FieldTypeCodes.TYPE_57_DATE.key(), DateValue.EMPTY.cloneDate());
            }
            node.set(FieldTypeCodes.TYPE_56_DATE.key(), node.getDate(FieldTypeCodes.TYPE_12_DATE).cloneDate());
            // updateMargins adds TYPE_58_OBJ to TYPE_56_DATE, so it must run after both are
            // written.
            updateMargins(node, percent);
            // At exactly 0 percent, the four dates that updateMargins and the lines above just set
            // are cleared again.
            if (MathHelper.abs(percent) < Double.MIN_VALUE) {
                node.set(FieldTypeCodes.TYPE_18_DATE.key(), DateValue.EMPTY.cloneDate());
                node.set(FieldTypeCodes.TYPE_19_DATE.key(), DateValue.EMPTY.cloneDate());
                node.set(FieldTypeCodes.TYPE_56_DATE.key(), DateValue.EMPTY.cloneDate());
                node.set(FieldTypeCodes.TYPE_57_DATE.key(), DateValue.EMPTY.cloneDate());
            }
            return;
        }
        if (percent > 0.0) { node.set(FieldTypeCodes.TYPE_56_DATE.key(), node.getDate(FieldTypeCodes.TYPE_12_DATE).cloneDate()); }
        if (MathHelper.abs(percent - 100.0) < Double.MIN_VALUE) {
            node.set(FieldTypeCodes.TYPE_53_INT.key(), Integer.valueOf(100));
            node.set(FieldTypeCodes.TYPE_57_DATE.key(), node.getDate(FieldTypeCodes.TYPE_13_DATE).cloneDate());
            node.set(FieldTypeCodes.TYPE_18_DATE.key(), node.getDate(FieldTypeCodes.TYPE_13_DATE).cloneDate());
            node.set(FieldTypeCodes.TYPE_19_DATE.key(), node.getDate(FieldTypeCodes.TYPE_13_DATE).cloneDate());
            zoomer.update(node);
        }
    }

    /**
     * Each non-excluded child segment is laid out through layoutCascade before the node's own
     * items are laid out through layoutFlow. The filtered list is complete before any child is
     * touched.
     */
    private static void layoutDistributed(LayoutNode node, double percent) {
        VersionedList children = new VersionedList();
        Iterator iterator = node.getChildren().iterator();
        try {
            while (iterator.hasNext()) {
                LayoutNode child = (LayoutNode) iterator.next();
                if (!NodeSegments.isExcluded(child)) { children.addItem(child); }
            }
        } finally {
            if (TypeHelper.isSpecialIterator(iterator, com.belvovio.viewer.internal.c.a.t.b.arrays.CloseableIterator.class)) { ((com.belvovio.viewer.internal.c.a.t.b.arrays.CloseableIterator) iterator).dispose(); }
        }
        Iterator pendingIterator = children.getEnumerator();
        try {
            while (pendingIterator.hasNext()) {
                LayoutNode pending = (LayoutNode) pendingIterator.next();
                layoutCascade(pending, percent);
            }
        } finally {
            if (TypeHelper.isSpecialIterator(pendingIterator, com.belvovio.viewer.internal.c.a.t.b.arrays.CloseableIterator.class)) { ((com.belvovio.viewer.internal.c.a.t.b.arrays.CloseableIterator) pendingIterator).dispose(); }
        }
        layoutFlow(node, percent);
    }

    /**
     * Re-places only the items active on the percent-derived start date, without layoutFixed or
     * the ArithmeticProcessor passes.
     */
    static void relayoutItems(LayoutNode node, double percent) {
        boolean locked = node.get(FieldTypeCodes.TYPE_26_OBJ.key()).getValue();
        EnumValue span = CommonUtils.scaleOf(node.get(FieldTypeCodes.TYPE_14_OBJ.key()).cloneValue().cloneValue(), percent).cloneSpan();
        DateValue start = node.getCalendar().addSpan(node.getDate(FieldTypeCodes.TYPE_12_DATE).cloneDate(), span.cloneSpan(), true, false).cloneDate();
        ShapeLayouter layout = itemLayout;
        Iterator iterator = node.getItems().iterator();
        try {
            while (iterator.hasNext()) {
                Cell5 item = (Cell5) iterator.next();
                // The window is inclusive: an item is handled when FROM_DATE <= start <= TO_DATE.
                if (!DateValue.isAfter(item.getDate(CellKey.TO_DATE), start) && !DateValue.isAfter(start, item.getDate(CellKey.FROM_DATE))) {
                    // Full placement needs a positive TOTAL_AMOUNT, an unlocked node and an
                    // enabled item; any other item only gets the rounded percent as its count.
                    if (EnumValue.greaterThan(item.get(CellKey.TOTAL_AMOUNT.key()).getSpan(), EnumValue.ZERO) && !locked && item.isEnabled()) {
                        placeItem(node, item, start.cloneDate());
                    } else {
                        layout.applyCount(item, TypeHelper.toInt(MathHelper.roundMode(percent, (short) 1), 14));
                    }
                }
            }
        } finally {
            if (TypeHelper.isSpecialIterator(iterator, com.belvovio.viewer.internal.c.a.t.b.arrays.CloseableIterator.class)) { ((com.belvovio.viewer.internal.c.a.t.b.arrays.CloseableIterator) iterator).dispose(); }
        }
    }

    /**
     * A node with a single segment goes through updateLayout with its range, owner and mode
     * checks; otherwise segments are filled in order.
     */
    private static void layoutCascade(LayoutNode node, double percent) {
        NodeSegments helper = new NodeSegments(node);
        if (helper.getCount() == 1) { updateLayout(node, percent); return; }
        // Share of the parent's span still to be spread over the segments.
        double remaining = MathHelper.ceiling(node.getParent().get(FieldTypeCodes.TYPE_14_OBJ.key()).getSpan().cloneSpan().getTotal() * percent / 100.0);
        Iterator iterator = helper.segmentIterator();
        try {
            while (iterator.hasNext()) {
                LayoutNode child = (LayoutNode) iterator.next();
                // With remaining 5 and segments of 3 then 4, the first is laid out at 100, leaving
                // 2, and the second gets round(2 / 4 * 100) = 50; later segments are left as they
                // are.
                if (remaining <= child.get(FieldTypeCodes.TYPE_14_OBJ.key()).getSpan().getTotal()) {
                    layoutDistributed(child, TypeHelper.toInt(MathHelper.round(CommonUtils.percentOf(remaining, child.get(FieldTypeCodes.TYPE_14_OBJ.key()).getSpan().getTotal())), 14));
                    return;
                }
                layoutDistributed(child, 100.0);
                remaining -= child.get(FieldTypeCodes.TYPE_14_OBJ.key()).getSpan().getTotal();
            }
        } finally {
            if (TypeHelper.isSpecialIterator(iterator, com.belvovio.viewer.internal.c.a.t.b.arrays.CloseableIterator.class)) { ((com.belvovio.viewer.internal.c.a.t.b.arrays.CloseableIterator) iterator).dispose(); }
        }
    }

    /**
     * TYPE_18_DATE becomes TYPE_56_DATE plus TYPE_58_OBJ, and TYPE_19_DATE is computed from that
     * new TYPE_18_DATE, so the writes must stay in order; at exactly 100 both take TYPE_13_DATE.
     */
    private static void updateMargins(LayoutNode node, double percent) {
        DateValue start = (MathHelper.abs(percent - 100.0) < Double.MIN_VALUE ? node.getDate(FieldTypeCodes.TYPE_13_DATE) : node.getCalendar().addDuration(node.getDate(FieldTypeCodes.TYPE_56_DATE).cloneDate(), node.get(FieldTypeCodes.TYPE_58_OBJ.key()).cloneValue())).cloneDate();
        node.set(FieldTypeCodes.TYPE_18_DATE.key(), start.cloneDate());
        node.set(FieldTypeCodes.TYPE_19_DATE.key(), (MathHelper.abs(percent - 100.0) < Double.MIN_VALUE ? node.getDate(FieldTypeCodes.TYPE_13_DATE) : node.getCalendar().adjustDate(node.getDate(FieldTypeCodes.TYPE_18_DATE).cloneDate())).cloneDate());
    }
}
