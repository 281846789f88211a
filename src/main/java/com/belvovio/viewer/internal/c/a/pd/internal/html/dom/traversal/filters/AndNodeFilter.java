/*
 * Combines two filters so the stricter answer wins: FILTER_REJECT from either side rejects,
 * otherwise FILTER_SKIP from either side skips, and only two accepts give FILTER_ACCEPT.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.html.dom.traversal.filters;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Node;

public class AndNodeFilter extends NodeFilter {

    public AndNodeFilter(NodeFilter first, NodeFilter second) {
        this.first = first;
        this.second = second;
    }

    public static NodeFilter combine(NodeFilter first, NodeFilter second) {
        // With one filter null, the other is returned unwrapped; with both null, the result is
        // null.
        return (first != null && second != null) ? new AndNodeFilter(first, second) : (first != null ? first : second);
    }

    private NodeFilter first;
    private NodeFilter second;

    @Override
    public short acceptNode(Node node) {
        // Both filters always run, even when the first already rejects.
        short firstResult = first.acceptNode(node);
        short secondResult = second.acceptNode(node);
        if (firstResult == FILTER_REJECT || secondResult == FILTER_REJECT) {
            return FILTER_REJECT;
        }

        return (firstResult == FILTER_SKIP || secondResult == FILTER_SKIP) ? FILTER_SKIP : FILTER_ACCEPT;
    }

}
