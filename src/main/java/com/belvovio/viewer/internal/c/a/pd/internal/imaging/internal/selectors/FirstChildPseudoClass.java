/*
 * Implements :first-child. An element matches when its parent is a type-1 node and no type-1 node
 * comes before it among its siblings. Other node types before it are ignored.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.selectors;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dom.Element2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dom.Node2;

/**
 * The <b>FirstChildPseudoClass</b> implements ':first-child' pseudo class.<br/>
 * Represents an element that has no previous element sibling.
 */
class FirstChildPseudoClass extends PseudoSelector {
    public FirstChildPseudoClass() {
        super("first-child");
    }

    @Override
    public boolean matches(Element2 element, String pseudoElementName) {
        // An element with no parent, or with a parent that is not type 1, never matches.
        if (element.getParentNode() == null || element.getParentNode().getNodeType() != 1) {
            return false;
        }

        Node2 siblingNode = element.getPreviousSibling();
        while (siblingNode != null) {
            // Any earlier type-1 sibling disqualifies the element at once. Earlier nodes of other
            // types do not.
            if (siblingNode.getNodeType() == 1) {
                return false;
            }
            siblingNode = siblingNode.getPreviousSibling();
        }

        return true;
    }
}
