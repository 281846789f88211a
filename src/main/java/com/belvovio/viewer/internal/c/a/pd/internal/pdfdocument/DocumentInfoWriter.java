/*
 * Writes the PDF document information dictionary as an indirect object, putting six text fields of
 * the document's TextFormat under /Title, /Author, /Subject, /Keywords, /Creator and /Producer,
 * and its two date values under /CreationDate and /ModDate.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.pdfdocument;

import com.belvovio.viewer.internal.c.a.pd.internal.util.TextFormat;

public class DocumentInfoWriter extends PdfObject {
    public DocumentInfoWriter(PdfDocument2 document) {
        super(document);
    }

    @Override
    public void writeTo(PdfWriter writer) {
        writer.writeEntry(getDocument());
        writer.writeObject(this);
        writer.beginDictionary();

        // The info is read when writeTo runs, not when the writer is built, so values set any time
        // before then are written.
        TextFormat info = document.getDocumentInfo();

        writer.writeStringEntry("/Title", info.getDescription());
        writer.writeStringEntry("/Author", info.getPrefix());
        writer.writeStringEntry("/Subject", info.getSuffix());
        writer.writeStringEntry("/Keywords", info.getTag());
        writer.writeStringEntry("/Creator", info.getAlias());
        writer.writeStringEntry("/Producer", info.getCaption());

        writer.writeEntry("/CreationDate", info.getTopBorder().toIsoString());
        writer.writeEntry("/ModDate", info.getBottomBorder().toIsoString());

        writer.endDictionary();
        writer.endObject();
    }
}
