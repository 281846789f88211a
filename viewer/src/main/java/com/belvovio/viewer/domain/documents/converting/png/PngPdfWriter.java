/*
 * Renders one page of a PdfDocumentHandler's active document to PNG through a PngDevice.
 * renderPage gets the device from createPdfConverter, which takes it from createPdfSettings and
 * then applies font hinting and, when set, the default font name. createPdfSettings fixes the
 * output size only when the PDF options ask for the original page size, taking it from
 * getPageSize. It always passes the resolution from getQualitySettings, which is cached in a field
 * after the first call.
 */
package com.belvovio.viewer.domain.documents.converting.png;

import com.belvovio.viewer.common.ImageHelper;
import com.belvovio.viewer.common.geometry.Dimensions;
import com.belvovio.viewer.domain.documents.Document2;
import com.belvovio.viewer.domain.documents.PdfDocumentHandler;
import com.belvovio.viewer.internal.c.a.ms.System.StringExtensions;
import com.belvovio.viewer.internal.pdf.aF;
import com.belvovio.viewer.options.ImageQuality;
import com.belvovio.viewer.options.PngViewOptions;

import java.io.OutputStream;

/**
 * PNG PDF to stream writer.
 */
public class PngPdfWriter extends PngViewConverter {
    private final PdfDocumentHandler pdfDocument;
    /**
     * Built from the ImageQuality of the first call and reused afterwards, so later calls get that
     * same resolution whatever quality they pass.
     */
    private com.belvovio.viewer.internal.c.a.pd.b.Resolution qualitySettings;

    public PngPdfWriter(Document2 pdfDocument, PngViewOptions options) {
        super(pdfDocument, options);
        this.pdfDocument = castDocument(PdfDocumentHandler.class);
    }

    public PdfDocumentHandler getPdfDocument() {
        return this.pdfDocument;
    }

    @Override
    public void renderPage(int pageNumber, OutputStream outputStream) {
        // The active document is fetched on every call, so the page comes from whichever document
        // is active at that moment.
        final aF pdfSrcDoc = getPdfDocument().getActiveDocument();

        com.belvovio.viewer.internal.c.a.pd.b.ImageDevice pdfOptions = createPdfConverter(pageNumber);

        // The page number goes to auj unchanged, with no 0-based shift.
        pdfOptions.renderPage(pdfSrcDoc.hsR().auj(pageNumber), outputStream);
    }

    private com.belvovio.viewer.internal.c.a.pd.b.ImageDevice createPdfConverter(int pageNumber) {
        final com.belvovio.viewer.internal.c.a.pd.b.PngDevice pdfSaveOptions = createPdfSettings(pageNumber);
        // Font hinting is always set from the PDF options. The default font name is set only when
        // it is non-empty.
        pdfSaveOptions.getRenderingOptions().setFontHinting(this.options.getPdfOptions().isEnableFontHinting());
        if (!StringExtensions.isNullOrEmpty(this.options.getDefaultFontName())) {
            pdfSaveOptions.getRenderingOptions().setDefaultFontName(this.options.getDefaultFontName());
        }
        return pdfSaveOptions;
    }

    private com.belvovio.viewer.internal.c.a.pd.b.PngDevice createPdfSettings(int pageNumber) {
        ImageQuality imageQuality = this.options.getPdfOptions().getImageQuality();

        com.belvovio.viewer.internal.c.a.pd.b.PngDevice pdfOptions;
        // When original page size is off, the device gets only the resolution and picks the size
        // itself.
        if (this.options.getPdfOptions().isRenderOriginalPageSize()) {
            Dimensions size = getPageSize(pageNumber);
            // Width and height come from a raw Dimensions and are cast to Integer, so a
            // non-Integer value would throw ClassCastException.
            pdfOptions = new com.belvovio.viewer.internal.c.a.pd.b.PngDevice((Integer) size.getWidth(),
                    (Integer) size.getHeight(), getQualitySettings(imageQuality));
        } else {
            pdfOptions = new com.belvovio.viewer.internal.c.a.pd.b.PngDevice(getQualitySettings(imageQuality));
        }

        return pdfOptions;
    }

    /**
     * If both width and height are set, they are used as given. If only one is set, for example
     * 800 by 0, ImageHelper.calculateProportionalSize derives the pair from it and the PDF page's
     * own size. If neither is set, the PDF page size is returned unchanged.
     */
    private Dimensions<Integer> getPageSize(int pageNumber) {
        if (this.options.getWidth() != 0 && this.options.getHeight() != 0) {
            return new Dimensions<>(this.options.getWidth(), this.options.getHeight());
        }

        Dimensions originalSize = getPdfDocument().getPageSize(pageNumber);

        if (this.options.getWidth() != 0 || this.options.getHeight() != 0)
            return ImageHelper.calculateProportionalSize(this.options.getWidth(), this.options.getHeight(),
                    (Integer) originalSize.getWidth(), (Integer) originalSize.getHeight());

        return originalSize;
    }

    public com.belvovio.viewer.internal.c.a.pd.b.Resolution getQualitySettings(ImageQuality quality) {
        if (qualitySettings == null) {
            // Horizontal and vertical resolution both take the same getImageQuality() value.
            qualitySettings = new com.belvovio.viewer.internal.c.a.pd.b.Resolution(quality.getImageQuality(), quality.getImageQuality());
        }
        return qualitySettings;
    }
}
