/*
 * Implements the "|=" attribute selector. An element matches when its attribute equals the given
 * value, or starts with that value followed by a hyphen. Whether case matters is decided per
 * attribute name by isCaseSensitive.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.layout7.internal.StringUtil;
import com.belvovio.viewer.internal.crypto.internal.StringUtils;

final class DashMatchSelector extends AttributeSelector
{
    DashMatchSelector(final NamespaceRef namespace, final String attributeName, final String value) {
        super(namespace, attributeName, "|=", value);
    }
    
    @Override
    final boolean matches(final XmlNode2 target, final int context) {
        // A namespace that is specified and is not the wildcard makes the match fail before the
        // attribute is read.
        if (this.getNamespace().isSpecified() && !this.getNamespace().isAny()) {
            return false;
        }
        final String targetValue = target.getAttribute(this.getName());
        if (targetValue == null) {
            return false;
        }
        // An exact match is tried first, using the same case rule as the prefix test below.
        if (this.isCaseSensitive(this.getName())) {
            if (targetValue.equals(this.getValue())) {
                return true;
            }
        }
        else if (targetValue.equalsIgnoreCase(this.getValue())) {
            return true;
        }
        // Otherwise the value has to begin with the given value followed by a hyphen.
        final String searchString = this.getValue() + '-';
        // A shorter value can't contain the prefix, and this check keeps the substring call below
        // in range.
        if (targetValue.length() < searchString.length()) {
            return false;
        }
        // For the value "en", searchString is "en-". "en-US" gives "en-" and matches, while
        // "english" gives "eng" and fails.
        final String sourceValue = targetValue.substring(0, 0 + searchString.length());
        if (this.isCaseSensitive(this.getName())) {
            return StringUtils.startsWith(sourceValue, searchString);
        }
        return StringUtil.startsWithIgnoreCase(sourceValue, searchString);
    }
}
