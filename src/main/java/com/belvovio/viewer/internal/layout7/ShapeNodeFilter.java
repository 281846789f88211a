/*
 * Extends the base node filter so that it also accepts node type 35 when its paragraph format has
 * style id 24 or 25. The filter reports node kind 26.
 */
package com.belvovio.viewer.internal.layout7;

final class ShapeNodeFilter extends NodeFilter2 {
    @Override
    final boolean acceptsNode(Node2 node) {
        // Anything the base filter accepts is accepted first; only rejected nodes reach the
        // type-35 check.
        if (super.acceptsNode(node)) return true;
        if (node.getNodeType() == 35) {
            int styleId;
            // A type-35 node is cast to Paragraph, so every node of that type must be a Paragraph.
            if ((styleId = ((Paragraph)node).getParagraphFormat().getStyleId()) != 24
                    && styleId != 25) return false;
            return true;
        }
        return false;
    }

    @Override
    final int getNodeKind() {
        return 26;
    }
}
