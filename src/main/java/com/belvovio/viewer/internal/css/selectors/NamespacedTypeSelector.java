/*
 * Type selector with an optional namespace and precedence 4.
 */
package com.belvovio.viewer.internal.css.selectors;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;

class NamespacedTypeSelector extends NamespacedSelectorBase {
    public NamespacedTypeSelector(String namespace, String localName) {
        super(namespace, localName);
    }

    @Override
    public int getPrecedence() {
        return 4;
    }

    @Override
    public String toCss() {
        // With a namespace the output is "ns|name", e.g. "svg|rect"; with a null namespace it is
        // just "rect".
        if (getNamespace() != null) {
            return Strings.format("{0}|{1}", new Object[]{getNamespace(), getLocalName()});
        }
        return getLocalName();
    }
}
