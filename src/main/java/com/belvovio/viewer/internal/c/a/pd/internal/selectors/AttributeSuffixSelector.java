package com.belvovio.viewer.internal.c.a.pd.internal.selectors;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Element;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringExtensions;

/**
 * The [attr$="value"] selector: the attribute value must end with the selector value.
 */
public class AttributeSuffixSelector extends AttributeSelector {
    /// 
    /// Creates new attribute suffix selector instance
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
    public AttributeSuffixSelector(String namespace, String localName, String value) {
        super(namespace, localName, value);
    }

    /// 
    /// Get text
    /// 
    @Override
    public String getText() {
        // Local name "href" and value ".pdf" give [href$=".pdf"].
        return StringExtensions.concat('[', getLocalName(), "$=\"", getValue(), "\"]");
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
            // An empty attribute value never matches. "doc.pdf" matches ".pdf", while ".pdf.bak"
            // does not.
            if (attr.length() == 0)
                return false;
            return StringExtensions.endsWith(attr, getValue());
        }
    }
}
