/*
 * Attribute selector for the "*=" operator: it matches when the named attribute's value contains
 * the selector value, with case sensitivity decided by the attribute name.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.StringUtils;

final class ContainsSelector extends AttributeSelector
{
    ContainsSelector(final NamespaceRef namespace, final String name, final String value) {
        super(namespace, name, "*=", value);
    }

    @Override
    final boolean matches(final XmlNode2 item, final int position) {
        // Any explicit namespace other than the any-namespace form fails, as do an empty selector
        // value and an absent attribute.
        if (this.getNamespace().isPresent() && !this.getNamespace().isAnyNamespace()) {
            return false;
        }
        if (this.getValue().length() == 0) {
            return false;
        }
        final String attr;
        if ((attr = item.getAttribute(this.getName())) == null) {
            return false;
        }
        return StringUtils.contains(attr, this.getValue(), this.isCaseSensitive(this.getName()));
    }
}
