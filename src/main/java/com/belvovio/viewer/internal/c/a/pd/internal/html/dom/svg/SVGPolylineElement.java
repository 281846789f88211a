/*
 * Models an SVG polyline. It keeps the "points" attribute as an animated point list and turns the
 * animated points into path segments for the shared geometry code. The base list serves getPoints.
 * The animated list serves getAnimatedPoints and equivalentPath, so the animated value, not the
 * authored one, shapes the outline.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Node;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Document2;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.QualifiedElementName;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGPointList;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.paths.SVGPathSegLinetoAbs;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.paths.SVGPathSegList;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.paths.SVGPathSegMovetoAbs;
import com.belvovio.viewer.internal.properties.AnimatedPointList;
import com.belvovio.viewer.internal.c.a.pd.internal.util.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;

@com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMObjectAttribute
@com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMNameAttribute(name = "SVGPolylineElement")
public class SVGPolylineElement extends SVGGeometryElement implements ISVGAnimatedPoints {

    /**
     * Bound to the "points" attribute of this element; getPoints reads its base list and
     * getAnimatedPoints its animated list.
     */
    private final AnimatedPointList points = new AnimatedPointList(this, "points");

    public SVGPolylineElement(QualifiedElementName name, Document2 document) {
        super(name, document);
        flags.assignFlag(Node.NodeFlags.NODE_IS_SHAPE, true);
        flags.assignFlag(Node.NodeFlags.NODE_IS_GRAPHICS, true);
    }

    @Override
    public SVGPointList getPoints() {
        return points.get_Value().getBaseVal();
    }

    @Override
    public SVGPointList getAnimatedPoints() {
        return points.get_Value().getAnimVal();
    }

    @Override
    public SVGPathSegList equivalentPath() {
        GenericList segments = new GenericList<>();
        SVGPointList pointsList = getAnimatedPoints();
        // An empty point list yields an empty segment list rather than a lone moveto.
        if (pointsList.getLength() == 0) {
            return new SVGPathSegList(segments);
        }

        // The first point opens the path with an absolute moveto. For points (1,2), (3,4), (5,6)
        // the result is M 1 2, L 3 4, L 5 6, and a single point gives just the moveto.
        segments.addItem(new SVGPathSegMovetoAbs(pointsList.get_Item(TypeHelper.toLong(0, 9)).getX(), pointsList.get_Item(TypeHelper.toLong(0, 9)).getY()));
        // Each later point, in order, adds an absolute lineto; no closing segment is appended, so
        // the path stays open.
        for (long pointIdx = 1; pointIdx < pointsList.getLength(); ++pointIdx) {
            segments.addItem(new SVGPathSegLinetoAbs(pointsList.get_Item(pointIdx).getX(), pointsList.get_Item(pointIdx).getY()));

        }
        return new SVGPathSegList(segments);
    }
}
