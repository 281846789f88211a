/*
 * Derives decimal aggregates on a layout node from its items and from totals already stored on it.
 * computeTotals sums every item's KEY_14 value into TYPE_110_DECIMAL. computeScale converts
 * TYPE_54_DECIMAL into TYPE_45_DOUBLE, reduced first by the first layout-state entry's matrix when
 * that exceeds a decoded constant. computeDifference stores TYPE_54 minus TYPE_59 as TYPE_66.
 * ArithmeticProcessor.accumulateTotals writes the totals the last two read, and it calls
 * computeScale itself.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.c.a.t.b.arrays.CloseableIterator;
import com.belvovio.viewer.internal.c.a.t.b.arrays.Decimal;
import com.belvovio.viewer.internal.reflection4.TypeHelper;

import java.util.Iterator;

final class AggregateCalculator {

    final void computeTotals(LayoutNode node) {
        // The total starts at zero, so a node with no items stores zero.
        Decimal total = TypeHelper.toVariant(0, 9).copy();

        Iterator iterator = node.getItems().iterator();
        try {
            while (iterator.hasNext()) {
                Decimal cellValue = ((Cell5) iterator.next()).peek(CellKey.KEY_14);
                // The result of addAlias is written back into total with copyFrom, which carries
                // the sum on to the next item.
                Decimal.addAlias(total, cellValue).copyFrom(total);
            }
        } finally {
            // dispose the iterator when it is closeable
            if (TypeHelper.isInstanceOf(iterator, CloseableIterator.class)) {
                ((CloseableIterator) iterator).dispose();
            }
        }

        node.put(FieldTypeCodes.TYPE_110_DECIMAL.copy(), total.copy());
    }

    final void computeScale(LayoutNode node) {
        Dimension3 first = node.getLayoutState().get(0);
        node.put(FieldTypeCodes.TYPE_45_DOUBLE.copy(),
                TypeHelper.toDouble(node.peek(FieldTypeCodes.TYPE_54_DECIMAL), 15));

        // A null first entry skips the reduction, so the unreduced value set above stays.
        if (first != null && Decimal.greaterThan(first.getMatrix(), new Decimal(StringDecoder.decode(new byte[]{-61})))) {
            node.put(FieldTypeCodes.TYPE_45_DOUBLE.copy(),
                    TypeHelper.toDouble(Decimal.subtractAlias(node.peek(FieldTypeCodes.TYPE_54_DECIMAL), first.getMatrix()), 15));
        }
    }

    final void computeDifference(LayoutNode node) {
        node.put(FieldTypeCodes.TYPE_66_DECIMAL.copy(),
                Decimal.subtractAlias(node.peek(FieldTypeCodes.TYPE_54_DECIMAL), node.peek(FieldTypeCodes.TYPE_59_DECIMAL)).copy());
    }
}
