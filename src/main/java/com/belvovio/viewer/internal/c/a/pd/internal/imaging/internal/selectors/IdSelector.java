/*
 * Matches elements whose id attribute equals the given value, and renders as #value.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.selectors;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dom.Element2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;

/**
 * The <b>IdSelector</b> implements id selector.
 * <p/>
 * Represents an element with the given id.
 */
class IdSelector extends AttributeSelector {
    /**
     * Fixed attribute name handed to the base class, so the inherited hasAttribute and
     * getAttributeValue read id.
     */
    private static final String ID_ATTRIBUTE = "id";

    public IdSelector(String namespace, String value) {
        super(namespace, ID_ATTRIBUTE, value);
    }

    @Override
    public boolean matches(Element2 element, String pseudoElementName) {
        if (!hasAttribute(element)) {
            return false;
        }

        return StringUtils.equals(getAttributeValue(element), getValue());
    }

    @Override
    public String toSelectorString() {
        return StringUtils.concat("#", getValue());
    }

    @Override
    public short getOrder() {
        return 5;
    }

    @Override
    public int getSpecificity() {
        // Returns a specificity of 100, against 1 for a type selector. Binary selectors add both
        // sides, so "#a p" scores 101.
        return 100;
    }
}
