/*
 * Matches a combinator of two selectors: the right one must match the element itself and the left
 * one must match the nearest earlier sibling of type 1. Other node types in between are skipped.
 * It renders as "left + right".
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.selectors;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dom.Element2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dom.Node2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;

/**
 * The AdjacentSiblingSelector represents a node (A) immediately preceded by a sibling node (B).
 */
class AdjacentSiblingSelector extends BinarySelector {
    public AdjacentSiblingSelector(SelectorNode left, SelectorNode right) {
        super(left, right);
    }

    @Override
    public int getPriority() {
        return 12;
    }

    @Override
    public String toSelectorString() {
        return StringUtils.concat(getLeft().toSelectorString(),
                " + ",
                getRight().toSelectorString());
    }

    @Override
    public boolean matches(Element2 element, String pseudoElementName) {
        // Testing the right side first means the sibling walk only runs for elements that could
        // match.
        if (!getRight().matches(element, pseudoElementName)) {
            return false;
        }

        Node2 siblingNode = element.getPreviousSibling();
        while (siblingNode != null) {
            // Only the first type-1 sibling counts, because its left-side result is returned at
            // once. An element that matches further back is never reached.
            if (siblingNode.getNodeType() == 1) {
                // The sibling is tested with a null pseudo-element name.
                return getLeft().matches((Element2) siblingNode, null);
            }
            siblingNode = siblingNode.getPreviousSibling();
        }

        // An element with no type-1 sibling before it, such as a first child, never matches.
        return false;
    }
}
