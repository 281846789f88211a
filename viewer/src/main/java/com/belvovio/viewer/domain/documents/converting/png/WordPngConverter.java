package com.belvovio.viewer.domain.documents.converting.png;

import com.belvovio.viewer.domain.documents.Document2;
import com.belvovio.viewer.domain.documents.WordsDocumentViewer;
import com.belvovio.viewer.domain.documents.converting.tohtml.utils.DocumentSavingArgs;
import com.belvovio.viewer.domain.documents.converting.tohtml.utils.IDocumentSavingCallback;
import com.belvovio.viewer.exception.BelvoVioException;
import com.belvovio.viewer.internal.layout7.WordsImageSaveOptions;
import com.belvovio.viewer.internal.layout7.PageSet;
import com.belvovio.viewer.logging.ViewerLogger;
import com.belvovio.viewer.options.PngViewOptions;

import java.io.OutputStream;

/**
 * The Class WordPngConverter transforms Word document to PNG.
 */
public class WordPngConverter extends PngViewConverter {
	private final WordsDocumentViewer wordDocument;

	/**
	 * Initializes a new instance of the {@link WordPngConverter} class.
	 *
	 * @param document
	 *            The document.
	 * @param options
	 *            The options.
	 */
	public WordPngConverter(Document2 document, PngViewOptions options) {
		super(document, options);
		this.wordDocument = castDocument(WordsDocumentViewer.class);
	}

	public WordsDocumentViewer getWordDocument() {
		return this.wordDocument;
	}

	@Override
	public void renderPage(int pageNumber, OutputStream outputDocument) {
		WordsImageSaveOptions saveOptions = createPage(pageNumber);
		try {
			getWordDocument().getInstance().save(outputDocument, saveOptions);
		} catch (Exception ex) {
			// Both checked and runtime exceptions are logged with their message. They reach
			// callers only as BelvoVioException.
			ViewerLogger.error(ex, "5763fb2427fc - {}", ex.getMessage());
			throw new BelvoVioException(ex);
		}
	}

	/**
	 * A new options object is built per call, so nothing carries over between pages. The page
	 * index is 0-based, so page 3 becomes 2.
	 */
	private WordsImageSaveOptions createPage(int pageNumber) {
		WordsImageSaveOptions saveOptions = new WordsImageSaveOptions(101);
		saveOptions.setPageSet(new PageSet(pageNumber - 1));
		IDocumentSavingCallback documentSavingCallback = this.options.getDocumentSavingCallback();
		// The callback is optional. Without one, no save events are forwarded.
		if (documentSavingCallback != null) {
			saveOptions.setPageSavingCallback(args -> documentSavingCallback.notify(new DocumentSavingArgs(args.getEstimatedProgress())));
		}

		return saveOptions;
	}

}
