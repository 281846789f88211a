/*
 * Turns drawing calls into SVG markup written through a NodeWriter. Rectangles, ellipses and
 * polygons become rect, ellipse and polygon elements with fill and stroke attributes, and text
 * goes to SvgPathWriter inside a translated group. Transforms live on one stack shared by
 * translate, rotate, scale, drawText and endGroup. Each push is matched by one pop, and only
 * non-identity entries open and close a g element. finish closes every open group, then ends two
 * more elements and the document, and marks the canvas closed so that dispose does not finish it
 * twice.
 */
package com.belvovio.viewer.internal.c.a.a.c.textlayout2;

import com.belvovio.viewer.internal.calendars.Culture;
import com.belvovio.viewer.internal.collections2.CharFactory;
import com.belvovio.viewer.internal.collections3.Stack2;
import com.belvovio.viewer.internal.drawing.ArgbColor;
import com.belvovio.viewer.internal.drawing.FontSpec;
import com.belvovio.viewer.internal.drawing.PointInt;
import com.belvovio.viewer.internal.core.lib.impl.common.drawing.Rectangle2;
import com.belvovio.viewer.internal.drawing.RectangleF2;
import com.belvovio.viewer.internal.drawing.Size2;
import com.belvovio.viewer.internal.exceptions.InvalidOperationException2;
import com.belvovio.viewer.internal.c.a.a.c.misc.DoubleMath;
import com.belvovio.viewer.internal.c.a.a.c.misc.StringUtils;
import com.belvovio.viewer.internal.encoding.codec.TextBuffer;
import com.belvovio.viewer.internal.core.lib.impl.common.xml.NodeWriter;

public class SvgCanvas implements Graphics2 {

    /**
     * Set by finish. A second finish throws, and dispose skips finishing once this is true.
     */
    private boolean closed;
    /**
     * Holds one entry per open transform, identity entries included, so that endGroup knows
     * whether the matching pop must write an end element.
     */
    private Stack2<SvgTransform> transformStack;
    private NodeWriter writer;
    private Size2 viewport;
    private float translateX;
    private float translateY;
    private float dpi;
    private float lineWidth;

    @Override
    public void dispose() {
        if (!this.closed) {
            this.finish();
        }
    }

    @Override
    public void setScale(float newLineWidth) {
        this.lineWidth = newLineWidth;
    }

    /**
     * Opens a translated group that the caller must close with endGroup. An offset of 0,0 pushes
     * an identity entry and writes nothing.
     */
    @Override
    public void translate(float newTranslateX, float newTranslateY) {
        this.translateX = newTranslateX;
        this.translateY = newTranslateY;
        this.applyTransform(SvgTransform.translation(newTranslateX, newTranslateY));
    }

    /**
     * Rotates about the origin. The angle is reduced into 0 to 360 degrees, and any multiple of
     * 360 becomes identity. Close the group with endGroup.
     */
    @Override
    public void rotate(float value) {
        this.applyTransform(SvgTransform.rotation(value, 0, 0));
    }

    /**
     * Scales until the matching endGroup. Factors of 1,1 push an identity entry and write no
     * group.
     */
    public void scale(float scaleX, float scaleY) {
        this.applyTransform(SvgTransform.scaling(scaleX, scaleY));
    }

    /**
     * Pops the newest transform and writes an end element only if that transform opened a g. On an
     * empty stack it does nothing.
     */
    public void endGroup() {
        if (this.transformStack.size() > 0) {
            SvgTransform transform = this.transformStack.pop();
            if (!transform.isIdentity()) {
                this.writer.writeEndElement();
            }
        }
    }

    @Override
    public Size2 getSize() {
        return this.viewport;
    }

    /**
     * Stores no color. It writes one rectangle of the given color from 0,0 across the whole size,
     * which paints over every element written earlier in the document.
     */
    @Override
    public void setColor(ArgbColor whiteColor) {
        SolidBrush2 brush = CharFactory.cast(this.createBrush(whiteColor.copyColor()), SolidBrush2.class);
        this.drawRect(0, 0, this.getSize().getWidth(), this.getSize().getHeight(), brush);
    }

    @Override
    public Brush2 createBrush(ArgbColor color) {
        return new SolidBrush2(color.copyColor());
    }

    @Override
    public Pen createPen(ArgbColor color, float lineWidth) {
        return new SvgPen(color.copyColor(), lineWidth);
    }

