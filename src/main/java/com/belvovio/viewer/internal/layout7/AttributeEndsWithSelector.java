/*
 * Implements the "$=" attribute test: a node matches when the named attribute's value ends with
 * this selector's value, compared case-insensitively only for names the base class flags.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.layout7.internal.StringUtil;
import com.belvovio.viewer.internal.crypto.internal.StringUtils;

final class AttributeEndsWithSelector extends AttributeSelector {
    AttributeEndsWithSelector(final IFormatEffectiveSource optCalcInfo, final String s, final String s2) {
        super(optCalcInfo, s, "$=", s2);
    }

    @Override
    final boolean matches(final XmlNode2 xmlNode2, final int n) {
        // A selector whose namespace is specified and is not the any-namespace wildcard never
        // matches here.
        if (this.getNamespace().isSpecified() && !this.getNamespace().isAny()) {
            return false;
        }
        // An empty suffix never matches, as CSS requires for "$=".
        if (this.getValue().length() == 0) {
            return false;
        }
        final String attribute;
        if ((attribute = xmlNode2.getAttribute(this.getName())) == null || attribute.length() < this.getValue().length()) {
            return false;
        }
        final String substring;
        // The slice is the last value-length characters; e.g. attribute "photo.png" and value
        // ".png" gives start 9-4=5 and end 5+4=9, so ".png".
        final String s = substring = attribute.substring(attribute.length() - this.getValue().length(), attribute.length() - this.getValue().length() + this.getValue().length());
        if (isCaseInsensitive(this.getName())) {
            return StringUtils.equalsIgnoreCase(substring, this.getValue());
        }
        return StringUtil.areEqual(s, this.getValue());
    }
}
