package com.belvovio.viewer.internal.c.a.pd.internal.selectors;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Element;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringExtensions;

/**
 * The "*" selector. It matches any element unless a namespace narrows it.
 */
public class UniversalSelector extends ElementSelector {
    /// 
    /// Creates new universal selector instance.
    /// 
    /// <param name="namespace">
    /// Selector namespace.
    /// </param>
    public UniversalSelector(String namespace) {
        super(namespace, (String) null);
    }

    /// 
    /// Get priority
    /// 
    @Override
    public int getPriority() {
        return 1;
    }

    /// 
    /// Get text
    /// 
    @Override
    public String getText() {
        // Namespace "svg" gives "svg|*".
        if (getNamespace() != null)
            return StringExtensions.format("{0}|*", new Object[]{getNamespace()});
        return "*";
    }

    /// 
    /// Determines wherether element matches current selector.
    /// 
    /// <param name="element">
    /// Element to check.
    /// </param>
    /// <p name="relativeElement">
    /// Possible pseudo element.
    /// </p>
    /// <returns>
    /// True, if matches. Otherwise false.
    /// </returns>
    @Override
    public boolean matches(Element element, String relativeElement) {
        if (getNamespace() != null) {
            // An empty namespace selects only elements with a null or empty namespace URI.
            if (getNamespace().length() == 0)
                return StringExtensions.isNullOrEmpty(element.getNamespaceURI());

            else if (StringExtensions.equals(getNamespace(), "*"))
                return true;

            else if (getVisitor() != null && getVisitor().getParentStyleSheet() != null) {
                // A prefix is resolved through the owning rule's style sheet. A missing visitor, a
                // missing style sheet or an undeclared prefix all give false.
                String namespace = getVisitor().getParentStyleSheet().getNamespaces().getNamespaceUri(getNamespace());
                if (namespace != null)
                    return StringExtensions.equals(namespace, element.getNamespaceURI());
            }

            return false;
        }
        // Without a namespace the element is never examined, so even a null element returns true.
        return true;
    }

    /// 
    /// Get specificity
    /// 
    @Override
    public int getSpecificity() {
        // Zero, so adding a universal part leaves a compound's summed specificity unchanged.
        return 0;
    }
}
