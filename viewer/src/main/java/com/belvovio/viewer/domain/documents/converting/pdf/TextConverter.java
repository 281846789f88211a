package com.belvovio.viewer.domain.documents.converting.pdf;

import com.belvovio.viewer.domain.documents.Document2;
import com.belvovio.viewer.domain.documents.MailDocument;
import com.belvovio.viewer.domain.documents.mail.RenderOptions2;
import com.belvovio.viewer.options.PdfViewOptions;

import java.io.OutputStream;

/**
 * Renders the selected pages of a MailDocument through its reader. It uses the document's own
 * filter options, with only the page list replaced.
 */
public class TextConverter extends DocumentConverter {

    private final MailDocument mailDocument;

    public TextConverter(Document2 document, PdfViewOptions options) {
        super(document, options);
        this.mailDocument = castDocument(MailDocument.class);
    }

    @Override
    protected void writePages(int[] pages, OutputStream stream) {
        RenderOptions2 renderOptions = mailDocument.createMailFilter();
        // Page numbers are passed through unchanged.
        renderOptions.setPages(pages);
        mailDocument.getMailReader().writePdf(stream, renderOptions);
    }
}
