/*
 * Builds a PDF from the document's page images. The image for each requested page is encoded as
 * JPEG into its own in-memory stream and placed on a new PDF page sized to that image. The
 * assembled PDF document is then saved to the output, with a default font when one is given. The
 * byte streams are collected in a list so they can be closed after the PDF document has been
 * written.
 */
package com.belvovio.viewer.domain.documents.converting.pdf;

import com.belvovio.viewer.domain.documents.AnimatedPngDocument;
import com.belvovio.viewer.domain.documents.Document2;
import com.belvovio.viewer.domain.documents.PdfDocumentHandler;
import com.belvovio.viewer.internal.drawing3.Image;
import com.belvovio.viewer.internal.c.a.ms.System.StringExtensions;
import com.belvovio.viewer.internal.pdf.aF;
import com.belvovio.viewer.internal.pdf.PdfSaveOptions;
import com.belvovio.viewer.options.PdfViewOptions;
import com.belvovio.viewer.utils.ReusableByteStream;

import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class ImagePagesToPdfConverter extends DocumentConverter {
    private AnimatedPngDocument document6;

    public ImagePagesToPdfConverter(Document2 document, PdfViewOptions options) {
        super(document, options);
        this.document6 = castDocument(AnimatedPngDocument.class);
    }

    @Override
    protected void writePages(int[] pages, OutputStream stream) {
        List<ReusableByteStream> byteStreams = new ArrayList<>();
        try (aF pdfDocument = PdfDocumentHandler.newDocument()) {

            for (int pageNumber : pages) {
                // Page numbers are one-based: page 1 reads getPages()[0], so a number of 0 or
                // above the image count falls outside the array.
                Image image = ((com.belvovio.viewer.internal.c.a.i.h.a.b) document6.getInstance()).getPages()[pageNumber - 1];

                ReusableByteStream memStream = new ReusableByteStream();
                byteStreams.add(memStream);
                savePage(image, memStream);

                PdfDocumentHandler.addImageToPage(pdfDocument.hsR().hCd(), memStream.openAutoReleasingStream(),
                        image.getWidth(), image.getHeight());
            }

            PdfSaveOptions fontOptions = new PdfSaveOptions();
            if (!StringExtensions.isNullOrEmpty(options.getDefaultFontName())) {
                fontOptions.setDefaultFontName(options.getDefaultFontName());
            }

            pdfDocument.a(stream, fontOptions);
        }

        // Runs after the try block, so the page streams stay open until the PDF document has been
        // saved and closed.
        for (ReusableByteStream memStream : byteStreams) {
            memStream.close();
        }
    }

    private void savePage(Image image, ReusableByteStream memStream) {
        image.save(memStream, new com.belvovio.viewer.internal.c.a.i.l.JpegOptions());
    }
}
