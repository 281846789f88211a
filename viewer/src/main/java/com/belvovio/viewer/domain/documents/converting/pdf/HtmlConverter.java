package com.belvovio.viewer.domain.documents.converting.pdf;

import com.belvovio.viewer.domain.documents.Document2;
import com.belvovio.viewer.domain.documents.MboxDocumentLoader;
import com.belvovio.viewer.domain.documents.mail.RenderOptions2;
import com.belvovio.viewer.options.PdfViewOptions;

import java.io.OutputStream;

/**
 * Renders the selected pages of an MboxDocumentLoader through its reader. Construction throws
 * InvalidCastException for any other document type.
 */
public class HtmlConverter extends DocumentConverter {

    private MboxDocumentLoader mboxDocumentLoader;

    public HtmlConverter(Document2 document, PdfViewOptions options) {
        super(document, options);
        this.mboxDocumentLoader = castDocument(MboxDocumentLoader.class);
    }

    @Override
    protected void writePages(int[] pages, OutputStream stream) {
        RenderOptions2 renderOptions = mboxDocumentLoader.createMboxViewOptions();
        // Page numbers are forwarded unchanged. All other view options come from the loader.
        renderOptions.setPages(pages);
        mboxDocumentLoader.getRenderer().writePdf(stream, renderOptions);
    }
}
