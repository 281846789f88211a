/*
 * Attribute-presence selector that passes a null value, so the inherited toCss renders "[name]".
 */
package com.belvovio.viewer.internal.css.selectors;

class AttributePresentSelector extends AttributeSelector {
    public AttributePresentSelector(String namespace, String attributeName) {
        super(namespace, attributeName, null);
    }
}
