/*
 * Writes chosen pages of a Corel document to PDF. The constructor casts the shared document to
 * CdrDocument once. writePages then builds PDF save options from new document info, new core
 * options, the document's own rasterization options and a page selection. It saves the underlying
 * multi-page image into the given stream.
 */
package com.belvovio.viewer.domain.documents.converting.pdf;

import com.belvovio.viewer.domain.documents.CdrDocument;
import com.belvovio.viewer.domain.documents.Document2;
import com.belvovio.viewer.internal.drawing3.MultiPageImage;
import com.belvovio.viewer.internal.imaging.metadata.PdfCoreOptions;
import com.belvovio.viewer.internal.imaging.metadata.PdfDocumentInfo;
import com.belvovio.viewer.internal.core.api.imaging.options.MultiPageOptions;
import com.belvovio.viewer.internal.core.api.imaging.options.PdfOptions;
import com.belvovio.viewer.options.PdfViewOptions;

import java.io.OutputStream;

/**
 * The Class CorelConverter converts Corel document to PDF.
 */
public class CorelConverter extends DocumentConverter {
	private final CdrDocument corelDocument;

	public CorelConverter(Document2 document, PdfViewOptions options) {
		super(document, options);
		this.corelDocument = castDocument(CdrDocument.class);
	}

	@Override
	protected void writePages(int[] pages, OutputStream document) {
		PdfOptions saveOptions = new PdfOptions();
		saveOptions.setDocumentInfo(new PdfDocumentInfo());
		saveOptions.setPdfCoreOptions(new PdfCoreOptions());
		saveOptions.setVectorRasterizationOptions(corelDocument.createRasterizationOptions());
		saveOptions.setMultiPageOptions(createMultiPageOptions(pages));
		((MultiPageImage) corelDocument.getInstance()).save(document, saveOptions);
	}

	private MultiPageOptions createMultiPageOptions(int[] pages) {
		int[] pageIndexes = new int[pages.length];
		for (int i = 0; i < pages.length; i++) {
			// Callers pass 1-based page numbers, while the options take 0-based indexes, so pages
			// {1, 3} become {0, 2}. Order and duplicates are kept as given.
			pageIndexes[i] = pages[i] - 1;
		}
		return new MultiPageOptions(pageIndexes);
	}
}
