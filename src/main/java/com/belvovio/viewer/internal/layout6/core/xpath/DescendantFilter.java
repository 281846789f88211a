/*
 * Collects, in sorted order, the nodes reached by one advance step from each source node that the
 * inherited match rules accept.
 */
package com.belvovio.viewer.internal.layout6.core.xpath;

import com.belvovio.viewer.internal.layout6.core.navigation.Descriptor;
import com.belvovio.viewer.internal.layout6.core.navigation.Frame;

public final class DescendantFilter extends FilterNode {
    public DescendantFilter(Expression source, String prefix, String name, int kind) {
        super(source, prefix, name, kind);
    }

    private DescendantFilter(DescendantFilter other) {
        super(other);
    }

    @Override
    public Object evaluate(Frame input) {
        Descriptor nd;
        super.evaluate(input);
        while ((nd = source.next()) != null) {
            // Advancing a copy keeps the source's own descriptor in place; nodes whose advance
            // fails are skipped.
            nd = nd.copy();
            if (nd.advance() && matches(nd)) {
                insertSorted(results, nd);
            }
        }

        return this;
    }

    @Override
    public Frame copy() {
        return new DescendantFilter(this);
    }

    @Override
    public Object duplicate() {
        return copy();
    }
}
