/*
 * Matches an element whose parent is an element and whose following siblings contain no element
 * and no text other than element-content whitespace.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.selectors;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Element;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Node;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Text;

public class NoSubstantialAfterSelector extends PseudoClassSelector {
    public NoSubstantialAfterSelector() {
        super("no-substantial-after");
    }

    @Override
    public boolean matches(Element element, String pseudoElement) {
        if (element.getParentNode() == null || (element.getParentNode().getNodeType() & 0xffff) != 1) {
            return false;
        }
        Node currentNode = element.getNextSibling();
        while (currentNode != null) {
            // Any later element sibling counts as substantial.
            if (currentNode.getNodeType() == (short) 1) {
                return false;
            }
            // Text nodes (type 3) count only when they are not element-content whitespace. Other
            // node types, such as comments, are skipped.
            if (currentNode.getNodeType() == (short) 3 && !((Text) currentNode).isElementContentWhitespace()) {
                return false;
            }
            currentNode = currentNode.getNextSibling();
        }
        return true;
    }
}
