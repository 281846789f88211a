package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.pdf.TextLayouter.CssStyle;
import com.belvovio.viewer.internal.c.a.pd.internal.binding.NameIndex;
import com.belvovio.viewer.internal.c.a.pd.internal.xmp4.XmlDocument2;
import com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.XmlNode2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

import java.util.Iterator;
import java.util.List;

/**
 * Extracts styled text from an HTML string into paragraphs.
 */
class HtmlTextExtractor {
    /**
     * Instance field of layouter builder.
     */
    private TextLayouter builder;

    /**
     * Initializes a new instance of the HtmlTextExtractor class.
     */
    public HtmlTextExtractor(AnnotationBase ann, boolean paging) {
        builder = new TextLayouter(ann, paging);
    }

    /**
     * Appends the text to the builder.
     *
     * @param text  The text to append.
     * @param style The style.
     */
    private void appendText(String text, CssStyle style) {
        // Carriage returns are dropped, and each newline becomes its own "\n" run after the
        // pending text is flushed, so "a\r\nb" yields "a", "\n", "b". Pending text is added only
        // when non-empty.
        GenericList<AppearanceElement> list = new GenericList<AppearanceElement>();
        String text2 = StringHelper.EMPTY;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                case '\r':
                    break;
                case '\n':
                    if (!StringHelper.isEqual(text2, StringHelper.EMPTY)) {
                        builder.addText(text2, style);
                    }
                    builder.addText("\n", style);
                    text2 = StringHelper.EMPTY;
                    break;
                default:
                    text2 = StringHelper.append(text2, c);
                    break;
            }
        }
        if (!StringHelper.isEqual(text2, StringHelper.EMPTY)) {
            builder.addText(text2, style);
        }
    }

    /**
     * Appends the child nodes to the builder.
     *
     * @param node  The node.
     * @param style The style.
     */
    private void appendElement(XmlNode2 node, CssStyle style) {
        // A style attribute derives a new style that applies only to this node's children; the
        // caller keeps its own style for siblings.
        if (node.getAttributes().getAttribute("style") != null) {
            style = style.withCss(node.getAttributes().getAttribute("style").getValue());
        }
        Iterator<XmlNode2> iterator = node.getChildren().iterator();
        while (iterator.hasNext()) {
            XmlNode2 next = iterator.next();
            convertNode(next, style);
        }
    }

    /**
     * Appends <c>p</c> node's child nodes to the builder.
     *
     * @param node  The node.
     * @param style The style.
     */
    private void appendDiv(XmlNode2 node, CssStyle style) {
        String text = StringHelper.EMPTY;
        if (node.getAttributes().getAttribute("style") != null) {
            style = style.withCss(node.getAttributes().getAttribute("style").getValue());
        }
        Iterator<XmlNode2> iterator = node.getChildren().iterator();
        while (iterator.hasNext()) {
            XmlNode2 next = iterator.next();
            convertNode(next, style);
        }
    }

    /**
     * Appends <c>span</c> node's child nodes to the builder.
     *
     * @param node  The node.
     * @param style The style.
     */
    private void appendSpan(XmlNode2 node, CssStyle style) {
        String text = StringHelper.EMPTY;
        if (node.getAttributes().getAttribute("style") != null) {
            style = style.withCss(node.getAttributes().getAttribute("style").getValue());
        }
        Iterator<XmlNode2> iterator = node.getChildren().iterator();
        while (iterator.hasNext()) {
            XmlNode2 next = iterator.next();
            convertNode(next, style);
        }
    }

    /**
     * Converts the node.
     *
     * @param node  The node.
     * @param style The style.
     */
    private void convertNode(XmlNode2 node, CssStyle style) {
        // Type 3 nodes are added as text and type 1 nodes as elements; all other node types are
        // ignored.
        if (node.getNodeType() == 3) {
            appendText(node.getText(), style);
        } else if (node.getNodeType() == 1) {
            // Case numbers follow the order in blockTags, so reordering that list changes which
            // handler a tag gets.
            switch (blockTags.indexOf(node.getName())) {
                case 0:
                    appendDiv(node, style);
                    break;
                case 1:
                    appendSpan(node, style);
                    break;
                case 2:
                    appendElement(node, style);
                    break;
                case 3:
                    // The style is cloned before italic or bold is set, so the change does not
                    // reach sibling nodes.
                    CssStyle style3 = (CssStyle) style.deepClone();
                    style3.setItalic(true);
                    appendSpan(node, style3);
                    break;
                case 4:
                    CssStyle style2 = (CssStyle) style.deepClone();
                    style2.setBold(true);
                    appendSpan(node, style2);
                    break;
                case 5:
                    appendText("\n", style);
                    break;
                // Unknown tags contribute their children with the inherited style.
                default:
                    for (XmlNode2 next : node) {
                        convertNode(next, style);
                    }
                    break;
            }
        }
    }

    /**
     * Loads the specified HTML string.
     *
     * @param html The HTML string.
     */
    public final void load(String html) {
        XmlDocument2 doc = new XmlDocument2();
        doc.loadXml(html);
        // Only the first body element is converted. If that element is null, nothing is added.
        XmlNode2 body = doc.getElementsByName("body").get(0);
        if (body != null) {
            convertNode(body, new CssStyle());
        }
    }

    /**
     * The HTML-tag names.
     */
    private static final NameIndex blockTags = new NameIndex("p", "span", "body", "i", "b", "br");

    /**
     * Gets the paragraph.
     *
     * @return The paragraph list.
     */
    public final List<AppearanceElement> getParagraphs() {
        // Draw operations are rebuilt from the builder on each call.
        List<AppearanceElement> list = builder.buildDrawOps();
        return list;
    }
}
