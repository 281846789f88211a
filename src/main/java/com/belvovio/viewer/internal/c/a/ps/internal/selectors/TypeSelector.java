/*
 * Matches an element by local name, with the prefix deciding how the namespace is checked. It
 * prints as "prefix|name", or as just the name when no prefix is set. A null prefix compares names
 * only, an empty prefix demands no namespace, and "*" accepts any namespace. Any other prefix is
 * looked up among the namespaces of the context root and must yield the element's namespace URI.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.selectors;

import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;
import com.belvovio.viewer.internal.c.a.ps.internal.dom.ParentElementType;

class TypeSelector extends AntiDiagonalPaintContext {
    /**
     * A class constructor that initializes class data members.
     *
     * @param prefix    The prefix.
     * @param localName The local name.
     */
    public TypeSelector(String prefix, String localName) {
        super(prefix, localName);
    }

    @Override
    public int priority() {
        return 4;
    }

    @Override
    public String toCssString() {
        if (getPrefix() != null) {
            return StringFormatter.format("{0}|{1}", new Object[]{getPrefix(), getLocalName()});
        } else {
            return getLocalName();
        }
    }

    @Override
    public int specificity() {
        return 1;
    }

    @Override
    public boolean matches(ParentElementType element, String pseudoElement) {
        // A null element never matches.
        if (element == null)
            return false;

        if (getPrefix() != null) {
            // An empty prefix requires an element whose namespace URI is empty and whose local
            // name matches.
            if (getPrefix().length() == 0) {
                return StringFormatter.isEmpty(element.getNamespaceUri())
                        && StringFormatter.compareWithMode(element.getLocalName(), getLocalName(), (short) 3);
            } else if ("*".equals(getPrefix())) {
                // The "*" prefix skips the namespace check entirely and compares local names only.
                return StringFormatter.compareWithMode(element.getLocalName(), getLocalName(),
                        (short) 3);
            } else {
                // Without a resolution context, or without a root to look the prefix up in, a
                // prefixed selector cannot match.
                if (getContext() == null || getContext().getRoot() == null)
                    return false;

                String totNamespace = getContext().getRoot().getNamespaces().lookup(getPrefix());
                // An unknown prefix or a different namespace URI fails; URIs are compared ignoring
                // case.
                if (totNamespace != null && StringFormatter.equalsIgnoreCase(totNamespace, element.getNamespaceUri()))
                    return StringFormatter.compareWithMode(element.getLocalName(), getLocalName(),
                            (short) 3);
                else
                    return false;
            }
        } else {
            // With no selector prefix, an unprefixed element is compared by its full name and a
            // prefixed one by its local name. So "rect" matches an element with prefix "s" and
            // local name "rect".
            String name = element.getPrefix() == null ? element.getName() : element.getLocalName();
            return StringFormatter.compareWithMode(name, getLocalName(), (short) 3);
        }
    }
}
