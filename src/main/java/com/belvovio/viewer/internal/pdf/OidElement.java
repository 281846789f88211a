/*
 * Defines the "oid" element, a content element with no children that starts with empty "use" and
 * "usehref" string attributes; newElement returns a fresh OidElement named "oid".
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

class OidElement
extends ContentElement2 {
    public OidElement() {
        ElementAttributeFactory.createStringAttribute(this, "use", StringHelper.EMPTY);
        ElementAttributeFactory.createStringAttribute(this, "usehref", StringHelper.EMPTY);
    }

    @Override
    ContentElement2 newElement() {
        return new OidElement();
    }

    static String getOidName() {
        return "oid";
    }

    @Override
    String getElementName() {
        return OidElement.getOidName();
    }
}
