/*
 * An attribute selector fixed to the "id" attribute that compares values ignoring case and prints
 * as "#" plus the value.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.selectors;

import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;
import com.belvovio.viewer.internal.c.a.ps.internal.dom.ParentElementType;

class IdSelector extends AttributeSelector {
    private final static String ATTRIBUTE_NAME = "id";

    /**
     * A class constructor that initializes class data members.
     *
     * @param namespace The namespace.
     * @param id        The attribute value.
     */
    public IdSelector(String namespace, String id) {
        super(namespace, ATTRIBUTE_NAME, id);
    }

    @Override
    public boolean matches(ParentElementType element, String pseudoElement) {
        if (!hasAttribute(element))
            return false;

        // Without an id attribute the element never matches; with one, "Main" and "main" count as
        // equal.
        return StringFormatter.equalsIgnoreCase(readAttribute(element), getValue());
    }

    @Override
    public String toCssString() {
        // The namespace given to the constructor is not printed.
        return StringFormatter.concat(new String[]{"#", getValue()});
    }

    @Override
    public short weight() {
        return (short) 5;
    }

    @Override
    public int specificity() {
        // A fixed 100 whatever the value, against 1 for TypeSelector and 1000 for
        // PseudoClassSelector.
        return 100;
    }
}
