/*
 * Scans backward through the element's preceding siblings and rejects it at the first one that
 * counts as content.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.selectors;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Element;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Node;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Text;

public class NoSubstantialBeforeSelector extends PseudoClassSelector {
    /**
     * Creates selector matching elements with no element or non-whitespace text before them.
     */
    public NoSubstantialBeforeSelector() {
        super("no-substantial-before");
    }

    @Override
    public boolean matches(Element element, String relativeElement) {
        // An element whose parent is missing or is not an element never matches, whatever comes
        // before it.
        if (element.getParentNode() == null
                || (element.getParentNode().getNodeType() & 0xFFFF) != Node.ELEMENT_NODE)
            return false;

        Node prev = element.getPreviousSibling();
        while (prev != null) {
            // Text for which isElementContentWhitespace is true is skipped, as is any node that is
            // neither an element nor text. Other text, such as the "x" in <p>x<b/></p>, stops the
            // match.
            if (prev.getNodeType() == Node.ELEMENT_NODE)
                return false;
            else if (prev.getNodeType() == Node.TEXT_NODE
                    && !((Text) prev).isElementContentWhitespace())
                return false;

            prev = prev.getPreviousSibling();
        }
        return true;
    }
}
