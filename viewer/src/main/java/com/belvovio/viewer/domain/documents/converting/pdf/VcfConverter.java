package com.belvovio.viewer.domain.documents.converting.pdf;

import com.belvovio.viewer.domain.documents.Document2;
import com.belvovio.viewer.domain.documents.PlainTextDocument;
import com.belvovio.viewer.options.PdfViewOptions;

import java.io.OutputStream;

/**
 * The Class VcfConverter converts VCF document to PDF.
 */
public class VcfConverter extends DocumentConverter {
	private final PlainTextDocument contactsDocument;

	/**
	 * Initializes a new instance of the {@link VcfConverter} class.
	 *
	 * @param document The document.
	 * @param options  The options.
	 */
	public VcfConverter(Document2 document, PdfViewOptions options) {
		super(document, options);
		// The document is cast once here, and writePages relies on it being a PlainTextDocument.
		this.contactsDocument = castDocument(PlainTextDocument.class);
	}

	public PlainTextDocument getContactsDocument() {
		return this.contactsDocument;
	}

	@Override
	public void writePages(int[] pages, OutputStream document) {
		// The requested page numbers go to savePages unchanged, so they must already be in the
		// form that method expects.
		getContactsDocument().getInstance().savePages(document, pages);
	}
}
