/*
 * Models the XFA setProperty element, with connection and target string attributes that both
 * default to empty and no child elements declared.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

class XfaSetProperty extends Element {
    public XfaSetProperty() {
        super();
        AttributeFactory.createStringAttribute(this, "connection", StringHelper.EMPTY);
        AttributeFactory.createStringAttribute(this, "target", StringHelper.EMPTY);
    }

    @Override
    Element newElement() {
        // Base-class parsing or cloning uses this factory to get a fresh instance of the same
        // element kind.
        return new XfaSetProperty();
    }

    @Override
    String getElementName() {
        return XfaSetProperty.elementName();
    }

    static String elementName() {
        return "setProperty";
    }
}
