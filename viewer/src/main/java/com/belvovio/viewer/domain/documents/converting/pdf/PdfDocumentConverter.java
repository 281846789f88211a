/*
 * Writes pages of a PdfDocumentHandler's active document. If hasSequentialPages accepts the
 * requested pages, the source aF is written straight to the stream. Otherwise each requested page
 * is taken from the source and passed, in order, to a new empty document, which is written
 * instead. On both paths the source goes through prepare first and the same kind of save options
 * is used.
 */
package com.belvovio.viewer.domain.documents.converting.pdf;

import com.belvovio.viewer.domain.documents.Document2;
import com.belvovio.viewer.domain.documents.PdfDocumentHandler;
import com.belvovio.viewer.internal.c.a.ms.System.StringExtensions;
import com.belvovio.viewer.internal.pdf.aF;
import com.belvovio.viewer.internal.pdf.PdfSaveOptions;
import com.belvovio.viewer.options.PdfViewOptions;

import java.io.OutputStream;

public class PdfDocumentConverter extends DocumentConverter {

    private final PdfDocumentHandler pdfDocumentHandler;

    public PdfDocumentConverter(Document2 document, PdfViewOptions options) {
        super(document, options);
        this.pdfDocumentHandler = castDocument(PdfDocumentHandler.class);
    }

    public PdfDocumentHandler getPdfDocument() {
        return pdfDocumentHandler;
    }

    @Override
    public void writePages(int[] pages, OutputStream stream) {
        if (pdfDocumentHandler.hasSequentialPages(pages)) {
            getSourcePdf().a(stream, getSaveOptions());
        } else {
            // The source is not in the try-with-resources, so only target is closed here.
            aF source = getSourcePdf();
            try (aF target = PdfDocumentHandler.createEmptyDocument()) {
                for (int page : pages) {
                    // auj gets the caller's page number unchanged, and t runs once per entry, so a
                    // repeated page is passed again.
                    target.hsR().t(source.hsR().auj(page));
                }
                target.a(stream, getSaveOptions());
            }
        }
    }

    private aF getSourcePdf() {
        aF pdf = getPdfDocument().getActiveDocument();
        prepare(pdf);
        return pdf;
    }

    private PdfSaveOptions getSaveOptions() {
        PdfSaveOptions saveOptions = new PdfSaveOptions();
        // The font is set only if the name is non-empty and isValidDocument accepts it. Any other
        // value leaves the default.
        if (!StringExtensions.isNullOrEmpty(options.getDefaultFontName())
                && PdfDocumentHandler.isValidDocument(options.getDefaultFontName())) {
            saveOptions.setDefaultFontName(options.getDefaultFontName());
        }

        return saveOptions;
    }

    private void prepare(aF pdf) {
        // htd runs only when isEncrypted reports true. Other documents pass through unchanged.
        if (pdf.isEncrypted()) {
            pdf.htd();
        }
    }
}
