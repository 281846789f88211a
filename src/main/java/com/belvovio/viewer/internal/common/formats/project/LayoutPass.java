/*
 * Computes layout values for a sequence of nodes: layoutAll numbers them into rows, resets their
 * state flags, binds each to the shared context and runs layoutOne. layoutOne turns the node's
 * start and end dates into a span through buildSpan, stores it as a span extent, computes left and
 * top placement percentages, and totals cost, quantity and duration over the node's child items.
 * Fixed nodes stop early and get only a left placement of 100 when both dates are set. Once every
 * node is done, the context's lookup is set to null.
 */
package com.belvovio.viewer.internal.common.formats.project;

import com.belvovio.viewer.internal.c.a.t.b.arrays.DateValue;
import com.belvovio.viewer.internal.c.a.t.b.arrays.Decimal;
import com.belvovio.viewer.internal.common.formats.project.system.arrays.Disposable;
import com.belvovio.viewer.internal.c.a.t.b.arrays.EnumValue;
import com.belvovio.viewer.internal.collections7.Dictionary3;
import com.belvovio.viewer.internal.collections7.ItemCollection;
import com.belvovio.viewer.internal.reflection4.TypeHelper;

import java.util.Iterator;

final class LayoutPass {
    private final Context context;

    public LayoutPass(Context context) {
        this.context = context;
    }

    /**
     * The span depends on which dates are set: with both, the helper's duration from start to end;
     * with only start, the duration from start to the context's fallback date after raising start
     * to the fallback when start is earlier; with no start, the total extent's span minus the
     * remaining extent's span, floored at zero.
     */
    private EnumValue buildSpan(LayoutNode node, LayoutNode2 layoutHelper, DateValue start, DateValue end) {
        EnumValue span = new EnumValue();
        if (DateValue.notEquals(start, DateValue.EMPTY) && DateValue.notEquals(end, DateValue.EMPTY)) {
            layoutHelper.between(start.copy(), end.copy()).getDuration().copyTo(span);
            return span;
        } else if (DateValue.notEquals(start, DateValue.EMPTY)) {
            DateValue fallback = this.context.getDate(KeyTags.FALLBACK_DATE).copy();
            if (DateValue.isGreater(fallback, start)) {
                start.assign(fallback);
            }
            layoutHelper.between(start.copy(), fallback.copy()).getDuration().copyTo(span);
            return span;
        } else {
            // Example: total span 10 and remaining 4 give 6; total 3 and remaining 5 give -2,
            // which max raises to 0.
            PointMath.max(EnumValue.ZERO.copy(), EnumValue.difference(node.getValue(Dimension2.class, FieldTypeCodes.TOTAL_EXTENT.getKey()).getSpan(), node.getValue(Dimension2.class, FieldTypeCodes.REMAINING_EXTENT.getKey()).getSpan()).copy()).copyTo(span);
        }
        return span;
    }

