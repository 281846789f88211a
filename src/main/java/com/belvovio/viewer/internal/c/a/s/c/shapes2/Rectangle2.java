/*
 * Builds the bounding box and outline of an SVG rect from its x, y, width, height, rx and ry
 * attributes. getBounds converts the position and size through the LengthConverter. getSegments
 * starts from those bounds, multiplies them by LengthConverter.getInverseDpiScale(), and writes
 * either a plain four-sided path or one with arc corners whose radii are capped at half the side.
 * The path text goes to PathParser. The corner radii fall back to each other, as in an ellipse, so
 * one given radius rounds the corners evenly.
 */
package com.belvovio.viewer.internal.c.a.s.c.shapes2;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.drawing8.RectangleF2;
import com.belvovio.viewer.internal.drawing8.SizeF2;
import com.belvovio.viewer.internal.vendor.graphics.svg.engine.elements.ShapeElement;
import com.belvovio.viewer.internal.encoding6.MutableString;
import com.belvovio.viewer.internal.fetch.LengthConverter;
import com.belvovio.viewer.internal.fetch.PathParser;
import com.belvovio.viewer.internal.fetch.PathSegment;
import com.belvovio.viewer.internal.svg.style2.ShapeFactory;
import com.belvovio.viewer.internal.svg.style2.SvgGraphicStyle;
import com.belvovio.viewer.internal.svg.values.SvgFloats;
import com.belvovio.viewer.internal.svg.values.SvgLength;
import com.belvovio.viewer.internal.arrays2.MathUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;

/**
 Represents svg rectangle element.
 */
public class Rectangle2 extends SvgGraphicStyle implements ShapeElement, ShapeFactory {
    public Rectangle2() {
        tagName = "rect";
        // These defaults go into the style map, while the x and y getters read only the attributes
        // and fall back to 0 themselves.
        styles.addItem("x", "0");
        styles.addItem("y", "0");
    }

    public final SvgLength getX() {
        return SvgLength.parseOrDefault(attributes.getAttribute("x"), SvgLength.fromValue(0.0F));
    }

    public final void setX(SvgLength value) {
        attributes.setAttribute("x", value.toString());
    }

    public final SvgLength getY() {
        return SvgLength.parseOrDefault(attributes.getAttribute("y"), SvgLength.fromValue(0.0F));
    }

    public final void setY(SvgLength value) {
        attributes.setAttribute("y", value.toString());
    }

    /**
     Radius along x-axis of the corner if rect element should have rounded corners.
     */
    public final SvgLength getRx() {
        // Reads rx first and ry second, so a rect that sets only ry gets matching x radii; with
        // neither present the corners are square.
        return SvgLength.parseOrDefault(attributes.getFirstAttribute(new String[]{"rx", "ry"}),
                SvgLength.fromValue(0.0F));
    }

    /**
     Radius along y-axis of the corner if rect element should have rounded corners.
     */
    public final SvgLength getRy() {
        return SvgLength.parseOrDefault(attributes.getFirstAttribute(new String[]{"ry", "rx"}),
                SvgLength.fromValue(0.0F));
    }

    public final SvgLength getWidth() {
        return SvgLength.parseOrDefault(attributes.getAttribute("width"), SvgLength.fromValue(0.0F));
    }

    public final void setWidth(SvgLength value) {
        attributes.setAttribute("width", value.toString());
    }

    public final SvgLength getHeight() {
        return SvgLength.parseOrDefault(attributes.getAttribute("height"), SvgLength.fromValue(0.0F));
    }

    public final void setHeight(SvgLength value) {
        attributes.setAttribute("height", value.toString());
    }

    @Override
    public final RectangleF2 getBounds(LengthConverter lengthConverter, SizeF2 viewportSize) {
        // Position and size are converted with no checks, so a negative width or height stays in
        // the returned box; getSegments is where such a rect is dropped.
        float x = lengthConverter.convertLength(this.getX(), "x", this, viewportSize.duplicate());
        float y = lengthConverter.convertLength(this.getY(), "y", this, viewportSize.duplicate());
        float width = lengthConverter.convertLength(this.getWidth(), "width", this, viewportSize.duplicate());
        float height = lengthConverter.convertLength(this.getHeight(), "height", this, viewportSize.duplicate());

        return new RectangleF2(x, y, width, height);
    }

