/*
 * Attribute selector for the "|=" operator; toCss renders the name and the quoted value, e.g.
 * attribute "lang" with value "en" gives [lang|="en"].
 */
package com.belvovio.viewer.internal.css.selectors;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;

class AttributeHyphenSelector extends AttributeSelector {
    public AttributeHyphenSelector(String namespace, String attributeName, String attributeValue) {
        super(namespace, attributeName, attributeValue);
    }

    @Override
    public String toCss() {
        return Strings.concatValues(Character.valueOf('['), getAttributeName(), "|=\"", getAttributeValue(), "\"]");
    }
}
