/*
 * Overrides three hooks of HtmlPageRenderer: the body hook starts an html element, the footer hook
 * writes one token carrying the writer state's current value, and no XML namespace is given.
 */
package com.belvovio.viewer.internal.html;

public class HtmlPageWriter extends HtmlPageRenderer {

    public HtmlPageWriter(HtmlSaveContext context) {
        super(context);
    }

    @Override
    protected void renderBody() {
        this.getHtmlWriter().writeStartElement("html", null, null, null);
    }

    @Override
    protected void renderFooter() {
        this.getHtmlWriter().beginToken(24).appendValue(38, this.getHtmlWriter().getState().getValue()).endToken();
    }

    @Override
    protected String getXmlNamespace() {
        return null;
    }
}