    @Override
    public final ItemList<PathSegment> getSegments(LengthConverter lengthConverter, SizeF2 viewportSize) {
        // The segment path is built from the converted bounds, so position and size are only
        // converted once, in getBounds.
        RectangleF2 bounds = this.getBounds(lengthConverter, viewportSize.duplicate()).copy();
        float x = bounds.getX() * LengthConverter.getInverseDpiScale();
        float y = bounds.getY() * LengthConverter.getInverseDpiScale();
        float width = bounds.getWidth() * LengthConverter.getInverseDpiScale();
        float height = bounds.getHeight() * LengthConverter.getInverseDpiScale();

        // Zero or negative width or height, measured after scaling, produces no segments and so no
        // outline.
        if (width <= 0 || height <= 0) {
            return new ItemList<PathSegment>();
        }

        String path;

        // Corners count as square when either raw radius is below 0.001, which also covers a rect
        // with neither radius given.
        if (MathUtils.absFloat(this.getRx().getValue()) < 0.001f ||
                MathUtils.absFloat(this.getRy().getValue()) < 0.001f) {
            // The width is positive here, so prefixing a minus sign to its text gives the leftward
            // step; for scaled 10, 20, 30, 40 this moves to (10, 20), goes right 30, down 40, left
            // 30 and closes.
            path = StringUtil.format("M {0} {1} h {2} v {3} h -{2} z",
                    SvgFloats.formatFloat(x),
                    SvgFloats.formatFloat(y),
                    SvgFloats.formatFloat(width),
                    SvgFloats.formatFloat(height));
        } else {
            float radiusX = lengthConverter.convertLength(this.getRx(), "rx", this, viewportSize.duplicate())
                    * LengthConverter.getInverseDpiScale();
            float radiusY = lengthConverter.convertLength(this.getRy(), "ry", this, viewportSize.duplicate())
                    * LengthConverter.getInverseDpiScale();

            // Each radius is capped at half its side so the opposite corner arcs cannot overlap;
            // for width 100, height 40 and both radii 30, rx stays 30 while ry drops to 20.
            if (radiusX > width / 2f) {
                radiusX = width / 2f;
            }

            if (radiusY > height / 2f) {
                radiusY = height / 2f;
            }

            MutableString pathBuilder = new MutableString();
            // The outline runs clockwise from the end of the top-left corner: top edge, top-right
            // arc, right edge, bottom-right arc, bottom edge, bottom-left arc, left edge, top-left
            // arc. Every arc uses sweep 1, so each one bends outward.
            pathBuilder.appendFormat("M {0} {1}", x + radiusX, y);
            pathBuilder.appendFormat("H {0}", x + width - radiusX);
            pathBuilder.appendFormat("A {0} {1} 0 0 1 {2} {3}",
                    radiusX,
                    radiusY,
                    x + width,
                    y + radiusY);

            pathBuilder.appendFormat("V {0}", y + height - radiusY);
            pathBuilder.appendFormat("A {0} {1} 0 0 1 {2} {3}",
                    radiusX,
                    radiusY,
                    x + width - radiusX,
                    y + height);
            pathBuilder.appendFormat("H {0}", x + radiusX);
            pathBuilder.appendFormat("A {0} {1} 0 0 1 {2} {3}",
                    radiusX,
                    radiusY,
                    x,
                    y + height - radiusY);
            pathBuilder.appendFormat("V {0}", y + radiusY);
            pathBuilder.appendFormat("A {0} {1} 0 0 1 {2} {3}",
                    radiusX,
                    radiusY,
                    x + radiusX,
                    y);
            pathBuilder.appendFormat("Z");
            // The raw floats are written by appendFormat rather than SvgFloats.formatFloat, so any
            // comma inside a number is turned into a dot before the text is parsed.
            pathBuilder.replace(',', '.');
            path = pathBuilder.toString();
        }

        return PathParser.parse(path, lengthConverter);
    }
}
