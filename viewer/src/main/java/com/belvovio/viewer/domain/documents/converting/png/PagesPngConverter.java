package com.belvovio.viewer.domain.documents.converting.png;

import com.belvovio.viewer.domain.documents.AnimatedPngDocument;
import com.belvovio.viewer.domain.documents.Document2;
import com.belvovio.viewer.internal.core.engine.imaging.fileformats.apng.AnimatedPngImage;
import com.belvovio.viewer.internal.core.api.imaging.options.PngOptions;
import com.belvovio.viewer.options.PngViewOptions;

import java.io.OutputStream;

/**
 * The Class PagesPngConverter converts animated PNG to paged PNG.
 */
public class PagesPngConverter extends PngViewConverter {
	private AnimatedPngDocument animatedDocument;

	/**
	 * Initializes a new instance of the {@link PagesPngConverter} class.
	 *
	 * @param document
	 *            The document.
	 * @param options
	 *            The options.
	 */
	public PagesPngConverter(Document2 document, PngViewOptions options) {
		super(document, options);
		this.animatedDocument = castDocument(AnimatedPngDocument.class);

	}

	/**
	 * Page numbers are 1-based, so page 1 reads frame index 0. A number below 1 or above the frame
	 * count throws ArrayIndexOutOfBoundsException.
	 */
	@Override
	protected void renderPage(int pageNumber, OutputStream outputFileStream) {
		PngOptions pngOptions = new PngOptions();
		// PNG color type 6: truecolor with alpha
		pngOptions.setColorType(6);
		((AnimatedPngImage) animatedDocument.getInstance()).getPages()[pageNumber - 1].save(outputFileStream, pngOptions);
	}

}