    /**
     * Brushes here are expected to be SolidBrush2 instances, as createBrush returns. The polygon
     * gets a fill and no stroke attribute.
     */
    @Override
    public void fillPolygon(Brush2 brush, PointInt[] points) {
        SolidBrush2 solidBrush = CharFactory.cast(brush, SolidBrush2.class);
        this.drawPolygon(solidBrush, points);
    }

    @Override
    public void fillRectangle(Brush2 brush, RectangleF2 rect) {
        SolidBrush2 solidBrush = CharFactory.cast(brush, SolidBrush2.class);
        this.drawRect(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight(), solidBrush);
    }

    @Override
    public void fillRectangle(Brush2 brush, Rectangle2 rect) {
        SolidBrush2 solidBrush = CharFactory.cast(brush, SolidBrush2.class);
        this.drawRect(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight(), solidBrush);
    }

    /**
     * Outline only: with no brush, the rect is written with fill none and the pen's stroke.
     */
    @Override
    public void drawRectangle(Pen pen, Rectangle2 rect) {
        SvgPen solidBrush = CharFactory.cast(pen, SvgPen.class);
        this.drawRect(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight(), solidBrush);
    }

    @Override
    public void fillEllipse(Brush2 brush, RectangleF2 bounds) {
        SolidBrush2 solidBrush = CharFactory.cast(brush, SolidBrush2.class);
        this.drawEllipse(bounds.getX(), bounds.getY(), bounds.getWidth(), bounds.getHeight(), solidBrush);
    }

    /**
     * Lays the text out in a 10000 by 10000 box whose corner is the given point.
     */
    @Override
    public void drawString(String text, FontSpec font, Brush2 brush, float x, float y) {
        drawString(text, font, brush, new RectangleF2(x, y, 10000f, 10000f).copy());
    }

    /**
     * The text is always laid out with a default TextAlignment2.
     */
    @Override
    public void drawString(String text, FontSpec font, Brush2 brush, RectangleF2 rect) {
        SolidBrush2 solidBrush = CharFactory.cast(brush, SolidBrush2.class);
        this.drawText(text, rect.copy(), font, solidBrush, new TextAlignment2());
    }

    /**
     * Call this once. It pops each remaining transform through endGroup, so every open g is closed
     * before the two outer elements and the document end. A second call throws.
     */
    public void finish() {
        if (this.closed) {
            throw new InvalidOperationException2("Svg canvas is already closed");
        }
        this.closed = true;
        while (this.transformStack.size() > 0) {
            this.endGroup();
        }
        this.transformStack.clear();
        this.writer.writeEndElement();
        this.writer.writeEndElement();
        this.writer.writeEndDocument();
    }

    private void drawRect(float x, float y, float width, float height, SvgPen pen) {
        this.drawRect(x, y, width, height, pen, null);
    }

    private void drawRect(float x, float y, float width, float height, SolidBrush2 brush) {
        this.drawRect(x, y, width, height, null, brush);
    }

    /**
     * With pen null, no stroke attributes are written; with brush null, the fill is none. Each
     * overload therefore produces either a filled rect or an outlined rect.
     */
    private void drawRect(float x, float y, float width, float height, SvgPen pen, SolidBrush2 brush) {
        this.writer.writeStartElement("rect");
        this.writer.writeAttribute("x", NumericFormat.formatFloat(x));
        this.writer.writeAttribute("y", NumericFormat.formatFloat(y));
        this.writer.writeAttribute("width", NumericFormat.formatFloat(width));
        this.writer.writeAttribute("height", NumericFormat.formatFloat(height));
        this.applyStyle(pen, brush);
        this.writer.writeEndElement();
    }

    /**
     * Skips null or empty text. The translation group moves the origin to the box's corner, so the
     * path writer works in a box of the same size at 0,0. For a box already at 0,0, the pushed
     * entry is identity and endGroup writes no end element.
     */
    private void drawText(String text, RectangleF2 rectangle, FontSpec textStyle, SolidBrush2 brush, TextAlignment2 textAlignment) {
        if (StringUtils.isNullOrEmpty(text))
            return;
        SvgPathWriter svgText = new SvgPathWriter(this.scaleFont(textStyle), textAlignment);

        this.applyTransform(SvgTransform.translation(rectangle.getX(), rectangle.getY()));
        svgText.writePath(this.writer, text, brush, new RectangleF2(0, 0, rectangle.getWidth(), rectangle.getHeight()));
        this.endGroup();
    }

