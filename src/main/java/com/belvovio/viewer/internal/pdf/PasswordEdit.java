/*
 * Defines the passwordEdit element, a text edit that adds a passwordChar string attribute
 * defaulting to empty and accepts border, extras and margin children.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

class PasswordEdit extends XfaTextEdit {
    // "passwordChar" holds the character used for masking the text.
    public PasswordEdit() {
        TextRenderer.createStringAttribute(this, "passwordChar", StringHelper.EMPTY);
    }

    @Override
    ContentElement2 newElement() {
        return new PasswordEdit();
    }

    static String getElementName9() {
        return "passwordEdit";
    }

    @Override
    String getElementName() {
        return getElementName9();
    }

    /**
     * Unlike the signature element, this element accepts no filter or manifest children.
     */
    @Override
    String[] getChildNames() {
        return new String[]
                {
                        BorderElement.getName65(),
                        Extras.getName82(),
                        MarginElement.getNodeName(),
                };
    }
}
