/*
 * Models the XFA subjectDNs element. Its type attribute defaults to optional, and its only
 * declared child kind is subjectDN.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.lang.TypeHelper;

class XfaSubjectDns extends CompositeElement {

    public XfaSubjectDns() {
        super();
        AttributeFactory.createObjectAttribute(this, "type", TypeHelper.wrapValue(XfaEnums.RequirementType.optional));
    }

    @Override
    Element newElement() {
        return new XfaSubjectDns();
    }

    static String elementName() {
        return "subjectDNs";
    }

    @Override
    String getElementName() {
        return elementName();
    }

    @Override
    String[] getChildNames() {
        // Only subjectDN entries are declared as children.
        return new String[]{SubjectDnElement.elementName()};
    }
}
