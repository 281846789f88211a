package com.belvovio.viewer.internal.core.markup.html.internal.css;

import com.belvovio.viewer.internal.core.markup.html.internal.dom.Element;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;

/**
 * Represent selector with operator "^="
 */
class PrefixAttributeSelector extends AdaptiveResampler {
    /**
     * @param namespace Name space.
     * @param name Attribute name.
     * @param value Attribute value.
     */
    public PrefixAttributeSelector(String namespace, String name, String value) {
        super(namespace, name, value);
    }

    /**
     * @return String representation of attribute selector.
     */
    @Override
    public String toString() {
        return StringHelper.concat('[', getName(), "^=\"", getValue(), "\"]");
    }

    /**
     * @param element Element.
     * @param pseudoSelectLists Pseudo element.
     * @return Check attributes existence.
     */
    @Override
    public boolean matches(Element element, String pseudoSelectLists) {
        // A missing attribute rejects the element before the selector value is looked at.
        if (!hasAttribute(element)) {
            return false;
        }

        if (StringHelper.isNullOrEmpty(getValue())) {
            // If attribute value is empty selector does not match and
            // doesn't throw exception.
            return false;
        }

        String attributeValue = getAttribute(element);
        // An empty attribute cannot start with a non-empty value, so it is rejected without
        // calling startsWith.
        if (attributeValue.length() == 0) {
            return false;
        }

        // A value of "ab" matches "abc" and "ab" but not "xab".
        return StringHelper.startsWith(attributeValue, getValue());
    }
}
