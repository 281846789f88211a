package com.belvovio.viewer.domain.documents.converting.pdf;

import com.belvovio.viewer.domain.documents.Document;
import com.belvovio.viewer.domain.documents.MboxDocumentLoader;
import com.belvovio.viewer.domain.documents.mail.MailViewOptions;
import com.belvovio.viewer.options.PdfViewOptions;

import java.io.OutputStream;

/**
 * Renders the selected pages of an MboxDocumentLoader through its reader. Construction throws
 * InvalidCastException for any other document type.
 */
public class HtmlConverter extends DocumentConverter {

    private MboxDocumentLoader mboxDocumentLoader;

    public HtmlConverter(Document document, PdfViewOptions options) {
        super(document, options);
        this.mboxDocumentLoader = castDocument(MboxDocumentLoader.class);
    }

    @Override
    protected void writePages(int[] pages, OutputStream stream) {
        MailViewOptions renderOptions = mboxDocumentLoader.createMboxViewOptions();
        // Page numbers are forwarded unchanged. All other view options come from the loader.
        renderOptions.setPages(pages);
        mboxDocumentLoader.getReader().render(stream, renderOptions);
    }
}
