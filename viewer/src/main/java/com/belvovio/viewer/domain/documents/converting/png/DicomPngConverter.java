package com.belvovio.viewer.domain.documents.converting.png;

import com.belvovio.viewer.domain.documents.Document2;
import com.belvovio.viewer.domain.documents.PagedDocument;
import com.belvovio.viewer.internal.core.api.imaging.options.PngOptions;
import com.belvovio.viewer.options.PngViewOptions;

import java.io.OutputStream;

/**
 * The Class DicomPngConverter transforms Dicom document to PNG.
 */
public class DicomPngConverter extends PngViewConverter {
	private final PagedDocument dicomDocument;

	/**
	 * Initializes a new instance of the {@link DicomPngConverter} class.
	 *
	 * @param document
	 *            The document.
	 * @param options
	 *            The options.
	 */
	public DicomPngConverter(Document2 document, PngViewOptions options) {
		super(document, options);
		this.dicomDocument = castDocument(PagedDocument.class);
	}

	public PagedDocument getDicomDocument() {
		return this.dicomDocument;
	}

	@Override
	public void renderPage(int pageNumber, OutputStream outputDocument) {
		// No page is selected in these options and pageNumber is not passed on, so every call
		// writes the same output for the document.
		PngOptions saveOptions = new PngOptions();

		getDicomDocument().getInstance().save(outputDocument, saveOptions);
	}

}
