/*
 * Builds the outline and bounding box of an SVG circle from its cx, cy and r attributes, each
 * defaulting to 0. getBounds converts the three lengths through the given LengthConverter and
 * turns them into a square box. getSegments writes the circle as path text made of two half arcs
 * and hands it to PathParser with the same converter, so the segments come from the parser rather
 * than being built directly.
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
import com.belvovio.viewer.internal.svg.values.SvgLength;

/**
 Represents svg circle element.
 */
public class Circle2 extends SvgGraphicStyle implements ShapeElement, ShapeFactory {
    public Circle2() {
        tagName = "circle";
    }

    /**
     Defines the x-axis coordinate of the circle's center.
     <remarks>
     Default value is 0.
     </remarks>
     */
    public final SvgLength getCx() {
        return SvgLength.parseOrDefault(attributes.getAttribute("cx"), SvgLength.fromValue(0.0F));
    }

    /**
     Defines the y-axis coordinate of the circle's center.
     <remarks>
     Default value is 0.
     </remarks>
     */
    public final SvgLength getCy() {
        return SvgLength.parseOrDefault(attributes.getAttribute("cy"), SvgLength.fromValue(0.0F));
    }

    /**
     Defines the circle radius.
     <remarks>
     Default value is 0.
     </remarks>
     */
    public final SvgLength getR() {
        return SvgLength.parseOrDefault(attributes.getAttribute("r"), SvgLength.fromValue(0.0F));
    }

    @Override
    public final RectangleF2 getBounds(LengthConverter lengthConverter, SizeF2 viewportSize) {
        // Each value is converted with the element and viewport before use, so the box is in the
        // converter's output units rather than the raw attribute numbers.
        float cx = lengthConverter.convertLength(this.getCx(), "cx", this, viewportSize.duplicate());
        float cy = lengthConverter.convertLength(this.getCy(), "cy", this, viewportSize.duplicate());
        float r = lengthConverter.convertLength(this.getR(), "xy", this, viewportSize.duplicate());

        // A zero or negative radius yields a default RectangleF2 instead of a box with no or
        // negative size.
        if (r <= 0) {
            return new RectangleF2();
        }

        // With cx 50, cy 50 and r 10 the box starts at (40, 40) and is 20 wide and 20 high.
        return new RectangleF2(cx - r, cy - r, r * 2, r * 2);
    }

    @Override
    public final ItemList<PathSegment> getSegments(LengthConverter lengthConverter, SizeF2 viewportSize) {
        MutableString path = new MutableString();
        // The path starts at the center, then moves left by r in relative coordinates, so the arcs
        // begin on the circle's left edge.
        path.appendFormat("M {0} {1} ", this.getCx().getValue(), this.getCy().getValue());
        path.appendFormat("m {0} 0 ", -this.getR().getValue());
        // The first relative arc (large-arc 1, sweep 0) ends 2r to the right on the right edge,
        // and the second ends -2r back on the start point, so together the two half arcs close the
        // circle; the numbers are the unconverted attribute values.
        path.appendFormat("a {0} {1} ", this.getR().getValue(), this.getR().getValue());
        path.appendFormat("0 1 0 {0} ", 2 * this.getR().getValue());
        path.appendFormat(" 0 a {0} {1} ", this.getR().getValue(), this.getR().getValue());
        path.appendFormat("0 1 0 {0} 0 ", -2 * this.getR().getValue());

        return PathParser.parse(path.toString(), lengthConverter);
    }
}
