/*
 * Id selector stored as the attribute "id"; toCss renders "#" followed by the value, e.g. "#main".
 */
package com.belvovio.viewer.internal.css.selectors;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;

class IdSelector extends AttributeSelector {
    public IdSelector(String namespace, String id) {
        super(namespace, "id", id);
    }

    @Override
    public String toCss() {
        return Strings.concat(new String[]{"#", getAttributeValue()});
    }
}
