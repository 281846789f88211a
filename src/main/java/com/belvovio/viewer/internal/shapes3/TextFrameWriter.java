/*
 * Renders a text frame as an HTML div of class textframe and renders each of its paragraphs inside
 * it. The div's style attribute joins the frame CSS, built from the frame and the AutoShape stored
 * under the "parent" property, with the CSS of the frame's default character style. Each paragraph
 * gets its own child node and is rendered through the "paragraph" template.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.drawing8.IntPoint;
import com.belvovio.viewer.internal.drawing8.SizeF2;
import com.belvovio.viewer.internal.c.a.s.c.streams2.TextWriter;
import com.belvovio.viewer.internal.arrays2.StringUtil;

class TextFrameWriter extends ContentWriter<TextFrame> {

    /**
     * Builds the style.
     *
     * @param tf The text frame.
     * @return The style text.
     */
    private String buildStyle(TextFrame tf) {
        // Both parts are joined with a single space: frame-level rules first, then the default
        // character style.
        String other = CssTextStyles.buildFrameStyle(tf, (AutoShape) getContent().getProperties().get("parent"));

        String other2 = CssTextStyles.buildTextStyle(tf.getFormat().getDefaultCharacterStyle());

        return StringUtil.join(" ", new String[]{other, other2});
    }

    public TextFrameWriter(ElementNode2<TextFrame> content, TextWriter sink) {
        super(content, sink);
    }

    @Override
    public void flush() {
        TextFrame tf = (TextFrame) getContent().getElement();
        tf.getFormat().getDefaultCharacterStyle();
        ((IntPoint) getContent().getProperties().get("origin")).copy();
        AutoShape parent = (AutoShape) getContent().getProperties().get("parent");

        writeText("\r\n\r\n");

        writeText("\r\n<div");
        {
            writeText(" class=\"textframe\"");
            writeRulesWithValues("style", Tuples.pair(" style=\"", 734),
                    Tuples.pair("\"", 775),
                    Tuples.triple(
                            Tuples.pair("", 742),
                            Tuples.pair(
                                    buildStyle(tf), 742), false));
        }
        writeText(">\r\n");
        {
            // Paragraphs are written in index order, each within the open div.
            for (int x = 0; x < tf.getParagraphs().getCount(); x++) {
                ParagraphItem item = tf.getParagraphs().get(x);
                ElementNode2<Paragraph2> ts = getContent().createNode((Paragraph2) item);
                ts.getProperties().set("parent", tf);
                // Each paragraph node gets the frame as its parent, the parent shape's width and
                // height as its container size, and tableContent set to false before the template
                // renders it.
                ts.getProperties().set("parentContainerSize", new SizeF2(parent.getWidth(), parent.getHeight()));
                ts.getProperties().set("tableContent", false);
                writeLabel(TemplateHelper.applyTemplate(Paragraph2.class, "paragraph", ts, sink));

            }
        }
        writeText("</div>");
    }
}