    /**
     * Converts the bounding box to a center and radii: x 10, y 20, width 40, height 10 gives cx
     * 30, cy 25, rx 20, ry 5.
     */
    private void drawEllipse(float x, float y, float width, float height, SolidBrush2 brush) {
        this.writer.writeStartElement("ellipse");
        this.writer.writeAttribute("cx", NumericFormat.formatFloat(x + width / 2));
        this.writer.writeAttribute("cy", NumericFormat.formatFloat(y + height / 2));
        this.writer.writeAttribute("rx", NumericFormat.formatFloat(width / 2));
        this.writer.writeAttribute("ry", NumericFormat.formatFloat(height / 2));
        this.applyStyle(null, brush);

        this.writer.writeEndElement();
    }

    private void drawPolygon(SolidBrush2 brush, PointInt[] points) {
        this.writer.writeStartElement("polygon");

        // An empty point array leaves out the points attribute rather than writing an empty one.
        if (points.length > 0)
            this.writer.writeAttribute("points", formatPoints(points));

        // Fill is written inline here rather than through applyPaint, with the same rule: the
        // opacity attribute appears only when the color has alpha.
        this.writer.writeAttribute("fill", brush.getColor().getHex());

        if (brush.getColor().hasAlpha())
            this.writer.writeAttribute("fill-opacity", brush.getColor().getOpacity());

        this.writer.writeEndElement();
    }

    private void applyStyle(SvgPen pen, SolidBrush2 brush) {
        if (pen != null) {
            // A width whose magnitude is at most Float.MIN_VALUE, in practice zero, falls back to
            // 1. Any other width is used as the pen gives it.
            float lineWidth = DoubleMath.abs(pen.getWidth());
            float scale = 1;
            if (lineWidth <= Float.MIN_VALUE)
                lineWidth = scale;
            else
                lineWidth = pen.getWidth();

            // Dash entries are in units of line width: pattern 3,1 at width 2 yields lengths 6 and
            // 2, and each later entry is added after a separator character.
            float[] pattern = pen.getDashPattern();
            if (pattern != null && pattern.length > 0) {
                TextBuffer dashPattern = new TextBuffer(NumericFormat.formatDouble((double) (pattern[0] * lineWidth)));
                for (int i = 1; i < pattern.length; i++)
                    dashPattern.append(StringUtils.concat(new Object[]{CharFactory.box((char) 44), NumericFormat.formatDouble((double) (pattern[i] * lineWidth))}));
                this.writer.writeAttribute("stroke-dasharray", dashPattern.toString());
            }
            this.writer.writeAttribute("stroke-width", NumericFormat.formatDouble((double) lineWidth));
            this.applyPaint(pen.getColor(), "stroke", "stroke-opacity");
        }
        // Fill is always written, as none when there is no brush, so the SVG default fill never
        // applies to outlined shapes.
        this.applyPaint(brush == null ? null : brush.getColor(), "fill", "fill-opacity");
    }

    /**
     * Writes the color's hex value, and the opacity attribute only when the color has alpha. A
     * null color writes none.
     */
    private void applyPaint(SvgColor color, String attribute, String opacityAttribute) {
        if (color == null)
            this.writer.writeAttribute(attribute, "none");
        else {
            this.writer.writeAttribute(attribute, color.getHex());
            if (color.hasAlpha())
                this.writer.writeAttribute(opacityAttribute, color.getOpacity());
        }
    }

    /**
     * Pushes even identity transforms so that each later endGroup pops exactly the entry it pairs
     * with. Only non-identity transforms open a g element, and that element stays open until
     * endGroup.
     */
    private void applyTransform(SvgTransform tranform) {
        this.transformStack.push(tranform);
        if (tranform.isIdentity())
            return;
        this.writer.writeStartElement("g");
        this.writer.writeAttribute("transform", tranform.toSvgString());
    }

    /**
     * Each point becomes an x,y pair followed by a space, the last one included. The pairs are
     * formatted with the invariant culture so the output does not depend on the locale.
     */
    private static String formatPoints(PointInt[] points) {
        TextBuffer formattedPoints = new TextBuffer();
        for (int i = 0; i < points.length; i++)
            formattedPoints.formatWithProvider(Culture.getInvariant(), "{0},{1} ", NumericFormat.formatFloat(points[i].getX()), NumericFormat.formatFloat(points[i].getY()));
        return formattedPoints.toString();
    }

    /**
     * Scales the em size by dpi/96: at 144 DPI a size of 12 becomes 18. At exactly 96, the same
     * object is returned.
     */
    private FontSpec scaleFont(FontSpec textStyle) {
        return 96f != this.dpi
                ? new FontSpec(textStyle.getFamily(), textStyle.getEmSize() * (this.dpi / 96F), textStyle.getStyle(), textStyle.getUnit())
                : textStyle;
    }
}
