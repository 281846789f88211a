package com.belvovio.viewer.internal.c.a.pd.internal.selectors;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Element;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringExtensions;

/**
 * The [attr^="value"] selector: the attribute value must start with the selector value.
 */
public class AttributePrefixSelector extends AttributeSelector {
    /// 
    /// Creates new attribute prefix selector instance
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
    public AttributePrefixSelector(String namespace, String localName, String value) {
        super(namespace, localName, value);
    }

    /// 
    /// Get text
    /// 
    @Override
    public String getText() {
        // Local name "href" and value "http" give [href^="http"].
        return StringExtensions.concat('[', getLocalName(), "^=\"", getValue(), "\"]");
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
        // A missing attribute never matches. A null or empty selector value also never matches,
        // even when the attribute exists.
        if (!hasMatchingAttribute(element))
            return false;

        else if (StringExtensions.isNullOrEmpty(getValue()))
            return false;

        else {
            String attr = getAttributeValue(element);
            if (attr.length() == 0)
                return false;
            return StringExtensions.startsWith(attr, getValue());
        }
    }
}
