package com.belvovio.viewer.internal.c.a.pd.internal.selectors;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Element;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringExtensions;

/**
 * The [attr~="value"] selector: the value must equal one space-separated item of the attribute.
 */
public class AttributeIncludesSelector extends AttributeSelector {
    /// 
    /// Creates new attribute includes selector instance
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
    public AttributeIncludesSelector(String namespace, String localName, String value) {
        super(namespace, localName, value);
    }

    /// 
    /// Get text
    /// 
    @Override
    public String getText() {
        return StringExtensions.concat('[', getLocalName(), "~=\"", getValue(), "\"]");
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
        // A null, empty or space-containing selector value can never equal a single item, so it
        // fails before the attribute is read.
        if (StringExtensions.isNullOrEmpty(getValue()) || StringExtensions.indexOf(getValue(), ' ') != -1)
            return false;
        else if (!hasMatchingAttribute(element))
            return false;
        else {
            String attr = getAttributeValue(element);
            // split on spaces, dropping empty entries
            String[] items = StringExtensions.split(attr, new char[]{' '}, (short) 1);
            // Attribute "a  b" splits into "a" and "b", so value "b" matches. Only the space
            // character separates items; tabs do not.
            for (String item : items)
                if (StringExtensions.equals(item, getValue()))
                    return true;
            return false;
        }
    }
}
