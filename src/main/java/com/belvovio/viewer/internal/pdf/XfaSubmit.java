/*
 * Models the XFA submit element. embedPDF defaults to false and format defaults to xdp. The
 * target, textEncoding, xdpContent, use and usehref attributes default to empty strings. The only
 * declared child kinds are encrypt and signData.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.lang.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

class XfaSubmit extends CompositeElement {
    public XfaSubmit() {
        super();
        AttributeFactory.createBoolAttribute(this, "embedPDF", false);
        // The format is stored as a wrapped XfaEnums.SubmitFormat value, not as a string.
        AttributeFactory.createObjectAttribute(this, "format", TypeHelper.wrapValue(XfaEnums.SubmitFormat.xdp));
        AttributeFactory.createStringAttribute(this, "target", StringHelper.EMPTY);
        AttributeFactory.createStringAttribute(this, "textEncoding", StringHelper.EMPTY);
        AttributeFactory.createStringAttribute(this, "xdpContent", StringHelper.EMPTY);
        AttributeFactory.createStringAttribute(this, "use", StringHelper.EMPTY);
        AttributeFactory.createStringAttribute(this, "usehref", StringHelper.EMPTY);
    }

    @Override
    Element newElement() {
        return new XfaSubmit();
    }

    static String elementName() {
        return "submit";
    }

    @Override
    String getElementName() {
        return elementName();
    }

    @Override
    String[] getChildNames() {
        // Encrypt and signData are the two child kinds this element declares.
        return new String[]{Encrypt.elementName(), SignDataElement.getTagName()};
    }
}
