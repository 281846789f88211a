/*
 * Writes an mbox document as HTML by asking the loader for mbox view options and passing them,
 * with the stream, to its renderer. The page number is ignored, so every page request writes the
 * same output.
 */
package com.belvovio.viewer.domain.documents.converting.tohtml.pages;

import com.belvovio.viewer.domain.documents.Document2;
import com.belvovio.viewer.domain.documents.MboxDocumentLoader;
import com.belvovio.viewer.domain.documents.mail.RenderOptions2;
import com.belvovio.viewer.options.HtmlViewOptions;

import java.io.OutputStream;

public class TemplateHtmlConverter extends BaseHtmlConverter {
    private MboxDocumentLoader document18;

    public TemplateHtmlConverter(Document2 document2, HtmlViewOptions pageWriterOptions) {
        super(document2, pageWriterOptions);
        document18 = castDocument(MboxDocumentLoader.class);
    }

    @Override
    protected void renderPage(int pageNumber, OutputStream stream) {
        RenderOptions2 renderOptions = document18.createMboxViewOptions();
        document18.getRenderer().writeHtml(stream, renderOptions);
    }
}
