/*
 * Matches a elements that carry a non-empty href, either plain or in the namespace bound to the
 * xlink prefix.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.selectors;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Element;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

public class LinkSelector extends PseudoClassSelector {
    public LinkSelector() {
        super("link");
    }

    @Override
    public boolean matches(Element element, String pseudoElement) {
        // Upper-casing the tag first lets both a and A pass.
        if (!StringHelper.areEqual(StringHelper.toUpperInvariant(element.getTagName()), "A")) {
            return false;
        }
        // A present but empty href does not count, so the xlink form is tried next.
        if (element.hasAttribute("href") && !StringHelper.isNullOrEmpty(element.getAttribute("href"))) {
            return true;
        }
        String xlinkNamespace = element.nodeDocument.lookupNamespaceURI("xlink");
        return element.hasAttributeNS(xlinkNamespace, "href") && !StringHelper.isNullOrEmpty(element.getAttributeNS(xlinkNamespace, "href"));
    }
}
