/*
 * Matches when the attribute value, ignoring case, equals the selector value or begins with it
 * followed directly by a hyphen. It prints as [name|="value"] without the namespace.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.selectors;

import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;
import com.belvovio.viewer.internal.c.a.ps.internal.dom.ParentElementType;

class AttributeDashMatchSelector extends AttributeSelector {
    /**
     * A class constructor that initializes class data members.
     *
     * @param namespace The namespace.
     * @param name      The name.
     * @param value     The value.
     */
    public AttributeDashMatchSelector(String namespace, String name, String value) {
        super(namespace, name, value);
    }

    @Override
    public String toCssString() {
        return StringFormatter.concat('[', getName(), "|=\"", getValue(), "\"]");
    }

    @Override
    public boolean matches(ParentElementType element, String pseudoElement) {
        if (!hasAttribute(element))
            return false;

        String value = readAttribute(element);
        // A value shorter than the selector value can neither equal it nor start with it.
        if (value.length() < getValue().length())
            return false;

        if (value.length() == getValue().length())
            return StringFormatter.equalsIgnoreCase(value, getValue());

        // For a longer value, the same-length prefix must match ignoring case and the next
        // character must be '-'. With selector value "en", "EN-us" matches, but "english" fails on
        // 'g' at index 2.
        if (StringFormatter.compareToIgnoreCase(value.substring(0, getValue().length()), getValue()) != 0)
            return false;

        return value.charAt(getValue().length()) == '-';
    }
}
