/*
 * Accepts whatever NodeFilter2 accepts, plus nodes of type 35 whose paragraph format kind is 24,
 * and reports kind 27.
 */
package com.belvovio.viewer.internal.layout7;

final class ElementFilter extends NodeFilter2 {
    @Override
    final boolean accepts(Node2 node) {
        if (super.accepts(node))
            return true;

        if (node.getNodeType() == 35) {
            return ((Paragraph) node).getParagraphFormat().getKind() == 24;
        }

        return false;
    }

    @Override
    final int getKind() {
        return 27;
    }
}
