/*
 * Filters layout nodes: a node passes if it has a TYPE_113_OBJ value and none of its overflow
 * links ends in a node whose parent has the same identity as the context node given at
 * construction. accept casts its argument, so only LayoutNode instances can be passed.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.c.a.t.b.arrays.CloseableIterator;
import com.belvovio.viewer.internal.reflection4.TypeHelper;

import java.util.Iterator;

class ContainedPageFilter implements Filter {
    private final LayoutNode context;

    public ContainedPageFilter(LayoutNode context) {
        this.context = context;
    }

    @Override
    public boolean accept(Object o) {
        return this.isNotContained((LayoutNode) o);
    }

    public final boolean isNotContained(LayoutNode node) {
        // A node without this attribute is rejected outright.
        if (!node.getAttribute(FieldTypeCodes.TYPE_113_OBJ.getCode()).hasValue()) {
            return false;
        }

        // With no overflow links nothing can lead back into the context, so the node is accepted.
        if (!node.hasOverflowB()) {
            return true;
        }

        Iterator iterator = node.getOverflowView().getEnumerator();
        try {
            for (; iterator.hasNext(); ) {
                Link link = (Link) iterator.next();
                if (link.getEnd().getParent().sameIdentity(this.context)) {
                    return false;
                }
            }

            return true;
        } finally {
            // Runs on both returns and releases closeable enumerators.
            if (TypeHelper.isSpecialIterator(iterator, CloseableIterator.class)) {
                ((CloseableIterator) iterator).close();
            }
        }
    }

}
