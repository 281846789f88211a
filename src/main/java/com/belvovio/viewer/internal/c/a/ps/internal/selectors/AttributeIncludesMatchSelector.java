/*
 * Splits the attribute value on spaces and matches when any piece equals the selector value,
 * ignoring case. It prints as [name~="value"].
 */
package com.belvovio.viewer.internal.c.a.ps.internal.selectors;

import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;
import com.belvovio.viewer.internal.c.a.ps.internal.dom.ParentElementType;

class AttributeIncludesMatchSelector extends AttributeSelector {
    /**
     * A class constructor that initializes class data members.
     *
     * @param namespace The namespace.
     * @param name      The name.
     * @param value     The value.
     */
    public AttributeIncludesMatchSelector(String namespace, String name, String value) {
        super(namespace, name, value);
    }

    @Override
    public String toCssString() {
        return StringFormatter.concat('[', getName(), "~=\"", getValue(), "\"]");
    }

    @Override
    public boolean matches(ParentElementType element, String pseudoElement) {
        // An empty selector value, or one containing a space, can never equal a single piece, so
        // it fails before the attribute is read.
        if (StringFormatter.isEmpty(getValue()) || (StringFormatter.indexOf(getValue(), ' ') != -1))
            return false;

        if (!hasAttribute(element))
            return false;

        String value = readAttribute(element);
        // With selector value "b" and attribute "a B c", the pieces are "a", "B" and "c", and "B"
        // matches.
        String[] parts = StringFormatter.split(value, new char[]{' '}, (short) 1);
        for (String part : parts) {
            // The first equal piece ends the loop; if no piece is equal, there is no match.
            if (StringFormatter.equalsIgnoreCase(part, getValue()))
                return true;
        }

        return false;
    }
}
