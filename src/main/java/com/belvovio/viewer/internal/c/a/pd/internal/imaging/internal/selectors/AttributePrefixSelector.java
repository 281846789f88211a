package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.selectors;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dom.Element2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;

/**
 * The AttributePrefixSelector implements prefix substring attribute selector.<br/>
 * Represents an element with a attr_name attribute whose
 * value starts with value.
 */
class AttributePrefixSelector extends AttributeSelector {
    /**
     * Represents `[name^="value"]`, for example `[href^="http"]`.
     */
    public AttributePrefixSelector(String namespace, String name, String value) {
        super(namespace, name, value);
    }

    @Override
    public String toSelectorString() {
        return StringUtils.concat('[', getName(), "^=\"", getValue(), "\"]");
    }

    @Override
    public boolean matches(Element2 element, String pseudoElementName) {
        if (!hasAttribute(element)){
            return false;
        }

        // An empty value matches nothing.
        if (StringUtils.isNullOrEmpty(getValue())) {
            return false;
        }

        String attributeValue = getAttributeValue(element);
        // An attribute that is present but empty never matches.
        if (attributeValue.length() == 0) {
            return false;
        }

        return StringUtils.startsWith(attributeValue, getValue());
    }
}
