package com.belvovio.viewer.internal.c.a.a.c.validation2;

import com.belvovio.viewer.internal.core.api.ported.runtime.exceptions.NotSupportedException;
import com.belvovio.viewer.internal.core.api.ported.runtime.system.Disposable;
import com.belvovio.viewer.internal.core.api.ported.runtime.collections.EntryCollection;
import com.belvovio.viewer.internal.core.api.ported.runtime.interop.TypeUtils;

import java.util.Iterator;

/**
 * Constraint that expands into a chain of {@link ChainedConstraint} nodes,
 * one per entry resolved from the {@link IndexTable}.
 */
public class IteratingConstraint extends ValueHandler {
    /**
     * Creates a new instance of the {@link IteratingConstraint} class.
     *
     * @param schema the source {@link Wildcard} object.
     * @param target the target object.
     */
    public IteratingConstraint(Wildcard schema, Object target) {
        this.schema = schema;
        this.target = target;
    }

    /**
     * Resolves a collection of entries within the supplied {@link IndexTable}.
     *
     * @param table the source {@link IndexTable}.
     * @return a collection of entries.
     */
    public EntryCollection resolve(IndexTable table) {
        return table.collectEntries(this.schema);
    }

    /**
     * Replaces this constraint in the parent node with the chain built from the entries.
     *
     * @param node      the parent node whose left or right operand is this constraint.
     * @param table     the source {@link IndexTable}.
     * @param formatter the {@link ValueFormatter} used to format entries.
     */
    @Override
    public void serialize(BinaryNode node, IndexTable table, ValueFormatter formatter) {
        // Holds the chain built so far; if the table yields no entries it stays null, and null is
        // then placed in the parent.
        ValueHandler obj1 = null;
        Iterator enumerator = this.resolve(table).getEnumerator();
        try {
            while (enumerator.hasNext()) {
                // Entries are boxed int indexes into the table.
                int j = TypeUtils.unbox(enumerator.next(), int.class).intValue();
                // Identity comparison: any entry holding a different object clears the dirty flag.
                if (table.getValueAt(j) != this.target) {
                    table.setDirty(false);
                }

                ValueHandler obj2 = new BaseRecord(formatter.format(j, this.target));
                if (obj1 == null) {
                    obj1 = obj2;
                } else {
                    BinaryNode chain = new ChainedConstraint();
                    chain.setLeftOperand(obj1);
                    chain.setRightOperand(obj2);
                    obj1 = chain;
                }
            }
        } finally {
            // The enumerator is disposed even when formatting throws.
            if (TypeUtils.isInstance(enumerator, Disposable.class)) {
                ((Disposable) enumerator).dispose();
            }
        }

        // This constraint replaces itself in the parent; if it is not the left operand, it is
        // taken to be the right one.
        if (node.getLeftOperand() == this) {
            node.setLeftOperand(obj1);
        } else {
            node.setRightOperand(obj1);
        }
    }

    /**
     * Not supported.
     */
    @Override
    public void resolve(FillSource lhs, FillSource rhs, FillSource[] errors) {
        // Only serialize is supported; resolving this constraint directly throws.
        throw new NotSupportedException();
    }

    /**
     * Not supported.
     */
    @Override
    public boolean isEmpty() {
        throw new NotSupportedException();
    }

    /**
     * The schema.
     */
    protected Wildcard schema;

    /**
     * The target.
     */
    protected Object target;
}
