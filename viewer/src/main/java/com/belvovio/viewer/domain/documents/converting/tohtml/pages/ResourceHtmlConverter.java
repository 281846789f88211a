/*
 * Writes a mail document as HTML. A mail filter is created from the document and passed, with the
 * output stream, to the document's mail reader. The page number is not used, so every call writes
 * the same whole message.
 */
package com.belvovio.viewer.domain.documents.converting.tohtml.pages;

import com.belvovio.viewer.domain.documents.Document2;
import com.belvovio.viewer.domain.documents.MailDocument;
import com.belvovio.viewer.domain.documents.mail.RenderOptions2;
import com.belvovio.viewer.options.HtmlViewOptions;

import java.io.OutputStream;

public class ResourceHtmlConverter extends BaseHtmlConverter {
    private final MailDocument document17;

    public ResourceHtmlConverter(Document2 document2, HtmlViewOptions pageWriterOptions) {
        super(document2, pageWriterOptions);
        document17 = castDocument(MailDocument.class);
    }

    public MailDocument getDocument() {
        return document17;
    }


    @Override
    protected void renderPage(int pageNumber, OutputStream stream) {
        RenderOptions2 mailFilter = getDocument().createMailFilter();
        getDocument().getMailReader().writeHtml(stream, mailFilter);
    }
}
