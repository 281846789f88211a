/*
 * Defines the lockDocument element: the constructor registers one object attribute, type,
 * defaulting to the optional required-state value, and newElement supplies a fresh default
 * instance of the same kind.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.pdf.internal.helpers.TypeHelper;

class DocumentLockAttributes extends ContentElement2 {
    public DocumentLockAttributes() {
        ElementAttributeFactory.createObjectAttribute(this, "type", TypeHelper.wrap(EnumLookup.RequiredState.optional));
    }

    @Override
    ContentElement2 newElement() {
        return new DocumentLockAttributes();
    }

    @Override
    String getElementName() {
        return lockDocumentName();
    }

    static String lockDocumentName() {
        return "lockDocument";
    }
}
