/*
 * Defines the signature element, a text edit with a type string attribute defaulting to empty,
 * registered under the tag signature.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

class Signature2 extends XfaTextEdit {
    public Signature2() {
        TextRenderer.createStringAttribute(this, "type", StringHelper.EMPTY);
    }

    @Override
    ContentElement2 newElement() {
        return new Signature2();
    }

    static String getElementName14() {
        return "signature";
    }

    @Override
    String getElementName() {
        return getElementName14();
    }

    /**
     * Lists the accepted child tags: border, extras, filter, manifest and margin.
     */
    @Override
    String[] getChildNames() {
        return new String[]
                {
                        BorderElement.getName65(),
                        Extras.getName82(),
                        FilterElement.tagName(),
                        ManifestElement.getNodeName(),
                        MarginElement.getNodeName(),
                };
    }
}
