package com.belvovio.viewer.domain.documents.converting.tohtml.render;

import com.belvovio.viewer.domain.documents.Document2;
import com.belvovio.viewer.domain.documents.TextDocument2;
import com.belvovio.viewer.options.HtmlViewOptions;

import java.io.OutputStream;

public class TextConverter extends ResourceAwareConverter
{
    private final TextDocument2 documentRenderer = castDocument(TextDocument2.class);

    public TextConverter(Document2 document, HtmlViewOptions pageConverter)
    {
        super(document, pageConverter);
    }

    @Override
    protected void renderPage(int pageNumber, OutputStream pageStream)
    {
        // Handlers are set again on every render, so the document writes resources through
        // whatever stream factory this converter holds at that moment.
        documentRenderer.getInstance().setResources(getStreamFactory(), resourceNamer, resourceUrlBuilder);
        documentRenderer.getInstance().writePage(pageNumber, pageStream, htmlOptions.isIncludeMetadata(), htmlOptions.isRenderResponsive());
    }
}
