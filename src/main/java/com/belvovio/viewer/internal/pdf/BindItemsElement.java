/*
 * Declares the bindItems element, which registers four string attributes (connection, labelRef,
 * ref, valueRef), each defaulting to the empty string. newElement returns a new instance, and
 * getElementName reuses the static tagName so the two names stay the same.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

class BindItemsElement extends Element5 {

    public BindItemsElement() {
        ElementAttributeFactory.createStringAttribute(this, "connection", StringHelper.EMPTY);
        ElementAttributeFactory.createStringAttribute(this, "labelRef", StringHelper.EMPTY);
        ElementAttributeFactory.createStringAttribute(this, "ref", StringHelper.EMPTY);
        ElementAttributeFactory.createStringAttribute(this, "valueRef", StringHelper.EMPTY);
    }

    @Override
    Element5 newElement() {
        return new BindItemsElement();
    }

    static String tagName() {
        return "bindItems";
    }

    @Override
    String getElementName() {
        return tagName();
    }
}
