/*
 * Defines the issuers element: optional by default, with use and usehref references, and
 * certificate entries as its only allowed children.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.pdf.internal.typing.TypeHelper;
import com.belvovio.viewer.internal.pdf.internal.ms.System.StringHelper;

class Issuers
		extends ElementContainer
{
    public Issuers()
    {
        ElementAttributeFactory.createObjectAttribute(this, "type", TypeHelper.wrap(XfaEnums.RequiredState.optional));
        ElementAttributeFactory.createStringAttribute(this, "use", StringHelper.Empty);
        ElementAttributeFactory.createStringAttribute(this, "usehref", StringHelper.Empty);
    }

    @Override
    ContentElement2 newElement()
    {
        return new Issuers();
    }

    static String elementName()
    {
        return "issuers";
    }

    @Override
    String getElementName()
    {
        return elementName();
    }

    /**
     * Only the element name that CertificateField.typeName gives is accepted as a child.
     */
    @Override
    String[] getChildNames()
    {
        return new String[]{CertificateField.typeName()};
    }
}
