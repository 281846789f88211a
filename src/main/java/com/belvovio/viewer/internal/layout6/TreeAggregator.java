package com.belvovio.viewer.internal.layout6;

import java.util.Iterator;
import com.belvovio.viewer.internal.c.a.t.b.arrays.CloseableIterator;
import com.belvovio.viewer.internal.c.a.t.b.arrays.ValueConverter;
import com.belvovio.viewer.internal.calendar3.CultureData;
import com.belvovio.viewer.internal.reflection4.TypeHelper;

/**
 * Aggregates the cell values of all leaves below a tree node.
 * <p>
 * This class counts the leaves visited and combines their values
 * through the provided {@link com.belvovio.viewer.internal.layout6.BoolConverter} instances.
 * The final result is converted to text in the current culture and parsed by
 * {@link com.belvovio.viewer.internal.layout6.ValueParser#parseValue}.
 */
final class TreeAggregator implements com.belvovio.viewer.internal.layout6.Transformer2 {
    private final com.belvovio.viewer.internal.layout6.BoolConverter countAcc = new com.belvovio.viewer.internal.layout6.BoolConverter(9);
    private final com.belvovio.viewer.internal.layout6.BoolConverter valueAcc = new com.belvovio.viewer.internal.layout6.BoolConverter(6);
    private final AggregateColumn context;

    /**
     * Constructs a new aggregator for the given column.
     *
     * @param context The column used to resolve cell data and aggregation category.
     */
    public TreeAggregator(AggregateColumn context) {
        this.context = context;
    }

    /**
     * Traverses the subtree of the given node and aggregates the values of its leaves.
     * <p>
     * Leaf nodes contribute to the count and their cell value
     * (if present) is combined into the accumulated value.
     * Nodes with children are processed recursively, after which their
     * aggregated result is written into their own cell.</p>
     *
     * @param root The node to process.
     * @return The aggregated value combined with the leaf count.
     */
    @Override
    public final Object transform(TreeNode2 root) {
        Accumulator acc = new Accumulator();
        acc.setValue(0.0);

        accumulate(root, acc);
        return summarize(acc);
    }

    private Object summarize(
            TreeAggregator.Accumulator acc) {
        Object value = countAcc.combine(acc.getValue(), acc.getCount(), context.getCategory());
        return com.belvovio.viewer.internal.layout6.ValueParser.parseValue(
                ValueConverter.toStr(
                        value,
                        CultureData.getCurrent()
                ));
    }

    private void accumulate(TreeNode2 node, Accumulator acc) {
        Iterator iterator = node.getChildren().iterator();
        try {
            while (iterator.hasNext()) {
                TreeNode2 child = (TreeNode2) iterator.next();
                if (child.hasChildren()) {
                    Accumulator secondAcc = new Accumulator();
                    secondAcc.setValue(0.0);
                    accumulate(child, secondAcc);

                    acc.setCount(acc.getCount() + secondAcc.getCount());
                    acc.setValue(valueAcc.combine(acc.getValue(), secondAcc.getValue(), context.getCategory()));

                    child.getNode()
                            .getCell(context.getQualifiedName())
                            .setDisplayFromValue(summarize(secondAcc));
                } else {
                    acc.setCount(acc.getCount() + 1);
                    Cell cell = child.getNode().getCell(context.getQualifiedName());
                    if (cell != null && cell.computeDisplayText() != null) {
                        acc.setValue(valueAcc.combine(acc.getValue(), cell.computeDisplayText(), context.getCategory()));
                    }
                }
            }
        } finally {
            if (TypeHelper.isInstanceOf(iterator, CloseableIterator.class)) {
                ((CloseableIterator) iterator).dispose();
            }
        }
    }

    /**
     * A simple accumulator for tracking both a count and a value.
     */
    private static class Accumulator {
        private int count;
        private Object value;

        /**
         * @return The number of elements counted so far.
         */
        public final int getCount() {
            return count;
        }

        /**
         * Sets the count value.
         *
         * @param count New count value.
         */
        public final void setCount(int count) {
            this.count = count;
        }

        /**
         * @return The accumulated value.
         */
        public final Object getValue() {
            return value;
        }

        /**
         * Sets the accumulated value.
         *
         * @param value New accumulated value.
         */
        public final void setValue(Object value) {
            this.value = value;
        }
    }
}
