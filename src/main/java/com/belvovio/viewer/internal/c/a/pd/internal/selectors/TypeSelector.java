package com.belvovio.viewer.internal.c.a.pd.internal.selectors;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Element;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringExtensions;

/**
 * Matches elements by local name, optionally restricted to a namespace or a namespace prefix.
 */
public class TypeSelector extends ElementSelector {

    /**
     * Creates new element selector instance.
     *
     * @param namespace Element selector namespace.
     * @param localName Element local name.
     */
    public TypeSelector(String namespace, String localName) {
        super(namespace, localName);
    }

    /**
     * Get priority
     */
    @Override
    public int getPriority() {
        return 4;
    }

    /**
     * Get text
     */
    @Override
    public String getText() {
        // Namespace "svg" with local name "rect" gives "svg|rect"; without a namespace the text is
        // just the local name.
        if (getNamespace() != null)
            return StringExtensions.format("{0}|{1}", new Object[]{getNamespace(), getLocalName()});
        return getLocalName();
    }

    /**
     * Element matches.
     *
     * @param element         Current element to check.
     * @param relativeElement Possible pseudo element.
     * @returns True, if matches, otherwise false.
     */
    @Override
    public boolean matches(Element element, String relativeElement) {
        // A null element never matches.
        if (element == null)
            return false;
        if (getNamespace() != null) {
            // An empty namespace selects only elements with that local name whose namespace URI
            // is null or empty.
            if (getNamespace().length() == 0)
                return StringExtensions.isNullOrEmpty(element.getNamespaceURI())
                        && StringExtensions.equals(element.getLocalName(), getLocalName(), (short) 5);

            else if (StringExtensions.equals(getNamespace(), "*"))
                return StringExtensions.equals(element.getLocalName(), getLocalName(), (short) 5);

            else if (getVisitor() != null && getVisitor().getParentStyleSheet() != null) {
                // Any other value is a prefix resolved through the owning rule's style sheet.
                // Without a visitor or style sheet the selector never matches.
                String namespace = getVisitor().getParentStyleSheet().getNamespaces().getNamespaceUri(getNamespace());

                // An undeclared prefix never matches.
                if (namespace == null)
                    return false;

                // A null element namespace URI is compared as the empty string.
                String ns = element.getNamespaceURI() != null ? element.getNamespaceURI() : StringExtensions.EMPTY;

                if (StringExtensions.equals(namespace, ns))
                    return StringExtensions.equals(element.getLocalName(), getLocalName(), (short) 5);
                else
                    return false;
            }
            return false;
        }
        // A null namespace puts no restriction on the element's namespace.
        return StringExtensions.equals(element.getLocalName(), getLocalName(), (short) 5);
    }

    /**
     * Get specificity
     */
    @Override
    public int getSpecificity() {
        return 1;
    }
}
