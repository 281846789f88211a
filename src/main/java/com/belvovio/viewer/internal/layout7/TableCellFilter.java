/*
 * Filter accepting whatever its base accepts, plus type 35 paragraphs whose format has style id
 * 16.
 */
package com.belvovio.viewer.internal.layout7;

final class TableCellFilter extends NodeFilter2 {

    @Override
    final boolean accepts(Node2 node) {
        if (super.accepts(node)) {
            return true;
        }
        // The type check guards the Paragraph cast below.
        if (node.getNodeType() == 35) {
            if (((Paragraph) node).getParagraphFormat().getStyleId() == 16) {
                return true;
            }
            return false;
        } else {
            return false;
        }
    }

    @Override
    final int getFilterType() {
        return 18;
    }
}
