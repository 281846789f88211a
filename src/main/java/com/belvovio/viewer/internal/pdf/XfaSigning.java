/*
 * Models the XFA signing element: its type attribute defaults to optional, and certificate entries
 * are its only declared child kind.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.lang.TypeHelper;

class XfaSigning extends CompositeElement {

    public XfaSigning() {
        super();
        AttributeFactory.createObjectAttribute(this, "type", TypeHelper.wrapValue(XfaEnums.RequirementType.optional));
    }

    @Override
    Element newElement() {
        return new XfaSigning();
    }

    @Override
    String getElementName() {
        return elementName();
    }

    @Override
    String[] getChildNames() {
        // Only the certificate field's type name is declared, so this is the one child kind the
        // element accepts.
        return new String[]{CertificateField.typeName()};
    }

    static String elementName() {
        return "signing";
    }
}
