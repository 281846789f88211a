package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.CharsetHelper;
import com.belvovio.viewer.internal.crypto.internal.Document3;
import com.belvovio.viewer.internal.crypto.internal.NodeStack;
import com.belvovio.viewer.internal.crypto.internal.StringUtil;

/**
 * HTML text writer.
 */
final class HtmlWriter {
    private NodeStack<ElementState> elementStack;

    private HtmlOptions options;
    private XmlAttributeWriter xmlWriter;

    /**
     * Initializes a new instance of the HtmlWriter class.
     *
     * @param document The HTML document.
     * @param options  The options.
     */
    HtmlWriter(Document3 document, HtmlOptions options) throws Exception {
        this.options = options;
        this.xmlWriter =
                new XmlAttributeWriter(
                        document,
                        CharsetHelper.toCharset(options.getFontSource()),
                        options.getPrettyFormat(),
                        true);
        this.elementStack = new NodeStack<ElementState>();
    }

    /**
     * Writes an HTML DOCTYPE declaration and opens the root element.
     *
     * @param hrefTableFontSource HTML root element name.
     */
    public final void writeDoctype(String hrefTableFontSource) {
        // Mode 0 writes no DOCTYPE. Modes 1 and 3 write XHTML, using the 1.1 DTD when finalized
        // and the transitional one otherwise. Mode 2 writes a bare DOCTYPE. Any other mode writes
        // nothing and opens no root element.
        switch (options.getOutputMode()) {
            case 0:
                startElement(hrefTableFontSource, 0);

                if (options.isHideTitle()) {
                    xmlWriter.writeAttribute("xmlns:o", "urn:schemas-microsoft-com:office:office");
                }
                break;

            case 1:
            case 3:
                // HTML mode is turned off before the DOCTYPE, so the whole document is written as
                // XML.
                xmlWriter.setHtmlMode(false);
                xmlWriter.writeDocType(
                        hrefTableFontSource,
                        options.isFinalized() ? "-//W3C//DTD XHTML 1.1//EN" : "-//W3C//DTD XHTML 1.0 Transitional//EN",
                        options.isFinalized() ? "http://www.w3.org/TR/xhtml11/DTD/xhtml11.dtd" : "http://www.w3.org/TR/xhtml1/DTD/xhtml1-transitional.dtd",
                        null);

                startElement(hrefTableFontSource, 0);
                xmlWriter.writeAttribute("xmlns", "http://www.w3.org/1999/xhtml");

                if (options.isHideTitle())
                    xmlWriter.writeAttribute("xmlns:o", "urn:schemas-microsoft-com:office:office");
                break;

            case 2:
                xmlWriter.writeDocType(hrefTableFontSource, null, null, null);
                startElement(hrefTableFontSource, 0);
                break;

            default:
                break;
        }
    }

    /**
     * Completes and flushes all open elements and attributes
     * in this HTML stream.
     */
    public final void finish()
    {
        // Closes every open element, innermost first, so finish is valid even when elements are
        // still open.
        while (elementStack.size() != 0)
            closeElement(null);

        // Modes 1 and 3 end the XML document; all other modes only flush.
        switch (options.getOutputMode()) {
            case 1:
            case 3:
                xmlWriter.writeEndDocument();
                break;

            default:
                xmlWriter.flush();
                break;
        }
    }

    /**
     * Flushes the stream.
     */
    public final void flush()
    {
        xmlWriter.flush();
    }

    /**
     * Writes an open elements.
     *
     * @param element     Element.
     * @param elementKind The kind of the element.
     */
    public final void startElement(String element, int elementKind)
    {
        // For "ol" and "ul", pretty format is switched on before the start tag is written.
        if (options.getPrettyFormat() &&
                !isNotListTag(element))
            xmlWriter.setPrettyFormat(true);

        // Never true for the root or for list tags. Otherwise it is true only when the parent was
        // itself pretty printed or is of kind 2.
        boolean prettyPrintChildren =
                options.getPrettyFormat() &&
                        elementStack.size() > 0 &&
                        isNotListTag(element) &&
                        (elementStack.peek().isPrettyPrinted() ||
                                elementStack.peek().getKind() == 2);

        xmlWriter.writeStartElement(element, prettyPrintChildren);

        if (options.getPrettyFormat())
            xmlWriter.setPrettyFormat(!prettyPrintChildren);

        // The saved state lets closeElement restore the pretty flag and choose the end tag form.
        elementStack.push(new ElementState(elementKind, prettyPrintChildren));
    }

    /**
     * Closes the last open element.
     */
    public final void endElement()
    {
        closeElement(null);
    }

    /**
     * Closes an open elements.
     *
     * @param element Element.
     */
    public final void closeElement(String element)
    {
        // At least one element must be open; each call closes exactly the most recently started
        // one.
        ElementState elementState = elementStack.pop();

        if (options.getPrettyFormat())
            xmlWriter.setPrettyFormat(!elementState.isPrettyPrinted());

        // Only kind 1 closes with writeEndElement; every other kind forces a full end tag.
        if (elementState.getKind() == 1)
            xmlWriter.writeEndElement(element);
        else
            xmlWriter.writeFullEndElement(element);
    }

    /**
     * Writes an open elements and text value.
     *
     * @param element Element.
     * @param text    Text value.
     */
    public final void writeElement(String element, String text)
    {
        // Uses kind 0, so a full end tag is written even when the text is empty.
        startElement(element, 0);
        writeText(text);
        closeElement(null);
    }

    /**
     * Writes an attribute value.
     *
     * @param attribute Attribute.
     * @param text      Text value.
     */
    public final void writeAttribute(String attribute, String text)
    {
        xmlWriter.writeAttribute(attribute, text);
    }

    /**
     * Writes text.
     *
     * @param text Text value.
     */
    public final void writeText(String text)
    {
        xmlWriter.writeString(text);
    }

    /**
     * Writes text.
     *
     * @param text Text value.
     * @param html Is HTML.
     */
    public final void writeRaw(String text, boolean html)
    {
        xmlWriter.writeRaw(text, html);
    }

    /**
     * Writes a start conditional comment.
     * @param expression Expression
     */
    final void startConditionalComment(String expression)
    {
        // For example, expression "gte mso 9" gives "<!--[if gte mso 9]>", written raw and
        // unescaped.
        String markup =
                StringUtil.format(
                        "<!--[if {0}]>",
                        expression);

        xmlWriter.writeRaw(markup, true);
    }

    /**
     * Writes an end conditional comment.
     */
    final void endConditionalComment()
    {
        xmlWriter.writeRaw("<![endif]-->", true);
    }

    /**
     * True for every name except "ol" and "ul", including null.
     */
    private static boolean isNotListTag(String tagName) {
        return !"ol".equals(tagName) && !"ul".equals(tagName);
    }

    /**
     * Element.
     */
    static final class ElementState {
        private int kind;
        private boolean prettyPrinted;

        ElementState(int kind, boolean prettyPrinted) {
            this.kind = kind;
            this.prettyPrinted = prettyPrinted;
        }

        final int getKind() {
            return kind;
        }

        final boolean isPrettyPrinted() {
            return prettyPrinted;
        }
    }
}
