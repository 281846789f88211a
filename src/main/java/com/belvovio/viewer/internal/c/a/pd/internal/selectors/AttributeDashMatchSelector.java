package com.belvovio.viewer.internal.c.a.pd.internal.selectors;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Element;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

/**
 * The class represent CSS E[foo|="bar"] selector.
 */
public class AttributeDashMatchSelector extends AttributeSelector {
    /**
     * Creates new instance
     *
     * @param namespace String
     * @param name      String
     * @param value     String
     */
    public AttributeDashMatchSelector(String namespace, String name, String value) {
        super(namespace, name, value);
    }

    @Override
    public String getText() {
        return StringHelper.concat('[', getLocalName(), "|=\"", getValue(), "\"]");
    }

    /**
     * The method returns true value if current element matches
     * with the selector.
     *
     * @param element {@link Element}
     * @param pseudo  String
     * @return True if value matches
     */
    @Override
    public boolean matches(Element element, String pseudo) {
        if (!hasMatchingAttribute(element)) {
            return false;
        }

        String value = getAttributeValue(element);

        // A value shorter than the expected one can never equal it or start with it.
        if (value.length() < getValue().length()) {
            return false;
        }

        // With equal lengths only an exact match qualifies: 'lang' is compared ignoring case, and
        // other attributes exactly.
        if (value.length() == getValue().length()) {
            // test for equality of two strings
            if ("lang".equals(getLocalName())) {
                // lang is case insensitive; 5 - ordinal comparison ignoring case
                return StringHelper.equalsIgnoreCase(value, getValue(), (short) 5);
            } else {
                return StringHelper.equals(value, getValue());
            }
        }

        if (StringHelper.compareTo(value.substring(0, getValue().length()), getValue()) != 0) {
            return false;
        }

        // The value is longer than the expected one here, so this index is always in range.
        return value.charAt(getValue().length()) == '-';
    }
}
