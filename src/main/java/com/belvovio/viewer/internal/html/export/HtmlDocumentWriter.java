/*
 * Writes the framing of a plain HTML page: a doctype with no public or system identifier, no
 * document namespace, and one element carrying the writer's encoding. The base renderer gets the
 * context's mime type, encoding, style sheet and CSS-only flag.
 */
package com.belvovio.viewer.internal.html.export;

public class HtmlDocumentWriter extends HtmlPageRenderer {

    public HtmlDocumentWriter(HtmlExportContext context) {
        super(context, context.getMimeType(), context.getEncoding(), context.getStyleSheet(), context.isCssOnly());
    }

    @Override
    protected void beginElement() {
        getWriter().writeDoctype("html", null, null, null);
    }

    @Override
    protected void endElement() {
        // Writes the encoding declaration element.
        getWriter().startElement(24)
                .attribute(38, getWriter().getDocumentOptions().getEncoding())
                .end();
    }

    @Override
    protected String getDocumentNamespace() {
        return null;
    }
}
