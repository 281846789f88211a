/*
 * Implements :first-of-type by scanning backward through the element's earlier siblings for
 * another element with the same tag name.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.selectors;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Element;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Node;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringExtensions;

public class FirstOfTypeSelector extends PseudoClassSelector {
    /**
     * Creates first element of type CSS selector.
     */
    public FirstOfTypeSelector() {
        super("first-of-type");
    }

    @Override
    public boolean matches(Element element, String relativeElement) {
        // An element whose parent is missing or is not an element, such as the document element,
        // never matches.
        if (element.getParentNode() == null
                || (element.getParentNode().getNodeType() & 0xFFFF) != Node.ELEMENT_NODE)
            return false;

        Node prev = element.getPreviousSibling();
        while (prev != null) {
            // Text and other non-element siblings are skipped. In <div><p/><span/><p/></div> the
            // first p matches and the second does not.
            if (prev.getNodeType() == Node.ELEMENT_NODE
                    && StringExtensions.equals(((Element) prev).getTagName(), element.getTagName()))
                return false;
            prev = prev.getPreviousSibling();
        }
        return true;
    }
}
