/*
 * Walks the direct children of each node from a source expression, one per next call, and yields
 * those whose name passes matches.
 */
package com.belvovio.viewer.internal.layout6.core.xpath;

import com.belvovio.viewer.internal.layout6.core.arrays.StringHelper;
import com.belvovio.viewer.internal.layout6.core.navigation.Descriptor;
import com.belvovio.viewer.internal.layout6.core.navigation.Frame;

/**
 * Navigates set/single and returns only children that match criteria
 */
public final class NameFilter extends Container2 {
    /**
     * True while current sits on a child of the present source node; false means the next call
     * must fetch a new source node.
     */
    private boolean matched;

    public NameFilter(Expression source, String name, String value, int kind) {
        super(source, name, value, kind);
    }

    private NameFilter(NameFilter other) {
        super(other);
        matched = other.matched;
    }

    @Override
    public void reset() {
        matched = false;
        super.reset();
    }

    @Override
    public Descriptor next() {
        while (true) {
            if (!matched) {
                current = source.next();
                if (current == null)
                    return null;

                depth = 0;
                // A copy is moved so the source's descriptor is not repositioned; a source node
                // without children leaves matched false and the loop moves on.
                current = current.copy();
                matched = current.moveToFirstChild();
            } else {
                matched = current.moveToNextChild();
            }

            if (matched && matches(current))
                break;
        }

        depth++;
        return current;
    }

    @Override
    public boolean matches(Descriptor n) {
        // Nodes with an empty name never match; with no name set, every named node matches.
        if (n.getName().length() == 0)
            return false;

        if (hasName()) {
            // The filter's name is compared with the node's name.
            return StringHelper.areEqual(getName(), n.getName());
        }

        return true;
    }

    @Override
    public Frame copy() {
        return new NameFilter(this);
    }

    @Override
    public Object duplicate() {
        return copy();
    }
}
