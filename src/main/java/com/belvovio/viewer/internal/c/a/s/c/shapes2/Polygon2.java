/*
 * Turns the points attribute of an SVG polygon into a closed path. getSegments parses the
 * attribute into a flat list of numbers, reads them as x, y pairs, and writes a move to the first
 * pair, a line to each later pair and a closing command. The text goes to PathParser. getBounds
 * measures those segments with PathBounds, so it depends on getSegments and returns whatever box
 * an empty segment list gives when there are too few numbers.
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
 Represents svg polygon element.
 */
public class Polygon2 extends SvgGraphicStyle implements ShapeElement, ShapeFactory {
    public Polygon2() {
        tagName = "polygon";
    }

    public final String getPoints() {
        return attributes.getAttribute("points");
    }

    @Override
    public final ItemList<PathSegment> getSegments(LengthConverter lengthConverter, SizeF2 viewportSize) {
        ItemList<Float> points = FloatListParser.parseFloats(this.getPoints());

        // Fewer than two values (not one whole point) give no segments, so nothing is drawn.
        if (points.size() < 2) {
            return new ItemList<PathSegment>();
        }

        MutableString path = new MutableString();
        path.appendFormat("M {0} {1}", SvgFloats.formatFloat(points.get_Item(0)),
                SvgFloats.formatFloat(points.get_Item(1)));

        // The index points at the y value of each pair after the first; with "0 0 10 0 10 10" (six
        // numbers) i is 3 and then 5, adding lines to (10, 0) and (10, 10). An odd last number has
        // no partner and is skipped.
        for (int i = 3; i < points.size(); i += 2) {
            path.appendFormat(" L {0} {1}", SvgFloats.formatFloat(points.get_Item(i - 1)),
                    SvgFloats.formatFloat(points.get_Item(i)));
        }

        // The closing command draws a final edge from the last point back to the first pair.
        path.appendString("z");

        return PathParser.parse(path.toString(), lengthConverter);
    }

    @Override
    public final RectangleF2 getBounds(LengthConverter lengthConverter, SizeF2 viewportSize) {
        // The box comes from the parsed segments, so it covers every listed vertex.
        return PathBounds.computeBounds(this.getSegments(lengthConverter, viewportSize.duplicate())).getBounds();
    }
}
