/*
 * Defines the element named mdp, with an integer permissions attribute defaulting to 2 and a
 * signatureType attribute defaulting to EnumLookup.FillerKind.filler.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.l88p.TypeHelper;

class PermissionsElement extends ContentElement2 {

    public PermissionsElement() {
        ElementAttributeFactory.createIntAttribute(this, "permissions", 2);
        ElementAttributeFactory.createObjectAttribute(this, "signatureType", TypeHelper.box(EnumLookup.FillerKind.filler));
    }

    @Override
    ContentElement2 newElement() {
        return new PermissionsElement();
    }

    static String getNodeName() {
        return "mdp";
    }

    @Override
    String getElementName() {
        return getNodeName();
    }
}
