package com.belvovio.viewer.internal.css.selectors;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;

/**
 * Attribute selector for the "~=" operator; toCss renders the name and the quoted value, e.g.
 * attribute "rel" with value "tag" gives [rel~="tag"].
 */
class AttributeWordSelector extends AttributeSelector {
    public AttributeWordSelector(String namespace, String attributeName, String attributeValue) {
        super(namespace, attributeName, attributeValue);
    }

    @Override
    public String toCss() {
        return Strings.concatValues(Character.valueOf('['), getAttributeName(), "~=\"", getAttributeValue(), "\"]");
    }
}
