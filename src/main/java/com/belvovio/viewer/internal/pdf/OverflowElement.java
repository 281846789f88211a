/*
 * Defines the overflow element, holding leader, target and trailer names plus use and usehref
 * references, all empty by default.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

/**
 * Extends ContentElement2 directly rather than ElementContainer and declares no child names.
 */
class OverflowElement extends ContentElement2 {

    public OverflowElement() {
        ElementAttributeFactory.createStringAttribute(this, "leader", StringHelper.EMPTY);
        ElementAttributeFactory.createStringAttribute(this, "target", StringHelper.EMPTY);
        ElementAttributeFactory.createStringAttribute(this, "trailer", StringHelper.EMPTY);
        ElementAttributeFactory.createStringAttribute(this, "use", StringHelper.EMPTY);
        ElementAttributeFactory.createStringAttribute(this, "usehref", StringHelper.EMPTY);
    }

    @Override
    ContentElement2 newElement() {
        return new OverflowElement();
    }

    static String getNodeName() {
        return "overflow";
    }

    @Override
    String getElementName() {
        return getNodeName();
    }
}
