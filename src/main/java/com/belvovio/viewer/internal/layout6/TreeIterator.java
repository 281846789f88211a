/*
 * Walks a layout tree in preorder with a stack of child iterators, yielding each node before its
 * children. The root is included by default, and with includeSelf false the walk starts at the
 * root's children. hasNext itself advances the walk, so each call moves on to the next node.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.collections7.Stack2;
import com.belvovio.viewer.internal.c.a.t.b.arrays.BaseArray;

import java.util.Iterator;

final class TreeIterator extends SingleValueIterator<LayoutNode> {

    private final Stack2<Iterator<LayoutNode>> pending = new Stack2<>();

    public TreeIterator(LayoutNode root) {
        this(root, true);
    }

    public TreeIterator(LayoutNode root, boolean includeSelf) {
        Iterable lines = includeSelf ? BaseArray.asList(new LayoutNode[] {root}) : root.getChildren6();
        this.pending.push(((Iterable) lines).iterator());
    }

    @Override
    public boolean hasNext() {
        while (pending.size() > 0) {
            Iterator<LayoutNode> enumerator = pending.peek();
            if (enumerator.hasNext()) {
                setCurrent(enumerator.next());
                LayoutNode found = this.next();
                // The child iterator is pushed after the node is yielded, so its children come
                // next, before its siblings.
                if (found != null && found.getChildren6().size() > 0) {
                    pending.push(found.getChildren6().iterator());
                }
                return true;
            } else {
                // An exhausted iterator is popped, and the walk goes on in the enclosing list.
                pending.pop();
            }
        }
        return false;
    }
}
