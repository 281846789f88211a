/*
 * Matches a node that carries the named attribute, whatever its value. The base selector gets null
 * for both value arguments, and the index argument is never consulted.
 */
package com.belvovio.viewer.internal.layout7;

final class AttributePresenceCondition extends AttributeSelector {
    AttributePresenceCondition(NamespaceRef namespace, String name) {
        super(namespace, name, null, null);
    }

    @Override
    final boolean matches(XmlNode2 node, int index) {
        // A selector bound to a non-empty namespace never matches here
        if ((getNamespace().isSpecified()) && !(getNamespace().isEmpty()))
            return false;
        // Any non-null lookup result counts as a match; only a missing attribute fails.
        if (node.getAttribute(getName()) != null)
            return true;
        return false;
    }
}
