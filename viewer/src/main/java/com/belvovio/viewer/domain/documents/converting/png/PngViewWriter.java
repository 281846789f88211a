package com.belvovio.viewer.domain.documents.converting.png;

import com.belvovio.viewer.domain.documents.Document2;
import com.belvovio.viewer.domain.documents.MailDocument;
import com.belvovio.viewer.domain.documents.mail.RenderOptions2;
import com.belvovio.viewer.internal.c.a.ms.System.Drawing.Imaging.ImageFormat;
import com.belvovio.viewer.options.PngViewOptions;

import java.io.OutputStream;

/**
 * PNG view to stream writer.
 */
public class PngViewWriter extends PngViewConverter {
    private final MailDocument viewDocument;

    public PngViewWriter(Document2 viewSource, PngViewOptions options) {
        super(viewSource, options);
        this.viewDocument = castDocument(MailDocument.class);
    }

    /**
     * New options are built on every call, so no state carries over between pages.
     */
    @Override
    protected void renderPage(int pageNumber, OutputStream outputStream) {
        RenderOptions2 viewOptions = createViewOptions(pageNumber);

        this.viewDocument.getMailReader().writeImage(outputStream, viewOptions);
    }

    /**
     * Starts from the document's mail filter, then forces PNG output. The one-based page number
     * becomes a zero-based index, e.g. page 1 becomes 0.
     */
    private RenderOptions2 createViewOptions(int pageNumber) {
        RenderOptions2 options = this.viewDocument.createMailFilter();
        options.setImageFormat(ImageFormat.getPng());
        options.setPageIndex(pageNumber - 1);
        return options;
    }
}
