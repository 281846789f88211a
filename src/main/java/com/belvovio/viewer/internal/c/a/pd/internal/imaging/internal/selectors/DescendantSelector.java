/*
 * Matches an element that satisfies the right selector and has some ancestor that satisfies the
 * left one. It renders with a space between the two parts. The ancestor walk follows parent links
 * and stops at a null parent or at the first parent that is not type 1.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.selectors;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dom.Element2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dom.Node2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;

/**
 * The <b>DescendantSelector</b> represents an element that has an ancestor element matched by a second selector.
 */
class DescendantSelector extends CombinatorSelector {
    public DescendantSelector(SelectorNode left, SelectorNode right) {
        super(left, right);
    }

    @Override
    public String toSelectorString() {
        return StringUtils.concat(getLeft().toSelectorString(),
                " ",
                getRight().toSelectorString());
    }

    @Override
    public boolean matches(Element2 element, String pseudoElementName) {
        // The element itself is checked first, and ancestors are only walked when it passes.
        if (!getRight().matches(element, pseudoElementName)) {
            return false;
        }
        SelectorNode leftSelector = getLeft();
        Node2 currentNode = element.getParentNode();
        while (currentNode != null && currentNode.getNodeType() == 1) {
            // Each ancestor is tested with a null pseudo-element name, and the nearest match ends
            // the loop. For "div span" with span inside p inside div, p fails and div matches on
            // the second step.
            if (leftSelector.matches((Element2) currentNode, null)) {
                return true;
            }
            currentNode = currentNode.getParentNode();
        }
        return false;
    }
}
