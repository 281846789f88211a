package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.selectors;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dom.Element2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dom.Node2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;

/**
 * The <b>FirstOfTypePseudoClass</b> implements ':first-of-type' pseudo class.<br/>
 * Represents an element that is the first sibling of its type in the list of children of its parent element.
 */
class FirstOfTypePseudoClass extends PseudoSelector {
    public FirstOfTypePseudoClass() {
        super("first-of-type");
    }

    @Override
    public boolean matches(Element2 element, String pseudoElementName) {
        // An element whose parent is not an element never matches.
        if (element.getParentNode() == null || element.getParentNode().getNodeType() != 1) {
            return false;
        }

        Node2 siblingNode = element.getPreviousSibling();
        while (siblingNode != null) {
            if (siblingNode.getNodeType() == 1) {
                Element2 siblingElement = (Element2) siblingNode;
                // Only an earlier sibling with an equal element name disqualifies. Siblings with
                // other names are passed over.
                if (StringUtils.equals(siblingElement.getElementName(), element.getElementName())) {
                    return false;
                }
            }
            siblingNode = siblingNode.getPreviousSibling();
        }

        return true;
    }
}
