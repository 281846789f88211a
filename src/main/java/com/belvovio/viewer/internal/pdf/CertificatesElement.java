/*
 * Declares a certificates element with a credentialServerPolicy that defaults to optional, url and
 * urlPolicy strings, and use and usehref references. Its allowed children are named by the
 * elementName of Issuers, KeyUsage, Oids, XfaSigning and XfaSubjectDns, so their names follow
 * those classes.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.conversion.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

class CertificatesElement extends ElementContainer {
    public CertificatesElement() {
        TextRenderer.createObjectAttribute(this, "credentialServerPolicy", TypeHelper.<EnumLookup.RequiredState>wrap(EnumLookup.RequiredState.optional));
        TextRenderer.createStringAttribute(this, "url", StringHelper.EMPTY);
        TextRenderer.createStringAttribute(this, "urlPolicy", StringHelper.EMPTY);
        TextRenderer.createStringAttribute(this, "use", StringHelper.EMPTY);
        TextRenderer.createStringAttribute(this, "usehref", StringHelper.EMPTY);
    }

    @Override
    ContentElement2 newElement() {
        return new CertificatesElement();
    }

    static String elementName() {
        return "certificates";
    }

    @Override
    String getElementName() {
        return elementName();
    }

    @Override
    String[] getChildNames() {
        return new String[]{
            Issuers.elementName(),
            KeyUsage.elementName(),
            Oids.elementName(),
            XfaSigning.elementName(),
            XfaSubjectDns.elementName()
        };
    }
}
