/*
 * Matches an element whose parent is an element and that has no sibling, before or after it, with
 * the same tag string. It scans the preceding siblings first and then the following ones, stopping
 * at the first same-tag element.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.selectors;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Element;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Node;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

public class OnlyOfTypeSelector extends PseudoClassSelector {
    public OnlyOfTypeSelector() {
        super("only-of-type");
    }

    @Override
    public boolean matches(Element element, String pseudoElement) {
        // Root and parentless elements never match.
        if (element.getParentNode() == null || (element.getParentNode().getNodeType() & 0xffff) != 1) {
            return false;
        }
        Node previousSibling = element.getPreviousSibling();
        // In the backward scan, an earlier element with the same tag ends the match before the
        // forward scan starts.
        while (previousSibling != null) {
            if (previousSibling.getNodeType() == 1 && StringHelper.areEqual(((Element) previousSibling).getTagName(), element.getTagName())) {
                return false;
            }
            previousSibling = previousSibling.getPreviousSibling();
        }
        Node currentNode = element.getNextSibling();
        // The forward scan uses the same test as LastOfTypeSelector.
        while (currentNode != null) {
            if (currentNode.getNodeType() == 1 && StringHelper.areEqual(((Element) currentNode).getTagName(), element.getTagName())) {
                return false;
            }
            currentNode = currentNode.getNextSibling();
        }
        return true;
    }
}
