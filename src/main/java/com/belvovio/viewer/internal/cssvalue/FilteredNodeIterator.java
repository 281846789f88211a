/*
 * Iterates over a tree node's children, skipping those the filter matches, or skipping none when
 * the filter is null. hasNext does the advancing and stores the child it finds, which next and
 * getCurrent then return without moving. hasNext must therefore be called before each next.
 */
package com.belvovio.viewer.internal.cssvalue;

import com.belvovio.viewer.internal.c.a.connector.collections.EntryCollection;
import com.belvovio.viewer.internal.c.a.s.c.tree.TreeNode;

class FilteredNodeIterator implements EntryCollection {
    private TreeNode parent;
    private int index;
    private TokenFilter filter;
    private TreeNode current;

    public FilteredNodeIterator(TreeNode parent, TokenFilter filter) {
        this.parent = parent;
        this.filter = filter;
    }

    @Override
    public final void dispose() {
        parent = null;
    }

    @Override
    public final boolean hasNext() {
        if (index >= parent.getChildCount()) return false;

        // index moves past every child examined, including skipped ones, so no child is looked at
        // twice before reset.
        while (index < parent.getChildCount()) {
            TreeNode currentItem = parent.getChild(index++);
            if (filter == null) {
                current = currentItem;
                return true;
            }
            // children matched by the filter are skipped
            if (!filter.matches(currentItem)) {
                current = currentItem;
                return true;
            }
        }
        return false;
    }

    @Override
    public final void reset() {
        // Only the position is rewound; current keeps the last child found until hasNext runs
        // again.
        this.index = 0;
    }

    public final TreeNode getCurrent() {
        return current;
    }

    @Override
    public void remove() {
        throw new UnsupportedOperationException();
    }

    @Override
    public Object next() {
        return getCurrent();
    }
}
