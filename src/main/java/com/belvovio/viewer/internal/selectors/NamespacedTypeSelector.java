/*
 * Type selector written as prefix|name when a namespace is set, so svg and rect give "svg|rect";
 * otherwise it writes just the name. Its specificity is 4.
 */
package com.belvovio.viewer.internal.selectors;

import com.belvovio.viewer.internal.arrays2.StringUtil;

public class NamespacedTypeSelector extends com.belvovio.viewer.internal.selectors.NamedSelector {

    public NamespacedTypeSelector(String namespace, String localName) {
        super(namespace, localName);
    }

    @Override
    public int specificity() {
        return 4;
    }

    @Override
    public String toCss() {
        if (this.getNamespace() != null) {
            return StringUtil.format("{0}|{1}", new Object[]{getNamespace(), getLocalName()});
        }
        else {
            return getLocalName();
        }
    }
}
