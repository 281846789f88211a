/*
 * Universal selector written as "*" or, with a namespace, as prefix|*, so svg gives "svg|*". It
 * has a specificity of 1 and a null local name.
 */
package com.belvovio.viewer.internal.selectors;

import com.belvovio.viewer.internal.arrays2.StringUtil;

public class UniversalSelector extends com.belvovio.viewer.internal.selectors.NamedSelector {

    public UniversalSelector(String namespace) {
        super(namespace, null);
    }

    @Override
    public int specificity() {
        return 1;
    }

    @Override
    public String toCss() {
        if (getNamespace() != null) {
            return StringUtil.format("{0}|*", getNamespace());
        }
        else {
            return "*";
        }
    }
}
