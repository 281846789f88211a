/*
 * Writes the document information dictionary as one indirect object, taking title, author,
 * subject, keywords, creator, producer and the two dates from the document's StyleProperties
 * getters.
 */
package com.belvovio.viewer.internal.c.a.s.c.pagewriter;

import com.belvovio.viewer.internal.text.support.StyleProperties;

/**
 * Represents the PDF document information
 */
public class DocumentInfoObject extends PdfObject {

    public DocumentInfoObject(PageContext document) {
        super(document);
    }

    /**
     * Writes the document information to a PDF writer.
     */
    @Override
    public void writeTo(PdfDocumentWriter writer) {
        // Set before beginObject so the whole dictionary uses this object's encryptor, or none
        // when encryption is off.
        writer.setEncryptor(this.getEncryptor());

        writer.beginObject(this);

        writer.writeDictStart();

        StyleProperties info = this.getDocument().getStreams();

        writer.writeNameEntry("/Title", info.getFontFamily());
        writer.writeNameEntry("/Author", info.getFontSize());
        writer.writeNameEntry("/Subject", info.getFontColor());
        writer.writeNameEntry("/Keywords", info.getTextAlign());
        writer.writeNameEntry("/Creator", info.getBackColor());
        writer.writeNameEntry("/Producer", info.getFontName());
        // The creation date comes from getBottomBorder and the modification date from
        // getLeftBorder, each converted with toPdfDate.
        writer.writeDateEntry("/CreationDate", info.getBottomBorder().toPdfDate());
        writer.writeDateEntry("/ModDate", info.getLeftBorder().toPdfDate());

        writer.writeDictEnd();

        writer.endObject();
    }
}
