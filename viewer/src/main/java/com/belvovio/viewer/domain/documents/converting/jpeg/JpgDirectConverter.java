/*
 * Renders one page of an Outlook-loaded document to JPEG: createJpegOptions takes settings from
 * the document's createOutlookViewOptions, replaces format, quality and page index, and renderPage
 * passes them with the stream to the document reader's writeJpegImage.
 */
package com.belvovio.viewer.domain.documents.converting.jpeg;

import com.belvovio.viewer.domain.documents.Document2;
import com.belvovio.viewer.domain.documents.OutlookDocumentLoader;
import com.belvovio.viewer.domain.documents.mail.ImageExportSettings;
import com.belvovio.viewer.internal.c.a.ms.System.Drawing.Imaging.ImageFormat;
import com.belvovio.viewer.options.JpgViewOptions;

import java.io.OutputStream;

public class JpgDirectConverter extends JpgConverterBase {
    private final OutlookDocumentLoader directDocument = castDocument(OutlookDocumentLoader.class);

    public JpgDirectConverter(final Document2 document, final JpgViewOptions options) {
        super(document, options);
    }

    public OutlookDocumentLoader getDirectDocument() {
        return directDocument;
    }

    @Override
    public void renderPage(final int pageNumber, final OutputStream stream) {
        final ImageExportSettings imageExportSettings = createJpegOptions(pageNumber);
        this.getDirectDocument().getReader().writeJpegImage(stream, imageExportSettings);
    }

    private ImageExportSettings createJpegOptions(final int pageNumber) {
        // The document supplies the starting settings; only the three values set below are
        // replaced.
        final ImageExportSettings imageExportSettings = this.getDirectDocument().createOutlookViewOptions();
        imageExportSettings.setImageFormat(ImageFormat.getJpeg());
        imageExportSettings.setQuality(this.viewOptions.getQuality());
        // Page numbers arrive one-based and the index is zero-based, so page 1 maps to index 0.
        imageExportSettings.setPageIndex(pageNumber - 1);
        return imageExportSettings;
    }
}
