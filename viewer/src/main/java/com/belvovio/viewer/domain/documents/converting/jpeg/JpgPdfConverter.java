/*
 * Renders one PDF page to JPEG. renderPage chooses the handler's source document when it has one,
 * else its instance, builds a JpegDevice through createPdfSaveOptions and createPdfPageOptions,
 * and lets the device render the selected page to the stream. Size and resolution are set only
 * when original page size is requested; the size then comes from resolvePageSize and the
 * resolution from a cached 150 by 150 default.
 */
package com.belvovio.viewer.domain.documents.converting.jpeg;

import com.belvovio.viewer.common.ImageHelper;
import com.belvovio.viewer.common.geometry.Dimensions;
import com.belvovio.viewer.domain.documents.Document2;
import com.belvovio.viewer.domain.documents.PdfDocumentHandler;
import com.belvovio.viewer.internal.c.a.ms.System.StringExtensions;
import com.belvovio.viewer.internal.pdf.aF;
import com.belvovio.viewer.internal.c.a.pd.text.ImageDevice;
import com.belvovio.viewer.internal.c.a.pd.text.JpegDevice;
import com.belvovio.viewer.internal.c.a.pd.text.Resolution;
import com.belvovio.viewer.options.JpgViewOptions;

import java.io.OutputStream;

public class JpgPdfConverter extends JpgConverterBase {
    private final PdfDocumentHandler pdfDocument = castDocument(PdfDocumentHandler.class);
    private Resolution defaultResolution;

    public JpgPdfConverter(final Document2 document, final JpgViewOptions options) {
        super(document, options);
    }

    public PdfDocumentHandler getPdfDocument() {
        return pdfDocument;
    }

    @Override
    public void renderPage(final int pageNumber, final OutputStream stream) {
        final aF document = this.getPdfDocument().hasSourceDocument()
                ? this.getPdfDocument().getSourceDocument()
                : this.getPdfDocument().getInstance();
        final ImageDevice options = this.createPdfSaveOptions(pageNumber);
        // The one-based page number is passed unchanged to auj.
        options.renderPage(document.hsR().auj(pageNumber), stream);
    }

    private ImageDevice createPdfSaveOptions(final int pageNumber) {
        final JpegDevice saveOptions = this.createPdfPageOptions(pageNumber);
        // Font hinting is copied from the PDF options on every call, whichever branch built the
        // device.
        saveOptions.getRenderingOptions().setFontHinting(this.viewOptions.getPdfOptions().isEnableFontHinting());

        //set default font name if need
        if (!StringExtensions.isNullOrEmpty(this.viewOptions.getDefaultFontName())) {
            saveOptions.getRenderingOptions().setDefaultFontName(this.viewOptions.getDefaultFontName());
        }

        return saveOptions;
    }

    private JpegDevice createPdfPageOptions(final int pageNumber) {
        JpegDevice saveOptions;

        // Only this branch sets an explicit size and resolution; otherwise the options get quality
        // alone and the size is left to JpegDevice.
        if (this.viewOptions.getPdfOptions().isRenderOriginalPageSize()) {
            final Dimensions<Integer> pageSize = this.resolvePageSize(pageNumber);

            saveOptions = new JpegDevice(pageSize.getWidth(), pageSize.getHeight(),
                    this.getDefaultResolution(), this.viewOptions.getQuality());
        } else {
            saveOptions = new JpegDevice(this.viewOptions.getQuality());
        }

        return saveOptions;
    }

    private Dimensions<Integer> resolvePageSize(final int pageNumber) {
        // Three cases: both width and height set are used as given; exactly one set scales the
        // document's page size proportionally; neither set returns the document's page size
        // unchanged. For example width 800 with height 0 takes the proportional branch, with the
        // source page size as reference.
        if (this.viewOptions.getWidth() != 0 && this.viewOptions.getHeight() != 0) {
            return new Dimensions<>(this.viewOptions.getWidth(), this.viewOptions.getHeight());
        } else {
            Dimensions<Integer> sourceImageSize = this.getPdfDocument().getPageSize(pageNumber);

            if (this.viewOptions.getWidth() != 0 || this.viewOptions.getHeight() != 0) {
                sourceImageSize = ImageHelper.calculateProportionalSize(
                        this.viewOptions.getWidth(),
                        this.viewOptions.getHeight(),
                        sourceImageSize.getWidth(), sourceImageSize.getHeight());
            }

            return sourceImageSize;
        }
    }

    public Resolution getDefaultResolution() {
        // The resolution is created on first use and reused for later pages rendered by this
        // converter.
        if (this.defaultResolution == null) {
            this.defaultResolution = new Resolution(150, 150);
        }

        return this.defaultResolution;
    }
}
