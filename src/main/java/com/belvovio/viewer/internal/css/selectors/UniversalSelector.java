/*
 * Unnamespaced universal selector that keeps precedence 1. Its toCss returns Strings.EMPTY instead
 * of the parent's "*".
 */
package com.belvovio.viewer.internal.css.selectors;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;

class UniversalSelector extends NamespacedUniversalSelector {
    public UniversalSelector() {
        super(null);
    }

    @Override
    public String toCss() {
        return Strings.EMPTY;
    }
}
