/*
 * Writes the framing of an XHTML 1.0 Transitional page: a doctype with the W3C public and system
 * identifiers, the XHTML namespace, and a content-type declaration carrying the writer's encoding.
 * For example, encoding UTF-8 gives text/html;charset=UTF-8. Writing attributes and closing do
 * nothing here.
 */
package com.belvovio.viewer.internal.html.export;

import com.belvovio.viewer.internal.core.formats.html.rendering.arrays.StringHelper;
import com.belvovio.viewer.internal.c.a.t.b.layout2.Attributes;

public class XhtmlDocumentWriter extends HtmlPageRenderer {

    public XhtmlDocumentWriter(HtmlExportContext context) {
        // Passes only the context, whereas HtmlDocumentWriter also forwards the mime type,
        // encoding, style sheet and CSS-only flag.
        super(context);
    }

    @Override
    protected void beginElement() {
        getWriter().writeDoctype("html",
                "-//W3C//DTD XHTML 1.0 Transitional//EN",
                "http://www.w3.org/TR/xhtml1/DTD/xhtml1-transitional.dtd",
                null
        );
    }

    @Override
    protected void endElement() {
        // Writes the content-type declaration element.
        getWriter().startElement(24)
                .attribute(39, "content-type")
                .attribute(40, StringHelper.format("text/html;charset={0}", new Object[]{getWriter().getDocumentOptions().getEncoding()}))
                .end();
    }

    @Override
    protected String getDocumentNamespace() {
        return "http://www.w3.org/1999/xhtml";
    }

    @Override
    public void writeAttributes(Attributes attr) {
    }

    @Override
    public void close() {
    }
}
