/*
 * Reports the wordprocessing document content type, the string ContentTypeRegistry maps to
 * WordDocumentPart.
 */
package com.belvovio.viewer.internal.c.a.s.c.contenttypes;

public class WordDocumentPart extends AbstractOfficePackagePart {
    @Override
    public String getContentType() {
        return "application/vnd.openxmlformats-officedocument.wordprocessingml.document";
    }
}
