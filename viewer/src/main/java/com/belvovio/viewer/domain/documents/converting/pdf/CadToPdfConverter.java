/*
 * Renders a CAD drawing to PDF. writePages builds CadPdfOptions through createCadOptions. That
 * method starts from the document's own render options and configures each requested page on them.
 * It then applies the layout and PC3 settings from the CAD view options, and the drawing instance
 * saves to the stream.
 */
package com.belvovio.viewer.domain.documents.converting.pdf;

import com.belvovio.viewer.domain.documents.CadDocument;
import com.belvovio.viewer.domain.documents.Document2;
import com.belvovio.viewer.exception.BelvoVioViewerException;
import com.belvovio.viewer.internal.c.a.cd.saveoptions.CadPdfOptions;
import com.belvovio.viewer.internal.codepages.CadDrawing;
import com.belvovio.viewer.internal.c.a.ms.System.StringExtensions;
import com.belvovio.viewer.logging.ViewerLogger;
import com.belvovio.viewer.options.PdfViewOptions;

import java.io.OutputStream;

public class CadToPdfConverter extends DocumentConverter {
    private final CadDocument cad;

    public CadToPdfConverter(Document2 document, PdfViewOptions options) {
        super(document, options);
        this.cad = castDocument(CadDocument.class);
    }

    public CadDocument getCad() {
        return cad;
    }

    @Override
    public void writePages(int[] pages, OutputStream stream) {
        // The options are built before the try block, so a failure while building them is not
        // caught or logged here.
        final CadPdfOptions saveOptions = createCadOptions(pages);
        try {
            ((CadDrawing) this.getCad().getInstance()).save(stream, saveOptions);
        } catch (RuntimeException e) {
            // Only runtime exceptions are caught. Each is logged with its message and replaced by
            // a BelvoVioViewerException that has a fixed text and not the original cause.
            ViewerLogger.error(e, "ea96102531f5 - {}", e.getMessage());
            throw new BelvoVioViewerException("Failed to render CAD document into PDF.");
        }
    }

    private CadPdfOptions createCadOptions(int[] pages) {
        CadPdfOptions pdfOptions = new CadPdfOptions();
        pdfOptions.setRenderOptions(this.getCad().createRenderOptions());
        // Every page number configures the same render options object in turn.
        for (int pageNumber : pages) {
            this.getCad().configurePage(pdfOptions.getRenderOptions(), pageNumber);
        }
        // Layout rendering counts only when layouts are requested and no layout name is given.
        // hasCadOptions is tested first, so getCadOptions is not reached without CAD options.
        boolean isRenderLayoutEnabled = options.hasCadOptions() && options.getCadOptions().isRenderLayouts() &&
                StringExtensions.isNullOrEmpty(options.getCadOptions().getLayoutName());
        boolean isFixedPaperSize = options.hasCadOptions() && !options.getCadOptions().getTiles().isEmpty();

        // For layout rendering or for more than one page, the nested layouts setting is reset to
        // null. A fixed paper size skips this reset.
        if (isRenderLayoutEnabled || pages.length > 1) {
            if (!isFixedPaperSize)
                pdfOptions.getRenderOptions().setLayouts(null);
        }
        if (options.hasCadOptions())
            pdfOptions.setPc3File(options.getCadOptions().getPc3File());
        return pdfOptions;
    }
}
