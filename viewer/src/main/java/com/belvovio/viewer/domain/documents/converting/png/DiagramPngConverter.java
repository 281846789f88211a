package com.belvovio.viewer.domain.documents.converting.png;

import com.belvovio.viewer.domain.documents.Document2;
import com.belvovio.viewer.domain.documents.VisioDocument;
import com.belvovio.viewer.exception.BelvoVioException;
import com.belvovio.viewer.exception.BelvoVioViewerException;
import com.belvovio.viewer.internal.visio.am;
import com.belvovio.viewer.internal.visio.PageSize;
import com.belvovio.viewer.logging.ViewerLogger;
import com.belvovio.viewer.options.PngViewOptions;

import java.io.OutputStream;

/**
 * The Class DiagramPngConverter converts Diagram document to PNG.
 */
public class DiagramPngConverter extends PngViewConverter {

	private final VisioDocument diagramDocument;
	
	/**
	 * Initializes a new instance of the {@link DiagramPngConverter} class.
	 *
	 * @param document The document.
	 * @param options  The options.
	 */
	public DiagramPngConverter(Document2 document, PngViewOptions options) {
		super(document, options);
		this.diagramDocument = castDocument(VisioDocument.class);
	}

	public VisioDocument getDiagramDocument() {
		return this.diagramDocument;
	}

	@Override
	public void renderPage(int pageNumber, OutputStream outputDocument) {
		am imageOptions = createRenderOptions(pageNumber);
		try {
			getDiagramDocument().getConverter().renderPage(pageNumber, imageOptions, outputDocument);
		} catch (BelvoVioViewerException e) {
			throw e;
		} catch (Exception e) {
			ViewerLogger.error(e, "c4d416e795c4 - {}", e.getMessage());
			throw new BelvoVioException(e);
		}
	}

	private am createRenderOptions(int pageNumber) {
		// Any failure while building the options is wrapped in BelvoVioException, including a
		// BelvoVioViewerException.
		try {
			am imageOptions = new am(4);
			imageOptions.setPageSaveMode(1);
			int maxWidth = this.options.getMaxWidth();
			int maxHeight = this.options.getMaxHeight();
			int width = this.options.getWidth();
			int height = this.options.getHeight();
			// Zero means width or height is unset. With maxWidth 800: width 0 gives 800, width
			// 1200 gives 800, and width 500 gives 500. With maxWidth 0 the width is used as is. A
			// page size is set only when both sides are non-zero.
			int pageWidth = width == 0 ? maxWidth : (maxWidth == 0 ? width : Math.min(maxWidth, width));
			int pageHeight = height == 0 ? maxHeight : (maxHeight == 0 ? height : Math.min(maxHeight, height));
			if (pageWidth != 0 && pageHeight != 0) {
				imageOptions.setPageSize(new PageSize(pageWidth, pageHeight));
			}
			imageOptions.setEnlargePage(false);
			imageOptions.setDefaultFont(this.options.getDefaultFontName());
			// the page index is set only when not rendering figures only
			if (!getDiagramDocument().getConverter().isRenderFiguresOnly()) {
				imageOptions.setPageIndex(getDiagramDocument().mapPageNumber(pageNumber));
			}

			return imageOptions;
		} catch (Exception e) {
			ViewerLogger.error(e, "0de58c055708 - {}", e.getMessage());
			throw new BelvoVioException(e);
		}
	}
}
