package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.selectors;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dom.Element2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;

/**
 * The <b>AttributeEqualsSelector</b> implements exact attribute value selector.<br/>
 * Represents an element with a attr_name attribute whose
 * value is exactly value.
 */
class AttributeEqualsSelector extends AttributeSelector {
    /**
     * Represents `[name="value"]`. An attribute that is present but empty matches only an empty
     * selector value.
     */
    public AttributeEqualsSelector(String namespace, String name, String value) {
        super(namespace, name, value);
    }

    @Override
    public String toSelectorString() {
        return StringUtils.concat('[', getName(), "=\"", getValue(), "\"]");
    }

    @Override
    public boolean matches(Element2 element, String pseudoElementName) {
        if (!hasAttribute(element)){
            return false;
        }

        String attributeValue = getAttributeValue(element);
        // Only an exact whole-value match counts; a substring of the attribute value does not.
        return StringUtils.equals(getValue(), attributeValue);
    }
}
