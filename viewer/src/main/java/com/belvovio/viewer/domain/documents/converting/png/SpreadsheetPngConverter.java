package com.belvovio.viewer.domain.documents.converting.png;

import com.belvovio.viewer.domain.documents.Document2;
import com.belvovio.viewer.domain.documents.SpreadsheetDocument;
import com.belvovio.viewer.internal.shapes.SheetImageOptions;
import com.belvovio.viewer.internal.c.a.ms.System.StringExtensions;
import com.belvovio.viewer.options.PngViewOptions;

import java.io.OutputStream;

/**
 * The Class SpreadsheetPngConverter converts Spreadsheet document to PNG.
 */
public class SpreadsheetPngConverter extends PngViewConverter {
	private final SpreadsheetDocument spreadsheetDocument;

	/**
	 * Initializes a new instance of the {@link SpreadsheetPngConverter} class.
	 *
	 * @param document The document.
	 * @param options  The options.
	 */
	public SpreadsheetPngConverter(Document2 document, PngViewOptions options) {
		super(document, options);
		this.spreadsheetDocument = castDocument(SpreadsheetDocument.class);
	}

	@Override
	public void renderPage(int pageNumber, OutputStream outputDocument) {
		// The spreadsheet options must be non-null. Plain-text mode saves the page without the
		// render settings built below.
		if (this.options.getSpreadsheetOptions().isPlainText()) {
			spreadsheetDocument.getPage(pageNumber).renderImage(outputDocument, new SheetImageOptions());
		} else {
			spreadsheetDocument.getPage(pageNumber).renderImage(outputDocument, createSpreadsheetOptions());
		}
	}

	/**
	 * The default font is set only for a non-null, non-empty name, and only then is
	 * setCheckWorkbookDefaultFont(false) applied. The overflow mode is mapped to the engine's code
	 * by SpreadsheetDocument.
	 */
	private SheetImageOptions createSpreadsheetOptions() {
		SheetImageOptions renderSettings = new SheetImageOptions();
		renderSettings.setImageType(6);
		renderSettings.setOnePagePerSheet(true);
		renderSettings.setTextCrossType(SpreadsheetDocument
				.getOverflowModeCode(this.options.getSpreadsheetOptions().getTextOverflowMode()));
		if (!StringExtensions.isNullOrEmpty(this.options.getDefaultFontName())) {
			renderSettings.setDefaultFont(this.options.getDefaultFontName());
			renderSettings.setCheckWorkbookDefaultFont(false);
		}

		return renderSettings;
	}
}
