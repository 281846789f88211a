/*
 * A node filter that accepts node type 35 as a Paragraph whose paragraph format has filter type 11
 * or 12. It reports its own filter type as 10 and keeps a level in attribute 15460.
 */
package com.belvovio.viewer.internal.layout7;

final class FieldCharNode extends NodeFilter2 {
    @Override
    final boolean accepts(Node2 node) {
        if (node.getNodeType() == 35) {
            NodeFilter2 format = ((Paragraph)node).getParagraphFormat();
            if (format.getFilterType() == 12 || format.getFilterType() == 11) {
                return true;
            }
        }

        return false;
    }

    @Override
    final int getFilterType() {
        return 10;
    }

    final int getLevel() {
        return (Integer)this.getAttribute(15460);
    }

    final void setLevel(int level) {
        this.setAttribute(15460, level, level != 0);
    }
}
