/*
 * Holds a pseudo-class name and prints it with a leading colon, so "hover" becomes ":hover".
 * matches always returns false, so this selector never matches a node.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.StringUtils;

final class PseudoClassSelector extends DefaultVersionedBase {
    private String selector;

    PseudoClassSelector(String selector) {
        StringUtils.requireNonNull(selector);

        this.selector = selector;
    }

    @Override
    protected final String value() {
        return selector;
    }

    @Override
    final boolean matches(XmlNode2 contextNode, int index) {
        return false;
    }

    @Override
    final String toCssString() {
        return new StringBuilder(":").append(selector).toString();
    }
}
