/*
 * Turns the points attribute of an SVG polyline into an open path. getSegments parses the
 * attribute into a flat list of numbers, treats them as x, y pairs, and writes a move to the first
 * pair and a line to each later pair. Unlike a polygon, no closing command is added, so the last
 * point is not joined back to the first. getBounds measures the segments PathParser returns using
 * PathBounds.
 */
package com.belvovio.viewer.internal.c.a.s.c.shapes2;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.drawing8.RectangleF2;
import com.belvovio.viewer.internal.drawing8.SizeF2;
import com.belvovio.viewer.internal.vendor.graphics.svg.engine.elements.ShapeElement;
import com.belvovio.viewer.internal.encoding6.MutableString;
import com.belvovio.viewer.internal.fetch.FloatListParser;
import com.belvovio.viewer.internal.fetch.LengthConverter;
import com.belvovio.viewer.internal.fetch.PathParser;
import com.belvovio.viewer.internal.fetch.PathSegment;
import com.belvovio.viewer.internal.vendor.graphics.svg.engine.render.PathBounds;
import com.belvovio.viewer.internal.svg.style2.ShapeFactory;
import com.belvovio.viewer.internal.svg.style2.SvgGraphicStyle;
import com.belvovio.viewer.internal.svg.values.SvgFloats;

/**
 Represents svg polyline element.
 */
public class Polyline2 extends SvgGraphicStyle implements ShapeElement, ShapeFactory {
    public Polyline2() {
        tagName = "polyline";
    }

    /**
     List of points that define polyline.
     */
    public final String getPoints() {
        return attributes.getAttribute("points");
    }

    @Override
    public final ItemList<PathSegment> getSegments(LengthConverter lengthConverter, SizeF2 viewportSize) {
        ItemList<Float> points = FloatListParser.parseFloats(this.getPoints());

        // A missing or empty points list, or a single number, gives no segments.
        if (points.size() < 2) {
            return new ItemList<PathSegment>();
        }

        MutableString path = new MutableString();
        path.appendFormat("M {0} {1}", SvgFloats.formatFloat(points.get_Item(0)),
                SvgFloats.formatFloat(points.get_Item(1)));

        // The index points at the y value of each pair after the first; with "1 2 3 4 5" i is 3
        // only, adding a line to (3, 4), and the unpaired 5 is ignored.
        for (int i = 3; i < points.size(); i += 2) {
            path.appendFormat(" L {0} {1}", SvgFloats.formatFloat(points.get_Item(i - 1)),
                    SvgFloats.formatFloat(points.get_Item(i)));
        }

        // The path is parsed without a closing command, so it ends at the last full pair.
        return PathParser.parse(path.toString(), lengthConverter);
    }

    @Override
    public final RectangleF2 getBounds(LengthConverter lengthConverter, SizeF2 viewportSize) {
        // The box is taken from the parsed segments, so an unpaired trailing number never widens
        // it.
        return PathBounds.computeBounds(this.getSegments(lengthConverter, viewportSize.duplicate())).getBounds();
    }
}
