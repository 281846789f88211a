/*
 * Attribute-presence condition; its null value makes AttributeBase write just "[name]".
 */
package com.belvovio.viewer.internal.selectors;

public class PresenceAttribute extends com.belvovio.viewer.internal.selectors.AttributeBase {

    public PresenceAttribute(String namespace, String attrName) {
        super(namespace, attrName, null);
    }
}