    private void layoutOne(LayoutNode node) {
        // The remaining extent supplies the unit for the span extent and the first operand of the
        // overlap percentage.
        Dimension2 context = node.getValue(Dimension2.class, FieldTypeCodes.REMAINING_EXTENT.getKey()).copy();
        LayoutNode2 layoutHelper = node.getLayoutHelper();
        DateValue start = node.getStructValue(DateValue.class, FieldTypeCodes.START.getKey()).copy();
        DateValue end = node.getStructValue(DateValue.class, FieldTypeCodes.END.getKey()).copy();
        EnumValue fallback = new EnumValue();
        // Fixed nodes return here, so their SPAN_EXTENT, TOP_PLACEMENT and TOTAL_* values are not
        // written by this pass.
        if (node.getValue(FlagPair.class, FieldTypeCodes.IS_FIXED.getKey()).getValue()) {
            if (DateValue.notEquals(start, DateValue.EMPTY) && DateValue.notEquals(end, DateValue.EMPTY)) {
                node.setValue(Integer.class, FieldTypeCodes.LEFT_PLACEMENT.getKey(), 100);
            }
            return;
        }
        this.buildSpan(node, layoutHelper, start.copy(), end.copy()).copyTo(fallback);
        node.setValue(Dimension2.class, FieldTypeCodes.SPAN_EXTENT.getKey(), node.getOwner().toDimension(fallback.copy(), context.getUnit()).copy());
        double overlap = CommonUtils.percentDiff(context.copy(), node.getValue(Dimension2.class, FieldTypeCodes.TOTAL_EXTENT.getKey()).copy());
        // Example: overlap 30 gives 70, overlap 120 gives -20 clamped to 0, overlap -10 gives 110
        // clamped to 100.
        double leftPlacement = CommonUtils.clamp(100.0 - overlap, 0.0, 100.0);
        // A collapsed group forces left placement to 0 after clamping, whatever the overlap.
        if (node.getGroupStyle().isCollapsed()) {
            leftPlacement = 0.0;
        }
        // The same percentage goes to the placement object as a double and to LEFT_PLACEMENT as an
        // int.
        node.getPlacement().setPercent(leftPlacement);
        node.setValue(Integer.class, FieldTypeCodes.LEFT_PLACEMENT.getKey(), TypeHelper.convertToInt(Double.valueOf(leftPlacement), 14));
        // Unlike left placement, top placement is neither clamped nor changed by collapse.
        double topPlacement = CommonUtils.percentDiff(node.getValue(Dimension2.class, FieldTypeCodes.TOP_REMAINING.getKey()).copy(), node.getValue(Dimension2.class, FieldTypeCodes.TOP_TOTAL.getKey()).copy());
        node.setValue(Integer.class, FieldTypeCodes.TOP_PLACEMENT.getKey(), TypeHelper.convertToInt(Double.valueOf(topPlacement), 14));
        // The three accumulators start from the same decoded seed and take one child value each
        // per loop turn through Decimal.addAlias.
        Decimal costAcc = (Decimal) new Decimal(StringDecoder.decode(new byte[]{-61})).copy();
        Decimal quantityAcc = (Decimal) new Decimal(StringDecoder.decode(new byte[]{-61})).copy();
        Decimal durationAcc = (Decimal) new Decimal(StringDecoder.decode(new byte[]{-61})).copy();
        Iterator iterator = node.getItems().iterator();
        try {
            while (iterator.hasNext()) {
                ChildNode child = (ChildNode) iterator.next();
                Decimal.addAlias(costAcc, child.getValue(Decimal.class, CellKey.COST.getKey())).copyFrom(costAcc);
                Decimal.addAlias(quantityAcc, child.getValue(Decimal.class, CellKey.QUANTITY.getKey())).copyFrom(quantityAcc);
                Decimal.addAlias(durationAcc, child.getValue(Decimal.class, CellKey.DURATION.getKey())).copyFrom(durationAcc);
            }
        } finally {
            if (TypeHelper.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        // Totals are written even when the node has no items, in which case they hold the seed
        // values.
        node.setValue(Decimal.class, FieldTypeCodes.TOTAL_COST.getKey(), costAcc.copy());
        node.setValue(Decimal.class, FieldTypeCodes.TOTAL_QUANTITY.getKey(), quantityAcc.copy());
        node.setValue(Decimal.class, FieldTypeCodes.TOTAL_DURATION.getKey(), durationAcc.copy());
    }

    /**
     * Rows are numbered consecutively from baseY in iteration order, e.g. baseY 5 gives rows 5, 6
     * and 7 for three nodes.
     */
    final void layoutAll(ItemCollection<LayoutNode> nodes, int baseY) {
        int rowIndex = baseY;
        Iterator iterator = nodes.getIterator();
        try {
            while (iterator.hasNext()) {
                LayoutNode node = (LayoutNode) iterator.next();
                node.setValue(Integer.class, FieldTypeCodes.ROW_INDEX.getKey(), rowIndex);
                // Every node is reset to active and unmodified before it is bound and laid out.
                node.setValue(FlagPair.class, FieldTypeCodes.IS_ACTIVE.getKey(), new FlagPair(true));
                node.setValue(FlagPair.class, FieldTypeCodes.IS_MODIFIED.getKey(), new FlagPair(false));
                node.bind(this.context);
                this.layoutOne(node);
                ++rowIndex;
            }
        } finally {
            if (TypeHelper.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        // Reached only after the loop, so the lookup stays set for the whole pass; an exception
        // during layout skips this step.
        this.context.setLookup((Dictionary3) null);
    }
}
