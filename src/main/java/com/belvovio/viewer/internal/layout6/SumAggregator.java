package com.belvovio.viewer.internal.layout6;

import java.util.Iterator;
import com.belvovio.viewer.internal.c.a.t.b.arrays.CloseableIterator;
import com.belvovio.viewer.internal.c.a.t.b.arrays.ValueConverter;
import com.belvovio.viewer.internal.calendar3.CultureData;
import com.belvovio.viewer.internal.reflection4.TypeHelper;

/**
 * Aggregates the cell values of the direct children of a tree node.
 * <p>
 * The cell values are combined with one {@link com.belvovio.viewer.internal.layout6.BoolConverter},
 * the result is combined with the number of children with another, and the outcome is converted
 * to text in the current culture and parsed back into a value.
 */
final class SumAggregator implements com.belvovio.viewer.internal.layout6.Transformer2 {
    private final com.belvovio.viewer.internal.layout6.BoolConverter countAcc = new com.belvovio.viewer.internal.layout6.BoolConverter(9);
    private final com.belvovio.viewer.internal.layout6.BoolConverter valueAcc = new com.belvovio.viewer.internal.layout6.BoolConverter(6);
    private final AggregateColumn context;

    public SumAggregator(AggregateColumn context) {
        this.context = context;
    }

    /**
     * Combines the cell values of the node's children and the number of children.
     *
     * @param node The node whose children are processed.
     * @return The value parsed by {@link com.belvovio.viewer.internal.layout6.ValueParser#parseValue}.
     */
    @Override
    public final Object transform(TreeNode2 node) {
        Object sum = 0.0;
        int count = 0;
        Iterator iterator = node.getChildren().iterator();
        try {
            while (iterator.hasNext()) {
                TreeNode2 child = (TreeNode2) iterator.next();
                count++;
                Cell cell = child.getNode().getCell(context.getQualifiedName());
                if (cell != null) {
                    sum = valueAcc.combine(sum, cell.computeDisplayText(), context.getCategory());
                }
            }
        } finally {
            if (TypeHelper.isInstanceOf(iterator, CloseableIterator.class)) {
                ((CloseableIterator) iterator).dispose();
            }
        }

        sum = countAcc.combine(sum, count, context.getCategory());
        return com.belvovio.viewer.internal.layout6.ValueParser.parseValue(
                ValueConverter.toStr(
                        sum,
                        CultureData.getCurrent()
                )
        );
    }
}
