/*
 * Holds a qualified-name value that is never null: setting null stores XmlQualifiedName.Empty,
 * which is also the initial value.
 */
package com.belvovio.viewer.internal.schema.types;

import com.belvovio.viewer.internal.xml3.XmlQualifiedName;

public class AttributeHolder extends ValueNode {

    private XmlQualifiedName value = XmlQualifiedName.Empty;

    final public XmlQualifiedName getValue() {
        return value;
    }
    final public void setValue(XmlQualifiedName value) {
        this.value = value == null ? XmlQualifiedName.Empty : value;
    }

}
