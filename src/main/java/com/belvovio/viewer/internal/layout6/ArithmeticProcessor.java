/*
 * Runs a layout node's numeric passes. recalculate sums seven EnumValue keys over the node's last
 * selection into owner-wrapped fields, refreshes range state, lays out the tail and can process
 * the page chain. computeDistances turns item sums into a percentage in TYPE_53_INT and a
 * dimension in TYPE_61_OBJ. accumulateTotals sums six decimal keys into node totals and then runs
 * AggregateCalculator.computeScale. applyFinalStep sets the TYPE_18 and TYPE_19 dates from
 * TYPE_52_INT. The three summing passes run inside a scope entered with the owner's lock, and each
 * item loop disposes a closeable iterator in finally.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.c.a.t.b.arrays.CloseableIterator;
import com.belvovio.viewer.internal.c.a.t.b.arrays.DateValue;
import com.belvovio.viewer.internal.c.a.t.b.arrays.Decimal;
import com.belvovio.viewer.internal.c.a.t.b.arrays.EnumValue;
import com.belvovio.viewer.internal.reflection4.TypeHelper;

import java.util.Iterator;

final class ArithmeticProcessor {

    /**
     * Reads TYPE_17_OBJ, which recalculate stores from the KEY_1 sum. It overwrites TYPE_53_INT
     * and TYPE_61_OBJ and lays out the center once or twice.
     */
    final void computeDistances(LayoutNode node) {
        try (Scope scope = node.getOwner().enter(new DelegatingStage(node.getOwner().getLock()))) {
            EnumValue sum = EnumValue.INITIAL.duplicate();
            EnumValue sum1 = EnumValue.INITIAL.duplicate();

            Iterator iterator = node.getItems().iterator();
            try {
                while (iterator.hasNext()) {
                    Cell5 cell = (Cell5) iterator.next();
                    // Only items whose KEY_1 value exceeds INITIAL count; for them KEY_2 goes into
                    // sum and KEY_1 into sum1.
                    if (EnumValue.greaterThan(cell.get(CellKey.KEY_1.copy()).getValue(), EnumValue.INITIAL)) {
                        EnumValue cellValue = cell.get(CellKey.KEY_2.copy()).getValue();
                        // sum(...).addTo(sum) writes the result back into the accumulator; every
                        // EnumValue total in this class uses this pattern.
                        EnumValue.sum(sum, cellValue).addTo(sum);

                        EnumValue cellValue1 = cell.get(CellKey.KEY_1.copy()).getValue();
                        EnumValue.sum(sum1, cellValue1).addTo(sum1);
                    }
                }
            } finally {
                // dispose the iterator when it is closeable
                if (TypeHelper.isInstanceOf(iterator, CloseableIterator.class)) {
                    ((CloseableIterator) iterator).dispose();
                }
            }

            // sum1 stays INITIAL when no item qualified. In that case TYPE_53_INT and TYPE_61_OBJ
            // keep their earlier values and no center layout runs.
            if (EnumValue.greaterThan(sum1, EnumValue.INITIAL)) {
                double ratio = CommonUtils.percentOfSpan(sum.duplicate(), node.get(FieldTypeCodes.TYPE_17_OBJ.copy()).getValue().duplicate());
                // The int form stored here only decides the branch below, while the scaling uses
                // the double ratio itself.
                node.put(FieldTypeCodes.TYPE_53_INT.copy(), TypeHelper.toInt(ratio, 14));

                // A stored percentage of zero takes the owner's defaults instead of a dimension
                // scaled by the ratio.
                if (node.get(FieldTypeCodes.TYPE_53_INT.copy()).intValue() == 0) {
                    node.put(FieldTypeCodes.TYPE_61_OBJ.copy(), node.getOwner().defaults().copy());
                } else {
                    Dimension2 scaled = node.getOwner().wrap(CommonUtils.scaleOf(
                            node.get(FieldTypeCodes.TYPE_17_OBJ.copy()).copy(), ratio
                    ).duplicate()).copy();
                    node.put(FieldTypeCodes.TYPE_61_OBJ.copy(), scaled.copy());
                }

                // layoutCenter reads the fields stored above, so it has to come after them.
                TreeMeasurer measurer = new TreeMeasurer();
                measurer.layoutCenter(node);

                // When TYPE_52_INT is exactly 100 the computed values are overridden: TYPE_53_INT
                // becomes 100, TYPE_61_OBJ becomes the whole TYPE_17_OBJ, and center layout runs
                // again to match. For example, a computed 97 ends as 100.
                if (node.get(FieldTypeCodes.TYPE_52_INT.copy()).intValue() == 100) {
                    node.put(FieldTypeCodes.TYPE_53_INT.copy(), 100);
                    node.put(FieldTypeCodes.TYPE_61_OBJ.copy(), node.get(FieldTypeCodes.TYPE_17_OBJ.copy()).copy());
                    measurer.layoutCenter(node);
                }
            }
        }
    }

    /**
     * Sums KEY_8 through KEY_13 of the items that pass hasWorkbookAndNoRange into six node totals,
     * then runs computeScale, which reads the first of them.
     */
    final void accumulateTotals(LayoutNode node) {
        try (Scope scope = node.getOwner().enter(new DelegatingStage(node.getOwner().getLock()))) {
            // A positive TYPE_50_DOUBLE seeds total1: with 2.5 there, the KEY_8 values are added
            // on top of 2.5. Zero or negative falls back to the decoded constant that also seeds
            // the other five totals.
            Decimal total1 = (node.get(FieldTypeCodes.TYPE_50_DOUBLE.copy()).doubleValue() > 0.0)
                    ? TypeHelper.toVariant(node.get(FieldTypeCodes.TYPE_50_DOUBLE.copy()), 14)
                    : new Decimal(StringDecoder.decode(new byte[]{-61}));
            total1 = total1.copy();

            Decimal total2 = new Decimal(StringDecoder.decode(new byte[]{-61})).copy();
            Decimal total3 = new Decimal(StringDecoder.decode(new byte[]{-61})).copy();
            Decimal total4 = new Decimal(StringDecoder.decode(new byte[]{-61})).copy();
            Decimal total5 = new Decimal(StringDecoder.decode(new byte[]{-61})).copy();
            Decimal total6 = new Decimal(StringDecoder.decode(new byte[]{-61})).copy();

            Iterator iterator = node.getItems().iterator();
            try {
                while (iterator.hasNext()) {
                    Cell5 cell = (Cell5) iterator.next();
                    if (!cell.hasWorkbookAndNoRange()) {
                        continue;
                    }

                    // replaceZero turns a MinValue reading into zero before it is added, and the
                    // result of addAlias is copied back into the total each time.
                    Decimal.addAlias(total1, replaceZero(cell.peek(CellKey.KEY_8).copy())).copyFrom(total1);
                    Decimal.addAlias(total2, replaceZero(cell.peek(CellKey.KEY_9).copy())).copyFrom(total2);
                    Decimal.addAlias(total3, replaceZero(cell.peek(CellKey.KEY_10).copy())).copyFrom(total3);
                    Decimal.addAlias(total4, replaceZero(cell.peek(CellKey.KEY_11).copy())).copyFrom(total4);
                    Decimal.addAlias(total5, replaceZero(cell.peek(CellKey.KEY_12).copy())).copyFrom(total5);
                    Decimal.addAlias(total6, replaceZero(cell.peek(CellKey.KEY_13).copy())).copyFrom(total6);
                }
            } finally {
                if (TypeHelper.isInstanceOf(iterator, CloseableIterator.class)) {
                    ((CloseableIterator) iterator).dispose();
                }
            }

            // AggregateCalculator.computeDifference also writes TYPE_66_DECIMAL, so whichever of
            // the two runs later decides its value.
            node.put(FieldTypeCodes.TYPE_54_DECIMAL.copy(), total1.copy());
            node.put(FieldTypeCodes.TYPE_59_DECIMAL.copy(), total2.copy());
            node.put(FieldTypeCodes.TYPE_66_DECIMAL.copy(), total3.copy());
            node.put(FieldTypeCodes.TYPE_55_DECIMAL.copy(), total4.copy());
            node.put(FieldTypeCodes.TYPE_60_DECIMAL.copy(), total5.copy());
            node.put(FieldTypeCodes.TYPE_69_DECIMAL.copy(), total6.copy());

            // computeScale must follow the TYPE_54 write, since it converts that total into
            // TYPE_45_DOUBLE; it still runs inside the scope.
            new AggregateCalculator().computeScale(node);
        }
    }

    /**
     * Date fields are derived only when TYPE_52_INT is positive. BoundsHelper and FlowHelper then
     * run for any value, and a zero value without a true TYPE_26_OBJ ends with both dates at
     * EPOCH.
     */
    final void applyFinalStep(LayoutNode node) {
        if (node.get(FieldTypeCodes.TYPE_52_INT.copy()).intValue() > 0) {
            LayoutNode2 helper = node.getLayoutHelper();

            // TYPE_18_DATE is TYPE_56_DATE transformed by the helper with TYPE_58_OBJ, and the
            // branch below reads it back.
            node.put(FieldTypeCodes.TYPE_18_DATE.copy(), helper.transformBy(node.find(FieldTypeCodes.TYPE_56_DATE).copy(), node.get(FieldTypeCodes.TYPE_58_OBJ.copy()).copy()).copy());

            DateValue date = new DateValue();
            // At exactly 100, TYPE_19_DATE copies TYPE_13_DATE. Below that, TYPE_18_DATE moves to
            // the next hit when it is an endpoint and is otherwise snapped to a boundary.
            if (node.get(FieldTypeCodes.TYPE_52_INT.copy()).intValue() == 100) {
                node.find(FieldTypeCodes.TYPE_13_DATE).copyTo(date);
            } else {
                (helper.isEndpoint(node.find(FieldTypeCodes.TYPE_18_DATE).copy()) ? helper.findNextHit(node.find(FieldTypeCodes.TYPE_18_DATE).copy()) : helper.snapToBoundary(node.find(FieldTypeCodes.TYPE_18_DATE).copy())).copyTo(date);
            }

            node.put(FieldTypeCodes.TYPE_19_DATE.copy(), date.copy());
        }

        // TYPE_52_INT is read again for each helper rather than held in a local, so FlowHelper
        // sees any value BoundsHelper stored.
        BoundsHelper.apply(node, node.get(FieldTypeCodes.TYPE_52_INT.copy()).intValue());
        FlowHelper.apply(node, node.get(FieldTypeCodes.TYPE_52_INT.copy()).intValue());

        // This check runs after the helpers, so it uses the TYPE_52_INT they leave. It resets both
        // dates to EPOCH only when that value is 0 and TYPE_26_OBJ is not true.
        if (node.get(FieldTypeCodes.TYPE_52_INT.copy()).intValue() == 0 && !FlagPair.isTrue(node.get(FieldTypeCodes.TYPE_26_OBJ.copy()))) {
            node.put(FieldTypeCodes.TYPE_18_DATE.copy(), DateValue.EPOCH.copy());
            node.put(FieldTypeCodes.TYPE_19_DATE.copy(), DateValue.EPOCH.copy());
        }
    }

    /**
     * Sums KEY_1 to KEY_7 over node.selectLast() rather than getItems(), with no per-item filter.
     * It stores the sums through owner.wrap before refreshing state and laying out the tail.
     */
    final void recalculate(LayoutNode node, boolean processChain) {
        try (Scope scope = node.getOwner().enter(new DelegatingStage(node.getOwner().getLock()))) {
            EnumValue sum = EnumValue.INITIAL.duplicate();
            EnumValue sum1 = EnumValue.INITIAL.duplicate();
            EnumValue sum2 = EnumValue.INITIAL.duplicate();
            EnumValue sum3 = EnumValue.INITIAL.duplicate();
            EnumValue sum4 = EnumValue.INITIAL.duplicate();
            EnumValue sum5 = EnumValue.INITIAL.duplicate();
            EnumValue sum6 = EnumValue.INITIAL.duplicate();

            Iterator iterator = node.selectLast().iterate();
            try {
                while (iterator.hasNext()) {
                    Cell5 cell = (Cell5) iterator.next();
                    EnumValue cellValue = cell.get(CellKey.KEY_1.copy()).getValue();
                    EnumValue.sum(sum, cellValue).addTo(sum);

                    EnumValue cellValue1 = cell.get(CellKey.KEY_2.copy()).getValue();
                    EnumValue.sum(sum1, cellValue1).addTo(sum1);

                    EnumValue cellValue2 = cell.get(CellKey.KEY_3.copy()).getValue();
                    EnumValue.sum(sum2, cellValue2).addTo(sum2);

                    EnumValue cellValue3 = cell.get(CellKey.KEY_4.copy()).getValue();
                    EnumValue.sum(sum3, cellValue3).addTo(sum3);

                    EnumValue cellValue4 = cell.get(CellKey.KEY_5.copy()).getValue();
                    EnumValue.sum(sum4, cellValue4).addTo(sum4);

                    EnumValue cellValue5 = cell.get(CellKey.KEY_6.copy()).getValue();
                    EnumValue.sum(sum5, cellValue5).addTo(sum5);

                    EnumValue cellValue6 = cell.get(CellKey.KEY_7.copy()).getValue();
                    EnumValue.sum(sum6, cellValue6).addTo(sum6);
                }
            } finally {
                if (TypeHelper.isInstanceOf(iterator, CloseableIterator.class)) {
                    ((CloseableIterator) iterator).dispose();
                }
            }

            // The KEY_1 sum becomes TYPE_17_OBJ and the KEY_2 sum becomes TYPE_61_OBJ;
            // computeDistances reads the first and may overwrite the second.
            node.put(FieldTypeCodes.TYPE_17_OBJ.copy(), node.getOwner().wrap(sum.duplicate()).copy());
            node.put(FieldTypeCodes.TYPE_61_OBJ.copy(), node.getOwner().wrap(sum1.duplicate()).copy());
            node.put(FieldTypeCodes.TYPE_67_OBJ.copy(), node.getOwner().wrap(sum2.duplicate()).copy());
            node.put(FieldTypeCodes.TYPE_63_OBJ.copy(), node.getOwner().wrap(sum3.duplicate()).copy());
            node.put(FieldTypeCodes.TYPE_64_OBJ.copy(), node.getOwner().wrap(sum4.duplicate()).copy());
            node.put(FieldTypeCodes.TYPE_62_OBJ.copy(), node.getOwner().wrap(sum5.duplicate()).copy());
            node.put(FieldTypeCodes.TYPE_68_OBJ.copy(), node.getOwner().wrap(sum6.duplicate()).copy());

            // refreshState and layoutTail come after all seven fields are stored, and the chain is
            // processed last, all still inside the scope.
            new RangeAdjuster().refreshState(node);
            new TreeMeasurer().layoutTail(node);

            if (processChain) {
                PageLayouter.processChain(node);
            }
        }
    }

    /**
     * Same as recalculate, with the page chain processed.
     */
    final void recalculateAll(LayoutNode node) {
        recalculate(node, true);
    }

    // treats the minimum decimal value as zero
    private static Decimal replaceZero(Decimal value) {
        // Only an exact MinValue is replaced; any other value, negatives included, is returned as
        // passed.
        return Decimal.equalsValue(value, Decimal.MinValue)
                ? TypeHelper.toVariant(0, 9)
                : value;
    }

    /**
     * Detaches every item from its layout node by setting it to null, without entering a scope; an
     * empty item list changes nothing.
     */
    final void clearAnnotations(LayoutNode node) {
        Iterator iterator = node.getItems().iterator();
        try {
            while (iterator.hasNext()) {
                ((Cell5) iterator.next()).setLayoutNode((LayoutNode2) null);
            }
        } finally {
            if (TypeHelper.isInstanceOf(iterator, CloseableIterator.class)) {
                ((CloseableIterator) iterator).dispose();
            }
        }
    }
}
