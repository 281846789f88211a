package com.belvovio.viewer.internal.c.a.pd.internal.selectors;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Element;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringExtensions;

/**
 * The [attr="value"] selector.
 */
public class AttributeEqualsSelector extends AttributeSelector {
    /// 
    /// Creates new attribute equals selector instance
    /// 
    /// <param name="namespace">
    /// Namespace.
    /// </param>
    /// <param name="localName">
    /// Local name.
    /// </param>
    /// <param name="value">
    /// Attribute value.
    /// </param>
    public AttributeEqualsSelector(String namespace, String localName, String value) {
        super(namespace, localName, value);
    }

    /// 
    /// Get text
    /// 
    @Override
    public String getText() {
        // Local name "type" and value "text" give [type="text"].
        return StringExtensions.concat('[', getLocalName(), "=\"", getValue(), "\"]");
    }

    /// 
    /// Element matches.
    /// 
    /// <param name="element">
    /// Current element to check.
    /// </param>
    /// <param name="relativeElement">
    /// Possible pseudo element.
    /// </param>
    /// <returns>
    /// True, if matches, otherwise false.
    /// </returns>
    @Override
    public boolean matches(Element element, String relativeElement) {
        // A missing attribute never matches. A present attribute is compared even when its value
        // is empty.
        if (!hasMatchingAttribute(element))
            return false;
        String attr = getAttributeValue(element);
        // Only an attribute named exactly "lang" uses comparison mode 5; every other attribute
        // uses the two-argument equals.
        if ("lang".equals(getLocalName()))
            return StringExtensions.equals(getValue(), attr, (short) 5);
        return StringExtensions.equals(getValue(), attr);
    }
}
