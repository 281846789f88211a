package com.belvovio.viewer.domain.documents.converting.png;

import com.belvovio.viewer.domain.documents.Document2;
import com.belvovio.viewer.domain.documents.DocumentViewer;
import com.belvovio.viewer.internal.core.api.imaging.options.PngOptions;
import com.belvovio.viewer.options.PngViewOptions;

import java.io.OutputStream;

/**
 * The Class DrawingPngConverter transforms Drawing document to PNG.
 */
public class DrawingPngConverter extends PngViewConverter {
	private final DocumentViewer drawingDocument;

	/**
	 * Initializes a new instance of the {@link DrawingPngConverter} class.
	 *
	 * @param document
	 *            The document.
	 * @param options
	 *            The options.
	 */
	public DrawingPngConverter(Document2 document, PngViewOptions options) {
		super(document, options);
		this.drawingDocument = castDocument(DocumentViewer.class);
	}

	public DocumentViewer getDrawingDocument() {
		return this.drawingDocument;
	}

	@Override
	public void renderPage(int pageNumber, OutputStream outputDocument) {
		// No page is selected in these options and pageNumber is not passed on, so every call
		// writes the same output whatever page is asked for.
		PngOptions saveOptions = new PngOptions();

		getDrawingDocument().getInstance().save(outputDocument, saveOptions);
	}

}
