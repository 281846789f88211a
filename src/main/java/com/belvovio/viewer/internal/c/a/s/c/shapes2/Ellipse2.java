/*
 * Builds the outline and bounding box of an SVG ellipse from its cx, cy, rx and ry attributes.
 * Each radius getter falls back to the other radius and then to 0, so a single given radius yields
 * a circle. getBounds converts all four lengths through the LengthConverter and builds an
 * axis-aligned box. getSegments writes two relative half arcs as path text and passes it to
 * PathParser. The setters store the value's string form, which the getters later parse again.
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
 Represents svg ellipse element.
 */
public class Ellipse2 extends SvgGraphicStyle implements ShapeElement, ShapeFactory {
    public Ellipse2() {
        tagName = "ellipse";
    }

    /**
     Defines the x-axis coordinate of the ellipse's centre.
     */
    public final SvgLength getCx() {
        return SvgLength.parseOrDefault(attributes.getAttribute("cx"), SvgLength.fromValue(0.0F));
    }

    /**
     * Stores the text form of the length; getCx parses it back on every call, so nothing else
     * caches the value.
     */
    public final void setCx(SvgLength value) {
        attributes.setAttribute("cx", value.toString());
    }

    /**
     Defines the y-axis coordinate of the ellipse's centre.
     */
    public final SvgLength getCy() {
        return SvgLength.parseOrDefault(attributes.getAttribute("cy"), SvgLength.fromValue(0.0F));
    }

    /**
     Radius of the ellipse along the x-axis.
     */
    public final SvgLength getRx() {
        // Looks up rx first and ry second, so an element that sets only ry also uses it as its x
        // radius; with neither present the radius is 0.
        return SvgLength.parseOrDefault(attributes.getFirstAttribute(new String[]{"rx", "ry"}),
                SvgLength.fromValue(0.0F));
    }

    public final void setRx(SvgLength value) {
        attributes.setAttribute("rx", value.toString());
    }

    /**
     Radius of the ellipse along the y-axis.
     */
    public final SvgLength getRy() {
        // The order is the reverse of getRx: ry wins, then rx, then 0.
        return SvgLength.parseOrDefault(attributes.getFirstAttribute(new String[]{"ry", "rx"}),
                SvgLength.fromValue(0.0F));
    }

    public final void setRy(SvgLength value) {
        attributes.setAttribute("ry", value.toString());
    }

    @Override
    public final RectangleF2 getBounds(LengthConverter lengthConverter, SizeF2 viewportSize) {
        float cx = lengthConverter.convertLength(this.getCx(), "cx", this, viewportSize.duplicate());
        float cy = lengthConverter.convertLength(this.getCy(), "cy", this, viewportSize.duplicate());
        float radiusX = lengthConverter.convertLength(this.getRx(), "rx", this, viewportSize.duplicate());
        float radiusY = lengthConverter.convertLength(this.getRy(), "ry", this, viewportSize.duplicate());

        // Either radius at zero or below gives a default RectangleF2, as the ellipse has no area.
        if (radiusX <= 0 || radiusY <= 0) {
            return new RectangleF2();
        }

        // With cx 50, cy 40, rx 30 and ry 10 the box starts at (20, 30) and is 60 wide and 20
        // high.
        return new RectangleF2(cx - radiusX, cy - radiusY, radiusX * 2, radiusY * 2);
    }

    @Override
    public final ItemList<PathSegment> getSegments(LengthConverter lengthConverter, SizeF2 viewportSize) {
        MutableString path = new MutableString();
        // The path moves to the center, then left by rx, so the arcs begin at the leftmost point
        // of the ellipse.
        path.appendFormat("M {0} {1} ", this.getCx().getValue(), this.getCy().getValue());
        path.appendFormat("m {0} 0 ", -this.getRx().getValue());
        // Each arc uses radii rx and ry with large-arc 1 and sweep 0; the first ends 2rx to the
        // right and the second ends -2rx back on the start, closing the outline with raw attribute
        // values.
        path.appendFormat("a {0} {1} ", this.getRx().getValue(), this.getRy().getValue());
        path.appendFormat("0 1 0 {0} 0 ", 2 * this.getRx().getValue());
        path.appendFormat("a {0} {1} ", this.getRx().getValue(), this.getRy().getValue());
        path.appendFormat("0 1 0 {0} 0 ", -2 * this.getRx().getValue());

        return PathParser.parse(path.toString(), lengthConverter);
    }
}
