/*
 * Matches elements by name, with optional namespace handling, and renders as ns|name or a bare
 * name. With no namespace, the element's qualified name is compared, unless it has a prefix. An
 * empty namespace requires an element with no namespace URI, and "*" accepts any namespace. Any
 * other namespace is looked up through the context's grandparent to get a URI that must equal the
 * element's.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.selectors;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dom.Element2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;

/**
 * The <b>TypeSelector</b> class represents simple selector by element name (qualified)
 */
class TypeSelector extends SimpleSelector {
    public TypeSelector(String namespace, String localName) {
        super(namespace, localName);
    }

    @Override
    public int getPriority() {
        return 4;
    }

    @Override
    public String toSelectorString() {
        // Any non-null namespace is rendered, so an empty namespace with "p" renders as "|p".
        if (getNamespace() != null) {
            return StringUtils.format("{0}|{1}", getNamespace(), getLocalName());
        } else {
            return getLocalName();
        }
    }

    @Override
    public int getSpecificity() {
        return 1;
    }

    @Override
    public boolean matches(Element2 element, String pseudoElementName) {
        // A null element returns false instead of being dereferenced.
        if (element == null) {
            return false;
        }

        if (getNamespace() != null) {
            // With an empty namespace, the element must have no namespace URI, so |p only matches
            // a p without one.
            if (getNamespace().length() == 0) {
                return StringUtils.isNullOrEmpty(element.getNamespaceUri())
                        && StringUtils.compare(element.getLocalName(),
                        getLocalName(),
                        (short) 3);
            }

            // "*" skips the namespace check entirely and compares the local name only.
            if ("*".equals(getNamespace())) {
                return StringUtils.compare(element.getLocalName(),
                        getLocalName(),
                        (short) 3);
            }

            // The lookup needs the context, its parent and its grandparent. If any is missing, or
            // the lookup gives null or a URI different from the element's, the method returns
            // false below.
            if (getContext() != null && getContext().getParent() != null
                    && getContext().getParent().getParent() != null) {
                String namespaceURI;
                if ((namespaceURI = getContext().getParent().getParent().lookupNamespace(getNamespace())) != null &&
                        StringUtils.equals(namespaceURI, element.getNamespaceUri())) {
                    return StringUtils.compare(element.getLocalName(),
                            getLocalName(),
                            (short) 3);
                }
            }

            return false;
        } else {
            // With no namespace, an element with a prefix is compared by local name and one
            // without by qualified name. An element with prefix svg and local name rect is
            // compared as "rect".
            return StringUtils.compare(
                    element.getNamespacePrefix() != null ? element.getLocalName() : element.getQualifiedName(),
                    getLocalName(),
                    (short) 3);
        }
    }
}
