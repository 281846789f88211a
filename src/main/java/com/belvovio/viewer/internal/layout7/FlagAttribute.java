/*
 * Node filter that accepts whatever the base filter accepts, plus paragraph nodes (type 35) whose
 * format kind is 7; it reports kind 23 and stores its boolean flag under property 15540.
 */
package com.belvovio.viewer.internal.layout7;

final class FlagAttribute extends NodeFilter2 {
    @Override
    final boolean matches(Node2 node) {
        if (super.matches(node)) return true;
        if (node.getNodeType() == 35) {
            return ((Paragraph) node).getParagraphFormat().getKind() == 7;
        } else {
            return false;
        }
    }

    @Override
    final int getKind() {
        return 23;
    }

    final void setFlag(boolean value) {
        setProperty(15540, Boolean.valueOf(value), value);
    }
}
