package com.belvovio.viewer.internal.c.a.ps.internal.selectors;

import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;
import com.belvovio.viewer.internal.c.a.ps.internal.dom.ParentElementType;

/**
 * Matches "[name="v"]" when the attribute value equals v, ignoring case.
 */
class AttributeEqualsSelector extends AttributeSelector {
    /**
     * A class constructor that initializes class data members.
     *
     * @param namespace The namespace.
     * @param name      The name.
     * @param value     The value.
     */
    public AttributeEqualsSelector(String namespace, String name, String value) {
        super(namespace, name, value);
    }

    @Override
    public String toCssString() {
        return StringFormatter.concat('[', getName(), "=\"", getValue(), "\"]");
    }

    @Override
    public boolean matches(ParentElementType element, String pseudoElement) {
        // A missing attribute fails the match, even when the selector value is empty.
        if (!hasAttribute(element))
            return false;

        String value = readAttribute(element);
        // An attribute that is present but empty matches only an empty selector value.
        return StringFormatter.equalsIgnoreCase(getValue(), value);
    }
}
