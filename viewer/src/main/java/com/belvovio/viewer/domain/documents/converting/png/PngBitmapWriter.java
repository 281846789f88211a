/*
 * Renders one page of an OutlookDocumentLoader document to PNG by building export settings from
 * the loader and passing them, with the stream, to the loader's reader. The constructor casts the
 * generic document once, and each renderPage call builds fresh settings, so nothing carries over
 * between pages.
 */
package com.belvovio.viewer.domain.documents.converting.png;

import com.belvovio.viewer.domain.documents.Document2;
import com.belvovio.viewer.domain.documents.OutlookDocumentLoader;
import com.belvovio.viewer.domain.documents.mail.ImageExportSettings;
import com.belvovio.viewer.internal.c.a.ms.System.Drawing.Imaging.ImageFormat;
import com.belvovio.viewer.options.PngViewOptions;

import java.io.OutputStream;

/**
 * PNG bitmap to stream writer.
 */
public class PngBitmapWriter extends PngViewConverter {
    /**
     * The same document the base class holds, cast once to its concrete loader type.
     */
    private final OutlookDocumentLoader bitmapDocument;

    public PngBitmapWriter(Document2 bitmapDocument, PngViewOptions options) {
        super(bitmapDocument, options);
        this.bitmapDocument = castDocument(OutlookDocumentLoader.class);
    }

    public OutlookDocumentLoader getBitmapDocument() {
        return this.bitmapDocument;
    }

    @Override
    public void renderPage(int pageNumber, OutputStream outputStream) {
        ImageExportSettings outlookReaderOptions = createBitmapOptions(pageNumber);
        getBitmapDocument().getReader().writeImage(outputStream, outlookReaderOptions);
    }

    private ImageExportSettings createBitmapOptions(int pageNumber) {
        ImageExportSettings outlookReaderOptions = getBitmapDocument().createOutlookViewOptions();
        outlookReaderOptions.setImageFormat(ImageFormat.getPng());
        // pageNumber is 1-based while the settings take a 0-based index: page 1 becomes index 0,
        // page 3 becomes index 2.
        outlookReaderOptions.setPageIndex(pageNumber - 1);
        return outlookReaderOptions;
    }
}
