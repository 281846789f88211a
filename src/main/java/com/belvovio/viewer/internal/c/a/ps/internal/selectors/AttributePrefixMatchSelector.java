/*
 * Matches when the element has the attribute and StringFormatter.startsWith finds the selector
 * value at the start of it. It prints as [name^="value"].
 */
package com.belvovio.viewer.internal.c.a.ps.internal.selectors;

import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;
import com.belvovio.viewer.internal.c.a.ps.internal.dom.ParentElementType;

class AttributePrefixMatchSelector extends AttributeSelector {
    /**
     * A class constructor that initializes class data members.
     *
     * @param namespace The namespace.
     * @param name      The name.
     * @param value     The value.
     */
    public AttributePrefixMatchSelector(String namespace, String name, String value) {
        super(namespace, name, value);
    }

    @Override
    public String toCssString() {
        return StringFormatter.concat('[', getName(), "^=\"", getValue(), "\"]");
    }

    @Override
    public boolean matches(ParentElementType element, String pseudoElement) {
        if (!hasAttribute(element))
            return false;

        // An empty selector value is rejected outright, so the result never depends on how
        // startsWith treats an empty prefix.
        if (StringFormatter.isEmpty(getValue()))
            return false;

        String value = readAttribute(element);
        // An attribute that is present but has an empty value also never matches.
        if (value.length() == 0)
            return false;

        return StringFormatter.startsWith(value, getValue());
    }
}
