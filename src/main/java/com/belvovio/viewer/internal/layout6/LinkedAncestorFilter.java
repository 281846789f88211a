/*
 * A filter that accepts nodes whose TYPE_113_OBJ flag is true and that either report no overflow
 * or whose page view holds no link that rejects them. A link rejects the node if it is resolved or
 * if its start's parent has the same identity as the given parent item.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.reflection4.TypeHelper;
import com.belvovio.viewer.internal.c.a.t.b.arrays.CloseableIterator;

import java.util.Iterator;

class LinkedAncestorFilter
        implements Filter {

    /**
     * Compared with sameIdentity against the parent of each link's start.
     */
    private final LayoutNode parentItem;

    public LinkedAncestorFilter(LayoutNode parentItem) {
        this.parentItem = parentItem;
    }

    public final boolean isTopLevel(LayoutNode node) {

        if (!node.getValue(FieldTypeCodes.TYPE_113_OBJ.getKey()).getValue())
            return false;

        if (!node.hasOverflowA())
            return true;

        // The finally block disposes a closeable iterator on every exit, including the early
        // returns inside the loop.
        Iterator iterator = node.getPageView().getIterator();
        try {
            while (iterator.hasNext()) {
                Link link = (Link) iterator.next();

                // A resolved link rejects the node at once, without its start being checked.
                if (link.isResolved())
                    return false;

                if (link.getStart().getParent().sameIdentity(this.parentItem))
                    return false;
            }
            // Reached when no link rejected the node, which includes an empty page view.
            return true;
        } finally {
            if (TypeHelper.isSpecialIterator(iterator, CloseableIterator.class)) {
                ((CloseableIterator) iterator).dispose();
            }
        }
    }

    @Override
    public boolean accept(Object o) {
        return this.isTopLevel((LayoutNode) o);
    }
}
