/*
 * Matches elements whose named attribute equals the selector value exactly. Elements with a
 * defined, non-wildcard namespace do not match, and neither do elements that lack the attribute.
 * Names flagged by isCaseInsensitive are compared ignoring case; all others are compared
 * ordinally.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.layout7.internal.StringUtil;
import com.belvovio.viewer.internal.crypto.internal.StringUtils;

final class EqualsSelector extends AttributeSelector {
    EqualsSelector(NamespaceRef parent, String name, String value) {
        super(parent, name, "=", value);
    }

    @Override
    final boolean matches(XmlNode2 element, int specificity) {
        if (getNamespace().isDefined() && !getNamespace().isWildcard())
            return false;
        String value = element.getAttribute(getName());
        if (value == null)
            return false;
        if (isCaseInsensitive(getName()))
            return StringUtils.equalsIgnoreCase(getValue(), value);
        else
            return StringUtil.equalsOrdinal(getValue(), value);
    }
}
