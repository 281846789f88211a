/*
 * Pseudo-element with precedence 9, rendered with a single colon as ":" followed by the local
 * name, e.g. ":before".
 */
package com.belvovio.viewer.internal.css.selectors;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;

public class PseudoElementSelector extends NamespacedSelectorBase {
    public PseudoElementSelector(String namespace, String localName) {
        super(namespace, localName);
    }

    @Override
    public int getPrecedence() {
        return 9;
    }

    @Override
    public String toCss() {
        return Strings.concat(new String[]{":", getLocalName()});
    }
}
