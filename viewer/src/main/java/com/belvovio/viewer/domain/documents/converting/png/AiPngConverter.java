package com.belvovio.viewer.domain.documents.converting.png;

import com.belvovio.viewer.domain.documents.Document2;
import com.belvovio.viewer.domain.documents.ImageDocument;
import com.belvovio.viewer.internal.c.a.ps.imageoptions.PngOptions;
import com.belvovio.viewer.options.PngViewOptions;

import java.io.OutputStream;

/**
 * The Class AiPngConverter transforms AI document to PNG.
 */
public class AiPngConverter extends PngViewConverter {
	private ImageDocument imageDocument;

	/**
	 * Initializes a new instance of the {@link AiPngConverter} class.
	 *
	 * @param document
	 *            The document.
	 * @param options
	 *            The options.
	 */
	public AiPngConverter(Document2 document, PngViewOptions options) {
		super(document, options);
		this.imageDocument = castDocument(ImageDocument.class);
	}

	@Override
	protected void renderPage(int pageNumber, OutputStream outputFileStream) {
		// Every call saves the whole image document with new default options, so pageNumber does
		// not change the output.
		PngOptions option = new PngOptions();
		this.imageDocument.save(outputFileStream, option);
	}

}
