/*
 * Matches an element when the right operand matches it and some ancestor of node type 1 matches
 * the left operand. It prints the operands separated by one space.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.selectors;

import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;
import com.belvovio.viewer.internal.c.a.ps.internal.dom.ParentElementType;
import com.belvovio.viewer.internal.c.a.ps.internal.dom.SiblingNode;

class DescendantSelector extends ArchiveException {
    /**
     * A class constructor that initializes class data.
     *
     * @param left  The left state.
     * @param right The right state.
     */
    public DescendantSelector(ConnectionState left, ConnectionState right) {
        super(left, right);
    }

    @Override
    public String toCssString() {
        return StringFormatter.concat(new String[]{
                getLeft().toCssString(),
                " ",
                getRight().toCssString()
        });
    }

    @Override
    public boolean matches(ParentElementType element, String pseudoElement) {
        // The right operand is checked on the element itself before any ancestor is visited.
        if (!getRight().matches(element, pseudoElement))
            return false;

        ConnectionState left = getLeft();
        // The walk starts at the parent, so the element never counts as its own ancestor.
        SiblingNode node = element.getParentNode();

        // Stops at a null parent or at the first ancestor whose node type is not 1. Ancestors are
        // tested nearest first with a null pseudo-element, and the first hit wins.
        while (node != null && node.getNodeType() == 1) {
            if (left.matches((ParentElementType) node, null))
                return true;

            node = node.getParentNode();
        }

        return false;
    }
}
