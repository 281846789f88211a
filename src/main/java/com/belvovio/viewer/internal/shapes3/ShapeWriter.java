/*
 * Writes one AutoShape as an absolutely positioned HTML div. Left and top are the shape's X and Y
 * plus the node's "origin" point, while width and height are not offset. The div gets an id built
 * from the slide id and the shape's unique id, background and border CSS, and any animation
 * attributes stored on the node. The text frame is then rendered inside the div through the
 * "textframe" template on a child node that carries the origin and the parent shape.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.drawing8.IntPoint;
import com.belvovio.viewer.internal.c.a.s.c.streams2.TextWriter;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.arrays2.UInt32;

/**
* Writes shape to HTML.
*/
class ShapeWriter extends ContentWriter<AutoShape> {
    /**
     * Combines the background CSS from the effective fill with a border declaration, joined by one
     * space.
     */
    private String buildStyle(AutoShape shape) {
        String backgroundFillCss = BackgroundCssBuilder.buildBackgroundCss(
                shape.getFillFormat().getEffectiveFill(),
                getContent());

        String borderCss = StringUtil.format(
                "border: {0};",
                BorderCss.toCssBorder(shape.getLineFormat().getLineStyle()));

        return StringUtil.join(" ", new String[]{backgroundFillCss, borderCss});
    }

    /**
    * Initializes new Shape writer.
    *
    * @param node Shape tree node.
    * @param writer Results writer.
    */
    public ShapeWriter(ElementNode2<AutoShape> node, TextWriter writer) {
        super(node, writer);
    }

    /**
    * Writes shape to output.
    */
    @Override
    public void flush() {
        AutoShape shape = (AutoShape) getContent().getItem();
        // The node must carry an IntPoint under "origin"; a missing entry makes copy() fail with a
        // NullPointerException.
        IntPoint origin = ((IntPoint) getContent().getAttributes().get("origin")).copy();
        // Example: shape X 10 with origin X 100 gives "left: 110px"; width is written without any
        // offset.
        String style = StringUtil.format(
                "left: {0}px; top: {1}px; width: {2}px; height: {3}px;",
                TypeUtil.toInt(shape.getX(), 13) + origin.getX(),
                TypeUtil.toInt(shape.getY(), 13) + origin.getY(),
                TypeUtil.toInt(shape.getWidth(), 13),
                TypeUtil.toInt(shape.getHeight(), 13));
        // Both ids are formatted as unsigned, so slide id 256 and unique id 7 give
        // "slide-256-shape-7".
        String id = StringUtil.concat(
                "slide-",
                UInt32.formatUnsigned(shape.getSlide().getSlideId()), "-shape-", UInt32.formatUnsigned(shape.getUniqueId()));
        // Stays empty when the node has no "animationAttributes" entry, so nothing beyond a space
        // is written for it.
        String animationAttributes = "";
        if (getContent().getAttributes().containsKey("animationAttributes")) {
            animationAttributes = (String) getContent().getAttributes().get("animationAttributes");
        }

        this.writeText("\r\n\r\n");

        this.writeText("\r\n");

        this.writeText("    <div");
        this.writeText(" class=\"shape\"");
        // Writes the id attribute through the rule writer as prefix, value and suffix pairs.
        this.writeRulesWithValues(
                "id",
                Tuples.pair(" id=\"", 1273),
                Tuples.pair("\"", 1281),
                Tuples.triple(Tuples.pair("", 1278), Tuples.pair(id, 1278), false));
        // The style attribute holds the position and size declarations followed by a space and the
        // buildStyle output.
        this.writeRulesWithValues(
                "style",
                Tuples.pair(" style=\"", 1282),
                Tuples.pair("\"", 1334),
                Tuples.triple(Tuples.pair("", 1290), Tuples.pair(style, 1290), false),
                Tuples.triple(Tuples.pair(" ", 1304), Tuples.pair(buildStyle(shape), 1305), false));
        this.writeText(" ");
        this.writeLabel(this.passThrough(animationAttributes));

        this.writeText(">\r\n");

        // A child node for the text frame gets its own copy of origin and the shape as "parent",
        // which the "textframe" template can read.
        ElementNode2 textFrameNode = getContent().createChild((TextFrame) shape.getTextFrame());
        textFrameNode.getAttributes().set("origin", origin.copy());
        textFrameNode.getAttributes().set("parent", shape);

        // The template output is written before the closing div so the text sits inside the shape
        // element.
        this.writeLabel(TemplateHelper.applyTemplate(TextFrame.class,
                "textframe", textFrameNode, this.sink));

        this.writeText("\r\n    </div>\r\n");
    }
}
