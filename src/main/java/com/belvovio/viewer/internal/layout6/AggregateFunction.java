/*
 * Folds the children of a tree node into a single value of type T. It starts from createDefault,
 * passes each child's cell (looked up by the context's qualified name) to accumulate together with
 * the running aggregate, and stores the final aggregate in the root's own cell under that same
 * name. Subclasses supply accumulate and may override createDefault.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.c.a.t.b.arrays.CloseableIterator;
import com.belvovio.viewer.internal.reflection4.TypeHelper;
import java.util.Iterator;

abstract class AggregateFunction<T> implements Transformer2 {
    protected final EvaluationContext context;
    private Class<T> type;

    protected AggregateFunction(Class<T> type, EvaluationContext context) {
        this.type = type;
        this.context = context;
    }

    @Override
    public final Object transform(TreeNode2 root) {
        T aggregate = createDefault();
        Iterator iterator = root.getChildren().iterator();
        try {
            while (iterator.hasNext()) {
                TreeNode2 node = (TreeNode2) iterator.next();
                Cell cell = node.getNode().getCell(this.context.getQualifiedName());
                aggregate = accumulate(cell, aggregate);
            }
        } finally {
            // The iterator is closed in finally, so it is released even if accumulate throws
            // partway through the children.
            if (TypeHelper.isSpecialIterator(iterator, CloseableIterator.class)) {
                ((CloseableIterator) iterator).tryWith();
            }
        }

        // The result is written to the root only after every child has been folded in, and it is
        // also returned to the caller.
        Cell cell = root.getNode().getCell(this.context.getQualifiedName());
        cell.setValue(aggregate);

        return aggregate;
    }

    protected T createDefault() {
        // Built by reflection from the Class given to the constructor, so T needs whatever
        // constructor TypeHelper.createInstance relies on.
        return (T) TypeHelper.createInstance(this.type);
    }

    protected abstract T accumulate(Cell cell, T aggregate);
}
