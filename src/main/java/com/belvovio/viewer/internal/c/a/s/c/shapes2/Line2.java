/*
 * Builds a two-point path for an SVG line from its x1, y1, x2 and y2 attributes, each defaulting
 * to 0. getSegments converts each coordinate through the LengthConverter and multiplies it by
 * LengthConverter.getInverseDpiScale() before writing a move and a line-to command. That text is
 * handed to PathParser, so the segments come from parsing it. getBounds does no conversion of its
 * own: it measures the segments with PathBounds, so the box always matches the path and carries
 * the same scaling.
 */
package com.belvovio.viewer.internal.c.a.s.c.shapes2;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.drawing8.RectangleF2;
import com.belvovio.viewer.internal.drawing8.SizeF2;
import com.belvovio.viewer.internal.vendor.graphics.svg.engine.elements.ShapeElement;
import com.belvovio.viewer.internal.fetch.LengthConverter;
import com.belvovio.viewer.internal.fetch.PathParser;
import com.belvovio.viewer.internal.fetch.PathSegment;
import com.belvovio.viewer.internal.vendor.graphics.svg.engine.render.PathBounds;
import com.belvovio.viewer.internal.svg.style2.ShapeFactory;
import com.belvovio.viewer.internal.svg.style2.SvgGraphicStyle;
import com.belvovio.viewer.internal.svg.values.SvgFloats;
import com.belvovio.viewer.internal.svg.values.SvgLength;
import com.belvovio.viewer.internal.arrays2.StringUtil;

/**
 Represents svg line element.
 */
public class Line2 extends SvgGraphicStyle implements ShapeElement, ShapeFactory {
    public Line2() {
        tagName = "line";
    }

    /**
     Defines the x-axis coordinate of the line starting point.
     */
    public final SvgLength getX1() {
        return SvgLength.parseOrDefault(attributes.getAttribute("x1"), SvgLength.fromValue(0.0F));
    }

    /**
     Defines the y-axis coordinate of the line starting point.
     */
    public final SvgLength getY1() {
        return SvgLength.parseOrDefault(attributes.getAttribute("y1"), SvgLength.fromValue(0.0F));
    }

    /**
     Defines the x-axis coordinate of the line end point.
     */
    public final SvgLength getX2() {
        return SvgLength.parseOrDefault(attributes.getAttribute("x2"), SvgLength.fromValue(0.0F));
    }

    /**
     Defines the y-axis coordinate of the line end point.
     */
    public final SvgLength getY2() {
        return SvgLength.parseOrDefault(attributes.getAttribute("y2"), SvgLength.fromValue(0.0F));
    }

    @Override
    public final RectangleF2 getBounds(LengthConverter lengthConverter, SizeF2 viewportSize) {
        // The bounds are computed from the path rather than from the attributes, so changing how
        // getSegments scales coordinates also changes the box.
        return PathBounds.computeBounds(this.getSegments(lengthConverter, viewportSize.duplicate())).getBounds();
    }

    @Override
    public final ItemList<PathSegment> getSegments(LengthConverter lengthConverter, SizeF2 viewportSize) {
        // Each coordinate is first converted with the element and viewport, then multiplied by the
        // inverse DPI factor, so the path text holds scaled values, not the converter's raw
        // output.
        float x1 = lengthConverter.convertLength(this.getX1(), "x1", this, viewportSize.duplicate())
                * LengthConverter.getInverseDpiScale();
        float y1 = lengthConverter.convertLength(this.getY1(), "y1", this, viewportSize.duplicate())
                * LengthConverter.getInverseDpiScale();
        float x2 = lengthConverter.convertLength(this.getX2(), "x2", this, viewportSize.duplicate())
                * LengthConverter.getInverseDpiScale();
        float y2 = lengthConverter.convertLength(this.getY2(), "y2", this, viewportSize.duplicate())
                * LengthConverter.getInverseDpiScale();

        // The four numbers are formatted with SvgFloats.formatFloat into one move and one line-to;
        // a line with no attributes becomes a zero-length path at the origin.
        String path = StringUtil.format("M {0} {1} L {2} {3}",
                SvgFloats.formatFloat(x1),
                SvgFloats.formatFloat(y1),
                SvgFloats.formatFloat(x2),
                SvgFloats.formatFloat(y2));
        return PathParser.parse(path, lengthConverter);
    }
}
