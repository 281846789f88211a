/*
 * Mutable holder for one WidthInfo, which stays null until setDocument is called.
 */
package com.belvovio.viewer.internal.layout7;

final class DocumentHolder {
    private WidthInfo document;

    public DocumentHolder() {
    }

    public final WidthInfo getDocument() {
        return document;
    }

    public final void setDocument(WidthInfo value) {
        this.document = value;
    }
}
