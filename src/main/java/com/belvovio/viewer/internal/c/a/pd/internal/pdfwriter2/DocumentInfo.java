/*
 * Writes the document information dictionary as one indirect object. Each text entry and both
 * dates are filled from the document's TextStyle getters, mapped as shown.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.pdfwriter2;

import com.belvovio.viewer.internal.c.a.pd.internal.io2.TextStyle;

public class DocumentInfo extends PdfObject {
	public DocumentInfo(PdfContext document) {
		super(document);
	}

	@Override
	public void write(PdfWriter pdfWriter) {
		// Set before the object begins so that the strings written inside it go through the
		// document's encryption setting.
		pdfWriter.setEncryptor(getEncryption());
		pdfWriter.beginObject(this);
		pdfWriter.beginDictionary();
		TextStyle metadata = document.getTextSettings();
		pdfWriter.writeNameUnicodeText("/Title", metadata.getFamily());
		pdfWriter.writeNameUnicodeText("/Author", metadata.getStyle());
		pdfWriter.writeNameUnicodeText("/Subject", metadata.getWeight());
		pdfWriter.writeNameUnicodeText("/Keywords", metadata.getScript());
		pdfWriter.writeNameUnicodeText("/Creator", metadata.getLanguage());
		pdfWriter.writeNameUnicodeText("/Producer", metadata.getName());
		pdfWriter.writeNameDate("/CreationDate", metadata.getSecondary().toDateTime());
		pdfWriter.writeNameDate("/ModDate", metadata.getTertiary().toDateTime());
		pdfWriter.endDictionary();
		pdfWriter.endObject();
	}
}
