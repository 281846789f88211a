package com.belvovio.viewer.domain.documents.converting.pdf;

import com.belvovio.viewer.domain.documents.Document2;
import com.belvovio.viewer.domain.documents.VisioDocument;
import com.belvovio.viewer.exception.BelvoVioException;
import com.belvovio.viewer.internal.visio.bm;
import com.belvovio.viewer.logging.ViewerLogger;
import com.belvovio.viewer.options.PdfViewOptions;

import java.io.OutputStream;

/**
 * Converts one or several pages to PDF.
 */
public class DrawingToPdfConverter extends DocumentConverter {
    private final VisioDocument drawing;

    public DrawingToPdfConverter(Document2 document, PdfViewOptions options) {
        super(document, options);
        // Cast once at construction and reused on every write.
        drawing = castDocument(VisioDocument.class);
    }

    public VisioDocument getDrawing() {
        return this.drawing;
    }

    @Override
    public void writePages(int[] pages, OutputStream stream) {
        bm pdfSaveOptions = createDrawingOptions();

        // Pages are passed unchanged to the drawing's converter together with the output stream.
        getDrawing().getConverter().renderPages(pages, pdfSaveOptions, stream);
    }

    private bm createDrawingOptions() {
        bm pdfSaveOptions;
        // Any failure while creating the options is logged and rethrown as BelvoVioException, not
        // BelvoVioViewerException.
        try {
            pdfSaveOptions = new bm();
        } catch (Exception e) {
            ViewerLogger.error(e, "f12246cffe99 - {}", e.getMessage());
            throw new BelvoVioException(e);
        }

        //Set default font which was passed by user
        pdfSaveOptions.setDefaultFont(options.getDefaultFontName());

        return pdfSaveOptions;
    }
}
