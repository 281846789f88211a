/*
 * Builds a DocumentInfo record for a document, holding a new object id, the document's display
 * name and color space, and a type and height both fixed at 40; build() returns that record.
 */
package com.belvovio.viewer.internal.layout4;

import com.belvovio.viewer.internal.core.model.layout.internal.records2.DocumentInfo;

class DocumentInfoConverter implements LayoutCommand {

    private final Document document;

    public DocumentInfoConverter(Document document) {
        this.document = document;
    }

    public DocumentInfo createDocumentInfo() {
        DocumentInfo result = new DocumentInfo(com.belvovio.viewer.internal.c.a.n.internal.store.ObjectId.createNew());

        result.setType(40);
        result.setHeight(40);
        result.setName(document.getDisplayName());

        result.setColorSpace(document.getColorInternal());

        return result;
    }

    @Override
    public Object build() {
        return createDocumentInfo();
    }
}
