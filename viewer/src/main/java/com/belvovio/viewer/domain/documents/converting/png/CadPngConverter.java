/*
 * Renders one page of a CAD drawing as PNG. renderPage first builds save options: the document
 * creates render options and configures them for the page, and a PC3 file is added when CAD
 * options exist. In COORDINATES mode the page's tile is then applied before the drawing is saved
 * to the stream. Image export failures are logged and turned into a BelvoVioViewerException whose
 * message depends on the text of the failure.
 */
package com.belvovio.viewer.domain.documents.converting.png;

import com.belvovio.viewer.domain.documents.CadDocument;
import com.belvovio.viewer.domain.documents.Document2;
import com.belvovio.viewer.domain.documents.mail.ModelExportMode;
import com.belvovio.viewer.exception.BelvoVioViewerException;
import com.belvovio.viewer.internal.c.a.cd.b.ImageExportException;
import com.belvovio.viewer.internal.c.a.cd.saveoptions.CadPngOptions;
import com.belvovio.viewer.internal.codepages.CadDrawing;
import com.belvovio.viewer.internal.c.a.ms.System.StringExtensions;
import com.belvovio.viewer.logging.ViewerLogger;
import com.belvovio.viewer.options.PngViewOptions;

import java.io.OutputStream;

/**
 * The Class CadPngConverter converts CAD document to PNG.
 */
public class CadPngConverter extends PngViewConverter {
	private final CadDocument cadDocument;

	/**
	 * Initializes a new instance of the {@link CadPngConverter} class.
	 *
	 * @param document
	 *            The document.
	 * @param options
	 *            The options.
	 */
	public CadPngConverter(Document2 document, PngViewOptions options) {
		super(document, options);
		this.cadDocument = castDocument(CadDocument.class);
	}

	public CadDocument getCadDocument() {
		return this.cadDocument;
	}

	@Override
	public void renderPage(int pageNumber, OutputStream outputDocument) {
		CadPngOptions saveOptions = createCadSaveOptions(pageNumber);

		try {
			// Only in COORDINATES mode is the tile for this page applied, and it has to happen
			// before save reads the drawing.
			if (getCadDocument().getRenderMode() == ModelExportMode.COORDINATES) {
				getCadDocument().applyTile(pageNumber);
			}

			((CadDrawing) getCadDocument().getInstance()).save(outputDocument, saveOptions);
		} catch (ImageExportException e) {
			ViewerLogger.error("d6eb2182fec2 - {}", e.getMessage());
			ViewerLogger.debug(e, "Stacktrace:");
			// The inner cause is checked first. A message about dimensions being too large, or
			// about a width or height at or below zero, points to the sizing settings and gets its
			// own message.
			if (e.getInnerException() != null) {
				String message = e.getInnerException().getMessage();
				if (message != null && (message.contains("Dimensions") && message.contains("are too large")
						|| message.contains("Argument width[") && message.contains("] or height[")
						&& message.contains("] cannot be less or equal to zero"))) {
					throw new BelvoVioViewerException(StringExtensions.concat(new String[]{"CAD document rendering failed.",
							"Please check that CadOptions sizing options do not have too low or too high values."}));
				}
			}
			// Otherwise the outer message chooses the text, and a null or unmatched message falls
			// through to the generic failure.
			if (e.getMessage() != null && e.getMessage().contains("Value of 'matrix' is invalid")) {
				throw new BelvoVioViewerException("CAD document rendering failed: VIEWERJAVA-2725");
			}
			if (e.getMessage() != null && e.getMessage().contains("Image export failed. GC overhead limit exceeded")) {
				throw new BelvoVioViewerException("There was an issue with detecting page size. Please contact support.");
			}

			// Exceptions other than ImageExportException are not caught here and pass up
			// unchanged.
			throw new BelvoVioViewerException("CAD document rendering failed");
		}
	}

	/**
	 * Render options are set before the page is configured on the object returned by
	 * getRenderOptions. The PC3 file is applied only when CAD options are present.
	 */
	private CadPngOptions createCadSaveOptions(int pageNumber) {
		CadPngOptions saveOptions = new CadPngOptions();
		saveOptions.setRenderOptions(getCadDocument().createRenderOptions());
		getCadDocument().configurePage(saveOptions.getRenderOptions(), pageNumber);
		if (this.options.hasCadOptions()) {
			saveOptions.setPc3File(this.options.getCadOptions().getPc3File());
		}

		return saveOptions;
	}
}
