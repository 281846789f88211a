/*
 * Matches elements whose named attribute value ends with the selector's value, and renders as
 * [name$="value"]. Attribute lookup and reading are done by the inherited hasAttribute and
 * getAttributeValue.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.selectors;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dom.Element2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;

/**
 * The <b>AttributeEndsWithSelector</b> implements substring selector.<br/>
 * Represents an element with a attr_name attribute whose
 * value ends with value.
 */
class AttributeEndsWithSelector extends AttributeSelector{
    public AttributeEndsWithSelector(String namespace, String name, String value) {
        super(namespace, name, value);
    }

    @Override
    public String toSelectorString() {
        return StringUtils.concat('[', getName(), "$=\"", getValue(), "\"]");
    }

    @Override
    public boolean matches(Element2 element, String pseudoElementName) {
        // An absent attribute fails here, so getAttributeValue is only called when the attribute
        // exists.
        if (!hasAttribute(element)){
            return false;
        }
        // An empty value matches nothing.
        if (StringUtils.isNullOrEmpty(getValue())) {
            return false;
        }

        String attributeValue = getAttributeValue(element);
        // An empty attribute value fails. For example, [x$="a"] never matches x="".
        if (attributeValue.length() == 0) {
            return false;
        }

        // For the value "png", the attribute "logo.png" matches and "png.svg" does not.
        return StringUtils.endsWith(attributeValue, getValue());
    }
}
