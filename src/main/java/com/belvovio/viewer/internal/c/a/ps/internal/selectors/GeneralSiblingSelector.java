/*
 * Matches an element when the right operand matches it and any earlier sibling of node type 1
 * matches the left operand. It prints the operands joined by " ~ ".
 */
package com.belvovio.viewer.internal.c.a.ps.internal.selectors;

import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;
import com.belvovio.viewer.internal.c.a.ps.internal.dom.ParentElementType;
import com.belvovio.viewer.internal.c.a.ps.internal.dom.SiblingNode;

class GeneralSiblingSelector extends BinarySelector {
    /**
     * A class constructor that initializes class data members.
     *
     * @param left  The left state.
     * @param right The right state.
     */
    public GeneralSiblingSelector(ConnectionState left, ConnectionState right) {
        super(left, right);
    }

    @Override
    public int priority() {
        return 13;
    }

    @Override
    public String toCssString() {
        return StringFormatter.concat(new String[]{
                getLeft().toCssString(),
                " ~ ",
                getRight().toCssString()
        });
    }

    @Override
    public boolean matches(ParentElementType element, String pseudoElement) {
        // Fails fast when the right operand rejects the element, before any sibling is walked.
        if (!getRight().matches(element, pseudoElement))
            return false;

        SiblingNode previousSibling = element.getPreviousSibling();
        while (previousSibling != null) {
            // Unlike the adjacent form, a type-1 sibling that fails the left operand does not end
            // the walk. Siblings are scanned nearest first until one matches or the list runs out,
            // and the left operand gets a null pseudo-element.
            if (previousSibling.getNodeType() == 1) {
                if (getLeft().matches((ParentElementType) previousSibling, null))
                    return true;
            }
            previousSibling = previousSibling.getPreviousSibling();
        }

        return false;
    }
}
