/*
 * Builds the output from a TiffDocument's frames. Each requested page selects a frame, which is
 * saved as JPEG into memory and then added as an image to the PdfPage from hsR().hCd() on the aF
 * created by PdfDocumentHandler.newDocument. After the loop, that aF is written to the caller's
 * stream with optional font settings.
 */
package com.belvovio.viewer.domain.documents.converting.pdf;

import com.belvovio.viewer.domain.documents.Document2;
import com.belvovio.viewer.domain.documents.PdfDocumentHandler;
import com.belvovio.viewer.domain.documents.TiffDocument;
import com.belvovio.viewer.internal.tiff.image.TiffFrame;
import com.belvovio.viewer.internal.tiff.image.TiffImage;
import com.belvovio.viewer.internal.c.a.ms.System.StringExtensions;
import com.belvovio.viewer.internal.pdf.aF;
import com.belvovio.viewer.internal.pdf.PdfSaveOptions;
import com.belvovio.viewer.internal.pdf.PdfPage;
import com.belvovio.viewer.options.PdfViewOptions;
import com.belvovio.viewer.utils.MemoryOutputStream;

import java.io.OutputStream;

public class ImagePdfConverter extends DocumentConverter {

    private final TiffDocument tiffDocument;

    public ImagePdfConverter(Document2 document, PdfViewOptions options) {
        super(document, options);
        this.tiffDocument = castDocument(TiffDocument.class);
    }

    public TiffDocument getImagesDocument() {
        return tiffDocument;
    }

    @Override
    public void writePages(int[] pages, OutputStream stream) {
        // Try-with-resources closes pdf after it is written, and also when a frame fails partway
        // through.
        try (aF pdf = PdfDocumentHandler.newDocument()) {
            for (int page : pages) {
                // Page numbers are 1-based: page 1 reads frame index 0. A page of 0, or one above
                // the frame count, throws ArrayIndexOutOfBoundsException. Pages are handled in the
                // given order, and duplicates are handled again.
                TiffFrame frame = ((TiffImage) getImagesDocument().getInstance()).getFrames()[page - 1];

                // Each frame gets its own buffer, which the finally below releases once
                // addImageToPage returns or throws.
                MemoryOutputStream frameStream = new MemoryOutputStream();
                writeFrame(frame, frameStream);

                PdfPage pdfPage = pdf.hsR().hCd();
                try {
                    // The image is placed using the frame's own width and height, so its source
                    // pixel size is passed on unchanged.
                    PdfDocumentHandler.addImageToPage(pdfPage, frameStream.toInputStream(), frame.getWidth(), frame.getHeight());
                }
                finally {
                    frameStream.release();
                }
            }

            PdfSaveOptions saveOptions = new PdfSaveOptions();
            // The font is set only when a non-empty name is configured. Otherwise PdfSaveOptions
            // keeps its default.
            if (!StringExtensions.isNullOrEmpty(options.getDefaultFontName())) {
                saveOptions.setDefaultFontName(options.getDefaultFontName());
            }

            pdf.a(stream, saveOptions);
        }
    }

    private void writeFrame(TiffFrame frame, OutputStream stream) {
        frame.save(stream, new com.belvovio.viewer.internal.c.a.i.l.JpegOptions());
    }
}
