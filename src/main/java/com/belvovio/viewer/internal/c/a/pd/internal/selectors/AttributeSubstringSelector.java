package com.belvovio.viewer.internal.c.a.pd.internal.selectors;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Element;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

/**
 * Attribute:contains(value) selector class
 * <br>
 * This selector matches if 'value' is substring of current value of
 * the attribute.
 * <br>
 * F[att*=value] e.g td[class*=test]
 * will match td elements with value containing 'test' in {class} attribute.
 *
 */
public class AttributeSubstringSelector extends AttributeSelector {

    public AttributeSubstringSelector(String namespaceUri, String localName, String value) {
        super(namespaceUri, localName, value);
    }

    @Override
    public String getText() {
        // Text is built from the local name only; the namespace is not written out.
        return StringHelper.concat('[', getLocalName(), "*=\"", getValue(), "\"]");
    }

    @Override
    public boolean matches(Element element, String pseudo) {
        if (!hasMatchingAttribute(element)) {
            return false;
        }

        // A null or empty search value never matches, even though every string contains the empty
        // string.
        if (StringHelper.isNullOrEmpty(getValue())) {
            return false;
        }

        String value = getAttributeValue(element);

        // A present but empty attribute cannot contain a non-empty value, so it is rejected early.
        if (value.length() == 0) {
            return false;
        }

        return StringHelper.contains(value, getValue());
    }
}
