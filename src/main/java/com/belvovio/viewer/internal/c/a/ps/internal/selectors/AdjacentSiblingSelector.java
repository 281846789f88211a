/*
 * Matches an element when the right operand matches it and its nearest preceding sibling of node
 * type 1 matches the left operand. It prints the pair joined by " + ".
 */
package com.belvovio.viewer.internal.c.a.ps.internal.selectors;

import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;
import com.belvovio.viewer.internal.c.a.ps.internal.dom.ParentElementType;
import com.belvovio.viewer.internal.c.a.ps.internal.dom.SiblingNode;

class AdjacentSiblingSelector extends BinarySelector {
    /**
     * A class constructor that initializes class data members.
     *
     * @param left  The left state.
     * @param right The right state.
     */
    public AdjacentSiblingSelector(ConnectionState left, ConnectionState right) {
        super(left, right);
    }

    @Override
    public int priority() {
        return 12;
    }

    @Override
    public String toCssString() {
        return StringFormatter.concat(new String[]{
                getLeft().toCssString(),
                " + ",
                getRight().toCssString()
        });
    }

    @Override
    public boolean matches(ParentElementType element, String pseudoElement) {
        // The right operand is tested first, on the element itself with the caller's
        // pseudo-element, and a miss returns before any sibling walk.
        if (!getRight().matches(element, pseudoElement))
            return false;

        SiblingNode previousSibling = element.getPreviousSibling();
        while (previousSibling != null) {
            // Only the first type-1 sibling decides: other node types before it are skipped, its
            // result is returned as is, and the left operand sees a null pseudo-element.
            if (previousSibling.getNodeType() == 1)
                return getLeft().matches((ParentElementType) previousSibling, null);
            previousSibling = previousSibling.getPreviousSibling();
        }

        // An element with no type-1 sibling before it never matches.
        return false;
    }
}
