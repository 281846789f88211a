/*
 * Defines the keyUsage element: nine usage flags stored as strings that default to empty, and a
 * type attribute that defaults to optional. It declares no child names of its own.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.pdf.internal.typing.TypeHelper;
import com.belvovio.viewer.internal.pdf.internal.ms.System.StringHelper;

class KeyUsage extends ContentElement2
{
    public KeyUsage()
    {
        // Each flag is kept as plain text, so an unset flag is an empty string rather than false.
        ElementAttributeFactory.createStringAttribute(this, "crlSign", StringHelper.Empty);
        ElementAttributeFactory.createStringAttribute(this, "dataEncipherment", StringHelper.Empty);
        ElementAttributeFactory.createStringAttribute(this, "decipherOnly", StringHelper.Empty);
        ElementAttributeFactory.createStringAttribute(this, "digitalSignature", StringHelper.Empty);
        ElementAttributeFactory.createStringAttribute(this, "encipherOnly", StringHelper.Empty);
        ElementAttributeFactory.createStringAttribute(this, "keyAgreement", StringHelper.Empty);
        ElementAttributeFactory.createStringAttribute(this, "keyCertSign", StringHelper.Empty);
        ElementAttributeFactory.createStringAttribute(this, "keyEncipherment", StringHelper.Empty);
        ElementAttributeFactory.createStringAttribute(this, "nonRepudiation", StringHelper.Empty);
        ElementAttributeFactory.createObjectAttribute(this, "type", TypeHelper.wrap(XfaEnums.RequiredState.optional));
    }

    @Override
    ContentElement2 newElement()
    {
        return new KeyUsage();
    }

    static String elementName()
    {
        return "keyUsage";
    }

    @Override
    String getElementName()
    {
        return elementName();
    }
}
