/*
 * Matches an element that the right selector matches and that has some ancestor the left selector
 * matches, written as the two texts joined by a space.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.selectors;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Element;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Node;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

public class DescendantSelector extends BinarySelector {
    public DescendantSelector(Selector2 left, Selector2 right) {
        super(left, right);
    }

    @Override
    public String getText() {
        return StringHelper.concatStrings(getLeft().getText(), " ", getRight().getText());
    }

    @Override
    public boolean matches(Element element, String pseudoElement) {
        // The right part alone sees the pseudo-element argument, and checking it first fails fast
        // before the ancestor walk.
        if (!getRight().matches(element, pseudoElement)) {
            return false;
        }
        Selector2 selector = getLeft();
        // Walks up while parents are element nodes (type 1), so the walk stops at the document
        // node. Ancestors are tested with no pseudo-element.
        for (Node next = element.getParentNode(); next != null && next.getNodeType() == (short) 1; next = next.getParentNode()) {
            if (selector.matches((Element) next, null)) {
                return true;
            }
        }
        return false;
    }
}
