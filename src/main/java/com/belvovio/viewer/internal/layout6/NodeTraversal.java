/*
 * Recursive depth-first helpers over a LayoutNode tree's children. walk fires callbacks before and
 * after each subtree, and findNode returns the first node a filter accepts.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.layout6.core.arrays.Disposable;
import com.belvovio.viewer.internal.reflection4.TypeHelper;

import java.util.Iterator;

public class NodeTraversal {
    /**
     * Each node gets onMoved then onInserted before its children and onRemoved after them. With
     * depth 0 at the root, children see 1 and grandchildren 2.
     */
    public static void walk(LayoutNode root, Notifier<LayoutNode> notifier, int depth) {
        notifier.onMoved(root, depth);
        notifier.onInserted(root, depth);

        if (root.getChildren6().size() > 0) {
            Iterator iterator = root.getChildren6().iterator();
            try {
                while (iterator.hasNext()) {
                    walk((LayoutNode) iterator.next(), notifier, depth + 1);
                }
            } finally {
                // The child iterator is disposed in finally when it is Disposable, so it is
                // released even if a callback throws.
                if (TypeHelper.coerce(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
        }

        notifier.onRemoved(root, depth);
    }

    public static LayoutNode findNode(LayoutNode root, Filter<LayoutNode> filter) {
        // The root is tested before its children and children are searched in index order, so the
        // first match in pre-order wins. If nothing matches, the result is null.
        if (filter.accept(root)) {
            return root;
        }

        for (int x = 0; x < root.getChildren6().size(); x++) {
            final LayoutNode node;
            if ((node = NodeTraversal.findNode(root.getChildren6().getChildAt(x), filter)) != null) {
                return node;
            }
        }
        return null;
    }
}
