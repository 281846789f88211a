/*
 * Converts a OneNoteDocumentLoader's document by saving it with OneNotePdfSaveOptions. A
 * contiguous request is saved in one call, directly into the stream. Otherwise each page is saved
 * on its own into memory, reopened with PdfDocumentHandler.openDocument, and appended to an output
 * aF, which is then saved to the stream. createSettings builds the settings on both paths and adds
 * a default font when FontNameResolver finds one.
 */
package com.belvovio.viewer.domain.documents.converting.pdf;

import com.belvovio.viewer.domain.documents.Document2;
import com.belvovio.viewer.domain.documents.OneNoteDocumentLoader;
import com.belvovio.viewer.domain.documents.PdfDocumentHandler;
import com.belvovio.viewer.exception.BelvoVioException;
import com.belvovio.viewer.internal.c.a.ms.System.StringExtensions;
import com.belvovio.viewer.internal.layout4.U;
import com.belvovio.viewer.internal.layout4.OneNotePdfSaveOptions;
import com.belvovio.viewer.internal.fonts3.DocumentFontsSubsystem;
import com.belvovio.viewer.internal.pdf.aF;
import com.belvovio.viewer.logging.ViewerLogger;
import com.belvovio.viewer.options.PdfViewOptions;
import com.belvovio.viewer.utils.MemoryOutputStream;
import com.belvovio.viewer.utils.PageRange;
import com.belvovio.viewer.utils.io.FontNameResolver;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class PdfPagesConverter extends DocumentConverter {

    private final OneNoteDocumentLoader oneNoteDocumentLoader;

    public PdfPagesConverter(Document2 document, PdfViewOptions options) {
        super(document, options);
        this.oneNoteDocumentLoader = castDocument(OneNoteDocumentLoader.class);
    }

    public OneNoteDocumentLoader getPdfDocument() {
        return oneNoteDocumentLoader;
    }

    @Override
    public void writePages(int[] pages, OutputStream stream) {
        // When PageRange.isContiguous accepts the array, one save using the range's start index
        // and count replaces the per-page saves.
        if (PageRange.isContiguous(pages)) {
            writeRange(new PageRange(pages), stream);
        } else {
            writeEachPage(pages, stream);
        }
    }

    private void writeEachPage(int[] pages, OutputStream stream) {
        // outputDoc is disposed in the outer finally, whether saving succeeds or throws.
        aF outputDoc = PdfDocumentHandler.createEmptyDocument();
        try {
            for (int page : pages) {
                // Here page numbers are 1-based: page 4 becomes pageIndex 3 with pageCount 1, so
                // each save asks for only that page.
                OneNotePdfSaveOptions settings = createSettings(page - 1/*use zero index*/, 1);
                // tempDoc starts as null, so the finally disposes it only if openDocument
                // returned. If save or openDocument throws, there is nothing to dispose.
                aF tempDoc = null;
                try {
                    try (MemoryOutputStream cache = new MemoryOutputStream()) {
                        getPdfDocument().getInstance().save(cache, settings);
                        try (InputStream inputStream2 = cache.toInputStream()) {
                            tempDoc = PdfDocumentHandler.openDocument(inputStream2);
                        }
                        // F runs before the finally disposes tempDoc, so tempDoc is still open
                        // when its hsR() is handed over.
                        outputDoc.hsR().F(tempDoc.hsR());
                    }
                } finally {
                    if (tempDoc != null) tempDoc.dispose();
                }
            }
            outputDoc.save(stream);
        } catch (IOException e) {
            ViewerLogger.error(e, "f05b21736d27 - {}", e.getMessage());
            throw new BelvoVioException(e);
        } finally {
            outputDoc.dispose();
        }
    }

    private void writeRange(PageRange range, OutputStream stream) {
        // getStartIndex is passed as is, without the -1 that writeEachPage applies to caller page
        // numbers.
        OneNotePdfSaveOptions settings = createSettings(range.getStartIndex(), range.getCount());
        try {
            getPdfDocument().getInstance().save(stream, settings);
        } catch (IOException e) {
            ViewerLogger.error(e, "2a65546a17f5 - {}", e.getMessage());
            throw new BelvoVioException(e);
        }
    }

    private OneNotePdfSaveOptions createSettings(int pageIndex, int pageCount) {
        OneNotePdfSaveOptions settings = new OneNotePdfSaveOptions();
        // Compression 6 and the U(150.0F) set below are fixed for every save, whatever the view
        // options say.
        settings.setImageCompression(6);
        settings.setPageIndex(pageIndex);
        settings.setPageCount(pageCount);

        String fontName = options.getDefaultFontName();
        if (!StringExtensions.isNullOrEmpty(fontName)) {
            // Check if font exists
            String foundFont = FontNameResolver.resolve(fontName);
            // A name that FontNameResolver cannot resolve only produces a warning, and the save
            // continues without setFonts.
            if (!StringExtensions.isNullOrEmpty(foundFont)) {
                settings.setFonts(new DocumentFontsSubsystem(foundFont));
            } else {
                ViewerLogger.warning("4401fa34365f - Default font with name {} was not found", fontName);
            }
        }

        settings.a(new U(150.0F));
        return settings;
    }
}
