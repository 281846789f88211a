/*
 * Matches an element that satisfies the right selector and has at least one earlier type-1 sibling
 * that satisfies the left selector. It renders as "left ~ right". The backward walk keeps going
 * past siblings that fail, rather than stopping at the first type-1 sibling.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.selectors;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dom.Element2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dom.Node2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;

/**
 * The <b>GeneralSiblingSelector</b> represents nodes (A) preceded by a sibling node (B).
 */
class GeneralSiblingSelector extends BinarySelector {
    public GeneralSiblingSelector(SelectorNode left, SelectorNode right) {
        super(left, right);
    }

    @Override
    public int getPriority() {
        return 13;
    }

    @Override
    public String toSelectorString() {
        return StringUtils.concat(getLeft().toSelectorString(),
                " ~ ",
                getRight().toSelectorString());
    }

    @Override
    public boolean matches(Element2 element, String pseudoElementName) {
        // The element is checked first, and the sibling walk only runs for elements that pass.
        if (!getRight().matches(element, pseudoElementName)) {
            return false;
        }

        Node2 siblingNode = element.getPreviousSibling();
        while (siblingNode != null) {
            // Other node types are skipped, and so are type-1 siblings that fail the left side.
            // For "h1 ~ p" with siblings h1, div, p, the walk from p passes div and matches on h1.
            if (siblingNode.getNodeType() == 1 &&
                    getLeft().matches((Element2) siblingNode, null)) {
                return true;
            }
            siblingNode = siblingNode.getPreviousSibling();
        }

        return false;
    }
}
