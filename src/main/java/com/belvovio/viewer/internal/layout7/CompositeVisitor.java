/*
 * Fans one node-change notification out to several NodeListener instances, calling them in the
 * order they were added; combine builds such a composite from a varargs list.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ListUtil;

import java.util.ArrayList;

final class CompositeVisitor implements NodeListener {
    private ArrayList<NodeListener> visitors = new ArrayList<NodeListener>();

    final void add(NodeListener listener) {
        ListUtil.add(visitors, listener);
    }

    @Override
    public final void onNodeChanged(Node2 observedNode, Node2 newNode) {
        for (NodeListener listener : visitors) {
            listener.onNodeChanged(observedNode, newNode);
        }
    }

    /**
     * Null entries are skipped, so combine(null, null) still returns an empty composite whose
     * onNodeChanged does nothing, never null.
     */
    static NodeListener combine(NodeListener... listeners) {
        CompositeVisitor result = new CompositeVisitor();

        for (NodeListener listener : listeners) {
            if (listener != null)
                result.add(listener);
        }

        return result;
    }
}
