/*
 * Named selector written as a single colon plus its local name, so "link" gives ":link", with a
 * specificity of 9; toCss does not write the namespace.
 */
package com.belvovio.viewer.internal.selectors;

import com.belvovio.viewer.internal.arrays2.StringUtil;

public class PseudoElementSelector extends com.belvovio.viewer.internal.selectors.NamedSelector {

    public PseudoElementSelector(String namespace, String localName) {
        super(namespace, localName);
    }

    @Override
    public int specificity() {
        return 9;
    }

    @Override
    public String toCss() {
        return StringUtil.concat(":", getLocalName());
    }
}
