/*
 * CSS :nth-last-of-type selector. A node matches when the number of later siblings sharing its
 * node name and value satisfies the counter rule.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.layout7.internal.StringUtil;

final class NthLastOfTypeSelector extends DefaultVersionedBase {
    private PageNumberRule counter;

    NthLastOfTypeSelector(final PageNumberRule rule) {
        super();
        this.counter = rule;
    }

    @Override
    final boolean matches(final XmlNode2 node, final int depth) {
        XmlNode2 parent;
        if ((parent = node.getParent()) == null) {
            return false;
        }
        int count = 0;
        final XmlNode2[] childNodes = parent.getChildNodes();
        // walk siblings from the last one, counting those of the same type after the node
        for (int i = 0; i < childNodes.length; ++i) {
            final XmlNode2 value;
            if ((value = childNodes[childNodes.length - i - 1]) == node) {
                // The count is zero-based: the last of its type passes 0 and the one before it
                // passes 1. A node missing from its parent's children never matches.
                return this.counter.matches(count);
            }
            // A sibling counts only when both its node value and its node name equal the node's.
            if (StringUtil.isEqual(value.getNodeValue(), node.getNodeValue()) && StringUtil.isEqual(value.getNodeName(), node.getNodeName())) {
                ++count;
            }
        }
        return false;
    }

    @Override
    final String getSelectorText() {
        return new StringBuilder(":nth-last-of-type(").append(this.counter.toFormatString()).append(")").toString();
    }

    @Override
    protected final String getSelectorName() {
        return new StringBuilder("nth-last-of-type(").append(this.counter.toFormatString()).append(")").toString();
    }
}
