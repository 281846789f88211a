/*
 * Matches an element that has no later element sibling with an identical tag name, and only when
 * its parent is an element.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.selectors;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Element;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Node;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

public class LastOfTypeSelector extends PseudoClassSelector {
    public LastOfTypeSelector() {
        super("last-of-type");
    }

    @Override
    public boolean matches(Element element, String pseudoElement) {
        // The root element and elements without a parent are excluded.
        if (element.getParentNode() == null || (element.getParentNode().getNodeType() & 0xffff) != 1) {
            return false;
        }
        Node currentNode = element.getNextSibling();
        // Only element nodes (type 1) whose tag string is exactly equal end the match; text and
        // other nodes are passed over.
        while (currentNode != null) {
            if (currentNode.getNodeType() == (short) 1 && StringHelper.areEqual(((Element) currentNode).getTagName(), element.getTagName())) {
                return false;
            }
            currentNode = currentNode.getNextSibling();
        }
        return true;
    }
}
