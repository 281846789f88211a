/*
 * Attribute selector for the "*=" operator; toCss renders the name and the quoted value, e.g.
 * attribute "href" with value "x" gives [href*="x"].
 */
package com.belvovio.viewer.internal.css.selectors;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;

class AttributeContainsSelector extends AttributeSelector {
    public AttributeContainsSelector(String namespace, String attributeName, String attributeValue) {
        super(namespace, attributeName, attributeValue);
    }

    @Override
    public String toCss() {
        return Strings.concatValues(Character.valueOf('['), getAttributeName(), "*=\"", getAttributeValue(), "\"]");
    }
}
