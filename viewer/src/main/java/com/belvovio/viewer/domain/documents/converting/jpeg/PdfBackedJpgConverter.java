package com.belvovio.viewer.domain.documents.converting.jpeg;

import com.belvovio.viewer.domain.documents.AbstractDocument;
import com.belvovio.viewer.domain.documents.Document2;
import com.belvovio.viewer.domain.documents.PdfDocumentHandler;
import com.belvovio.viewer.domain.documents.converters.PdfViewConverter;
import com.belvovio.viewer.logging.ILogger;
import com.belvovio.viewer.logging.NullLogger;
import com.belvovio.viewer.options.JpgViewOptions;
import com.belvovio.viewer.options.LoadOptions;

import java.io.OutputStream;

/**
 * Renders a page of any format to JPG by laying the page out as PDF first (through the format's
 * PDF converter) and drawing that PDF page as a JPG image.
 */
public class PdfBackedJpgConverter extends JpgConverterBase {
    private final Document2 source = castDocument(Document2.class);

    public PdfBackedJpgConverter(final Document2 document, final JpgViewOptions options) {
        super(document, options);
    }

    @Override
    protected void renderPage(final int pageNumber, final OutputStream stream) {
        final ILogger logger = this.source instanceof AbstractDocument
                ? ((AbstractDocument<?>) this.source).getLogger()
                : NullLogger.INSTANCE;
        try (PdfDocumentHandler pdf = new PdfViewConverter(LoadOptions::new)
                .convert(this.source, this.viewOptions, new int[]{pageNumber}, logger)) {
            // The PDF holds the requested page alone, unless the format's converter always writes
            // every page.
            final int pdfPage = pdf.getPageCount() >= pageNumber && pdf.getPageCount() > 1 ? pageNumber : 1;
            new JpgPdfConverter(pdf, this.viewOptions).renderPage(pdfPage, stream);
        }
    }
}
