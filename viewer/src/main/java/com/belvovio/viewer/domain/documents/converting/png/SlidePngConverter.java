package com.belvovio.viewer.domain.documents.converting.png;

import com.belvovio.viewer.domain.documents.Document2;
import com.belvovio.viewer.domain.documents.TextDocument;
import com.belvovio.viewer.domain.documents.mail.RenderOptions;
import com.belvovio.viewer.internal.c.a.ms.System.Drawing.Imaging.ImageFormat;
import com.belvovio.viewer.options.PngViewOptions;

import java.io.OutputStream;

/**
 * The Class SlidePngConverter transforms Slide document to PNG.
 */
public class SlidePngConverter extends PngViewConverter {

	private final TextDocument slideDocument;

	/**
	 * Initializes a new instance of the {@link SlidePngConverter} class.
	 *
	 * @param document
	 *            The document.
	 * @param options
	 *            The options.
	 */
	public SlidePngConverter(Document2 document, PngViewOptions options) {
		super(document, options);
		this.slideDocument = castDocument(TextDocument.class);
	}

	public TextDocument getSlideDocument() {
		return this.slideDocument;
	}

	@Override
	public void renderPage(int pageNumber, OutputStream outputDocument) {
		RenderOptions renderOptions = createSlideOptions(pageNumber);

		getSlideDocument().getInstance().writePng(outputDocument, renderOptions);
	}

	/**
	 * This starts from the document's own view options and then forces PNG output, replacing any
	 * format set there. The page index is 0-based, so page 1 becomes 0.
	 */
	private RenderOptions createSlideOptions(int pageNumber) {
		RenderOptions renderOptions = getSlideDocument().createViewOptions();
		renderOptions.setImageFormat(ImageFormat.getPng());
		renderOptions.setPageIndex(pageNumber - 1);
		return renderOptions;
	}

}
