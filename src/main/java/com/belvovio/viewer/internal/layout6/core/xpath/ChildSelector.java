/*
 * Evaluates a second expression from every node produced by the first and merges all resulting
 * nodes into one ordered result set. The base class evaluates the first expression into source,
 * and results is filled through insertSorted, so nodes it rejects are left out.
 */
package com.belvovio.viewer.internal.layout6.core.xpath;

import com.belvovio.viewer.internal.core.ported.system.lib.functions.Context;
import com.belvovio.viewer.internal.layout6.core.navigation.Descriptor;
import com.belvovio.viewer.internal.layout6.core.navigation.Frame;

public final class ChildSelector extends BufferWriter {
    private Expression second;

    public ChildSelector(Expression first, Expression second) {
        super(first);
        this.second = second;
    }

    private ChildSelector(ChildSelector other) {
        super(other);
        second = copyOf(other.second);
    }

    @Override
    public void setContext(Context context) {
        super.setContext(context);
        second.setContext(context);
    }

    @Override
    public Object evaluate(Frame input) {
        Descriptor nd;

        super.evaluate(input);

        // evaluates the second expression against every position of the source
        while (source.next() != null) {
            // The source is passed as the frame for the second expression, so source must also be
            // a Frame at runtime or the cast throws ClassCastException.
            second.evaluate((Frame) source);
            while ((nd = second.next()) != null) {
                insertSorted(results, nd);
            }
        }

        return this;
    }

    @Override
    public Frame copy() {
        return new ChildSelector(this);
    }

    @Override
    public Object duplicate() {
        return copy();
    }
}
