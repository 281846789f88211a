/*
 * Universal selector with an optional namespace and precedence 1; it passes a null local name to
 * the base.
 */
package com.belvovio.viewer.internal.css.selectors;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;

class NamespacedUniversalSelector extends NamespacedSelectorBase {
    public NamespacedUniversalSelector(String namespace) {
        super(namespace, null);
    }

    @Override
    public int getPrecedence() {
        return 1;
    }

    @Override
    public String toCss() {
        // Renders "svg|*" for the namespace "svg" and plain "*" when the namespace is null.
        if (getNamespace() != null) {
            return Strings.format("{0}|*", new Object[]{getNamespace()});
        }
        return "*";
    }
}
