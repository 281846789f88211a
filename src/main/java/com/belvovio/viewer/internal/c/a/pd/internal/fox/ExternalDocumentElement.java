/*
 * Element for the FOP extension external-document, built on the page-sequence base. readAttributes
 * reads computed property 181 as the source string and reports a missing src when that string is
 * null or empty. startElement signals the event handler after the base start, and endElement
 * signals it before the base end, so the external-document events sit inside the base element's
 * events. Every attribute passed to addAttribute is rejected, and the namespace, prefix and local
 * name are fixed.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.fox;

import com.belvovio.viewer.internal.c.a.pd.internal.style3.StyleNode;
import com.belvovio.viewer.internal.c.a.pd.internal.sax.ElementHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.linebreak.CssValue;
import com.belvovio.viewer.internal.c.a.pd.internal.xslfo.PageSequenceBase;

public class ExternalDocumentElement extends PageSequenceBase {
    private String src;

    public ExternalDocumentElement(CssValue parent) {
        super(parent);
    }

    @Override
    public void readAttributes(StyleNode styleNodes) {
        // The base attributes are read first, then src is taken from the same style nodes.
        super.readAttributes(styleNodes);
        this.src = styleNodes.getComputedValue(181).asString();
        if (this.src == null || this.src.length() == 0) {
            reportMissingProperty("src");
        }
    }

    @Override
    public void startElement() {
        super.startElement();
        getEventHandler().startExternalDocument(this);
    }

    @Override
    public void endElement() {
        getEventHandler().endExternalDocument(this);
        super.endElement();
    }

    @Override
    public void addAttribute(ElementHandler elementHandler_, String attributeName, String attributeValue) {
        rejectAttribute(elementHandler_, attributeName, attributeValue);
    }

    @Override
    public String getNamespaceUri() {
        return "http://xmlgraphics.apache.org/fop/extensions";
    }

    @Override
    public String getPrefix() {
        return "fox";
    }

    @Override
    public String getLocalName() {
        return ("external-document");
    }
}
