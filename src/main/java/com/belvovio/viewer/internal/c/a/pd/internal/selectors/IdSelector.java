package com.belvovio.viewer.internal.c.a.pd.internal.selectors;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Element;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringExtensions;

/// 
/// Implements CSS id selector.
/// 
public class IdSelector extends AttributeSelector {
    /// 
    /// Name of 'id' attribute.
    /// 
    private static final String ID_ATTRIBUTE = "id";

    /// 
    /// Creates new id selector instance
    /// 
    /// <param name="namespace">
    /// Namespace.
    /// </param>
    /// <param name="value">
    /// Attribute value.
    /// </param>
    public IdSelector(String namespace, String value) {
        // The attribute name is always "id"; only the value comes from the caller.
        super(namespace, ID_ATTRIBUTE, value);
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
        if (!hasMatchingAttribute(element))
            return false;
        // Uses the two-argument equals, not the mode 5 form used by the type and lang comparisons.
        return StringExtensions.equals(getAttributeValue(element), getValue());
    }

    /// 
    /// Get text
    /// 
    @Override
    public String getText() {
        // Value "main" gives "#main".
        return StringExtensions.concat(new String[]{"#", getValue()});
    }

    /// 
    /// Get type
    /// 
    @Override
    public short getType() {
        return SimpleSelector.TYPE_5;
    }

    /// 
    /// Get specificity
    /// 
    @Override
    public int getSpecificity() {
        // A compound such as "div#main" sums to 1 + 100 = 101.
        return 100;
    }
}
