/*
 * Models an SVG polygon as a list of points and turns those points into path segments. The points
 * field holds both a base list and an animated list, which getPoints and getAnimatedPoints unwrap
 * from the same value. equivalentPath reads the animated points and builds an absolute path from
 * them. It starts with a move to the first point, draws a line to each later point and adds a
 * close segment when there is more than one point.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMNameAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMObjectAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGPointList;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.paths.SVGPathSegClosePath;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.paths.SVGPathSegLinetoAbs;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.paths.SVGPathSegList;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.paths.SVGPathSegMovetoAbs;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.List2;

@DOMObjectAttribute
@DOMNameAttribute(name = "SVGPolygonElement")
public class SVGPolygonElement extends com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.SVGGeometryElement implements com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.ISVGAnimatedPoints {

    /**
     * Single source of the polygon's vertices; both point getters unwrap this field's value as
     * AnimatedPointListValue.
     */
    private final com.belvovio.viewer.internal.properties.AnimatedPointList points =
            new com.belvovio.viewer.internal.properties.AnimatedPointList(this, "points");

    /**
     * Flagged as a shape and as graphics, like SVGPathElement.
     */
    public SVGPolygonElement(com.belvovio.viewer.internal.c.a.pd.internal.html.dom.QualifiedElementName name, com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Document2 doc) {
        super(name, doc);
        flags.setFlag(com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Node.NodeFlags.NODE_IS_SHAPE, true);
        flags.setFlag(com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Node.NodeFlags.NODE_IS_GRAPHICS, true);
    }

    @Override
    public com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGPointList getPoints() {
        return (com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGPointList) ((com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.datatypes.AnimatedPointListValue) points.getValue()).getBaseVal();
    }

    @Override
    public com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGPointList getAnimatedPoints() {
        return (com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGPointList) ((com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.datatypes.AnimatedPointListValue) points.getValue()).getAnimVal();
    }

    /**
     * Example: points (0,0), (10,0), (10,10) give a move to 0,0, lines to 10,0 and 10,10, then a
     * close segment, four in all. A single point gives only the move segment.
     */
    @Override
    public com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.paths.SVGPathSegList equivalentPath() {

        List2 segments = new List2<>();

        // Read once and kept, so all the segments come from the same animated list.
        SVGPointList animatedPoints = this.getAnimatedPoints();

        // With no points the result is an empty segment list, not null, and the get_Item(0) calls
        // below are never reached.
        if (animatedPoints.getLength() == 0) {
            return new SVGPathSegList(segments);
        }
        // index 0 converted to the list's index type
        segments.addItem(new SVGPathSegMovetoAbs(animatedPoints.get_Item(TypeHelper.castTo(0, 9)).getX(),
                animatedPoints.get_Item(TypeHelper.castTo(0, 9)).getY()));
        // The index is a long because getLength and get_Item work with that type; starting at 1
        // skips the point already used for the move.
        for (long i = 1; i < animatedPoints.getLength(); i++) {
            segments.addItem(new SVGPathSegLinetoAbs(animatedPoints.get_Item(i).getX(), animatedPoints.get_Item(i).getY()));
        }
        // The close segment is added only for two or more points, so a single point yields a move
        // with no close.
        if (animatedPoints.getLength() > 1) {
            segments.addItem(new SVGPathSegClosePath());
        }
        return new SVGPathSegList(segments);
    }
}
