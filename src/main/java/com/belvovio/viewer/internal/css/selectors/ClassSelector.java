/*
 * Class selector stored as the attribute "class"; toCss renders "." followed by the value, e.g.
 * ".note".
 */
package com.belvovio.viewer.internal.css.selectors;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;

class ClassSelector extends AttributeSelector {
    private boolean simpleValue;

    public ClassSelector(String namespace, String className) {
        super(namespace, "class", className);
        // True only when the class name contains no space, e.g. "a b" gives false.
        this.simpleValue = Strings.indexOf(getAttributeValue(), " ") == -1;
    }

    @Override
    public String toCss() {
        return Strings.concat(new String[]{".", getAttributeValue()});
    }
}
