package com.belvovio.viewer.internal.core.markup.html.internal.css;

import com.belvovio.viewer.internal.core.markup.html.internal.dom.Element;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;

/**
 * Represent selector with operator "~=".
 */
class AttributeIncludesSelector extends AdaptiveResampler {
    /**
     * @param namespace Name space.
     * @param name Attribute name.
     * @param value Attribute value.
     */
    public AttributeIncludesSelector(String namespace, String name, String value) {
        super(namespace, name, value);
    }

    /**
     * @return String representation of attribute selector.
     */
    @Override
    public String toString() {
        return StringHelper.concat('[', getName(), "~=\"", getValue(), "\"]");
    }

    /**
     * @param element Element.
     * @param pseudoSelectLists Pseudo element.
     * @return Check attributes existence.
     */
    @Override
    public boolean matches(Element element, String pseudoSelectLists) {
        // Checked before the element is read, so such a selector rejects every element without any
        // attribute lookup.
        if (StringHelper.isNullOrEmpty(this.getValue()) || StringHelper.indexOf(this.getValue(), ' ') != -1) {
            // An empty value or a value containing spaces never matches.
            return false;
        }

        if (!hasAttribute(element)) {
            return false;
        }

        String attributeValue = getAttribute(element);
        // Only the space character separates tokens; for an attribute "a b" the tokens are "a" and
        // "b".
        String[] list = StringHelper.split(attributeValue, new char[]{' '}, (short) 1);
        for (String aList : list) {
            // A whole token must equal the value, so "ab" does not match a selector value of "a".
            if (StringHelper.equals(aList, getValue())) {
                return true;
            }
        }

        return false;
    }
}
