/*
 * Attribute selector for the ^= operator: a node matches when its attribute value begins with the
 * selector's value.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.StringUtil;
import com.belvovio.viewer.internal.crypto.internal.StringUtils;

final class StartsWithCriteria extends AttributeSelector {
    StartsWithCriteria(NamespaceRef namespace, String name, String value) {
        super(namespace, name, "^=", value);
    }

    @Override
    final boolean matches(Node5 node, int index) {
        // A namespace that is specified but not matchesAny rejects every node, and an empty
        // selector value matches nothing.
        if (this.getNamespace().isSpecified() && !this.getNamespace().matchesAny()) {
            return false;
        } else if (this.getValue().length() == 0) {
            return false;
        } else {
            String attributeValue;
            // Missing or shorter attribute values fail; e.g. "ab" matches "abc" but not "a". Names
            // accepted by isCaseInsensitive compare ignoring case, others ordinally.
            if (((attributeValue = node.getAttribute(this.getName())) != null) && attributeValue.length() >= this.getValue().length()) {
                String prefix = attributeValue.substring(0, 0 + this.getValue().length());
                return isCaseInsensitive(this.getName()) ? StringUtils.equalsIgnoreCase(prefix, this.getValue())
                        : StringUtil.equalsOrdinal(prefix, this.getValue());
            } else {
                return false;
            }
        }
    }
}
