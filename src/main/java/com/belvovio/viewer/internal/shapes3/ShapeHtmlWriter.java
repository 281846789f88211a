/*
 * Renders one shape as an absolutely placed HTML div whose background image is resolved from the
 * shape. For an AutoShape, it renders the shape's text frame inside that div through the
 * "textframe" template. The position comes from the shape's coordinates offset by an "origin"
 * point stored in the content node's properties.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.drawing8.IntPoint;
import com.belvovio.viewer.internal.c.a.s.c.streams2.TextWriter;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.arrays2.UInt32;

class ShapeHtmlWriter extends ContentWriter<RangeSet> {
    public ShapeHtmlWriter(
            ElementNode2<RangeSet> item,
            TextWriter writer) {
        super(item, writer);
    }

    @Override
    public void flush() {
        RangeSet shape = getContent().getItem();
        // The "origin" property must be present and must be an IntPoint, because it is read and
        // cast without a check. It is also passed on to the text frame's node.
        IntPoint origin = ((IntPoint)getContent().getProperties().get("origin")).copy();
        String format = "left: {0}px; top: {1}px; width: {2}px; height: {3}px;";
        // Only left and top add the origin. Width and height are the converted size alone. For
        // example, a converted X of 10 with an origin X of 100 gives left: 110px.
        String additionalStyle =
                StringUtil.format(
                        format,
                        TypeUtil.toInt(shape.getX(), 13) + origin.getX(),
                        TypeUtil.toInt(shape.getY(), 13) + origin.getY(),
                        TypeUtil.toInt(shape.getWidth(), 13),
                        TypeUtil.toInt(shape.getHeight(), 13));
        String centeringStyle = "position: absolute; top: 50%; left: 50%; transform: translate(-50%, -50%);";
        String src = ShapeImageResolver.getImageSource(shape, getContent());
        // Produces an id such as slide-256-shape-3 for slide id 256 and shape id 3.
        String slideId = StringUtil.concat(
                "slide-",
                UInt32.formatUnsigned(shape.getParentSlide().getId()),
                "-shape-",
                UInt32.formatUnsigned(shape.getShapeIdLong()));
        String animationAttrs = "";
        // Animation attributes are optional. When they are absent, an empty string is written
        // after the style attribute.
        if (getContent().getProperties().contains("animationAttributes")) {
            animationAttrs = (String)getContent().getProperties().get("animationAttributes");
        }
        String shapeStyle = StringUtil.concat(
                additionalStyle,
                " background-image: url(",
                src,
                "); background-size: 100% 100%;");

        writeText("\r\n\r\n");
        writeText("    <div");
        writeText(" class=\"shape\"");
        writeRulesWithValues(
                "id",
                Tuples.pair(" id=\"", 1139),
                Tuples.pair("\"", 1147),
                Tuples.triple(
                        Tuples.pair("", 1144),
                        Tuples.pair(slideId, 1144),
                        false));
        writeRulesWithValues(
                "style",
                Tuples.pair(" style=\"", 1148),
                Tuples.pair("\"", 1167),
                Tuples.triple(
                        Tuples.pair("", 1156),
                        Tuples.pair(shapeStyle, 1156),
                        false));
        writeText(" ");
        writeLabel(passThrough(animationAttrs));
        writeText(">\r\n");

        // Only AutoShape instances get nested text. The child node for the frame carries a copy of
        // the origin and, under "parent", the shape itself. The template output is written before
        // the closing div tag.
        if (TypeUtil.isInstance(shape, AutoShape.class)) {
            AutoShape autoShape = TypeUtil.cast(shape, AutoShape.class);

            TextFrame textFrame = (TextFrame)autoShape.getFrame();

            ElementNode2<TextFrame> originWriter = getContent().createChild(textFrame);
            originWriter.getProperties().put("origin", origin.copy());

            originWriter.getProperties().put("parent", autoShape);
            writeLabel(TemplateHelper.applyTemplate(TextFrame.class, "textframe", originWriter, sink));
        }

        writeText("    </div>\r\n");
    }
}
