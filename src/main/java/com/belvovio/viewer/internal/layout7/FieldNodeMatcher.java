/*
 * Filter of type 13 that accepts what the base filter accepts, plus type-35 nodes whose paragraph
 * style id is 14.
 */
package com.belvovio.viewer.internal.layout7;

final class FieldNodeMatcher extends NodeFilter2 {
    @Override
    final boolean matches(Node2 node2) {
        if (super.matches(node2)) {
            return true;
        }
        if (node2.getNodeType() == 35) {
            if (((Paragraph)node2).getParagraphFormat().getStyleId() == 14) {
                return true;
            }
        }
        return false;
    }

    @Override
    final int getFilterType() {
        return 13;
    }
}
