/*
 * Produces absolute-coordinate segment lists for circles and for rectangles with optional rounded
 * corners. The input is either given numbers or a style whose lengths are first converted to
 * pixels. Each shape starts with a move, is traced with horizontal and vertical lines and
 * elliptical arcs that share the same flag values, and is then wrapped in an SVGPathSegList.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.svgpath.geometry;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.GeometryStyle;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.paths.SVGPathSegArcAbs;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.paths.SVGPathSegClosePath;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.paths.SVGPathSegLinetoHorizontalAbs;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.paths.SVGPathSegLinetoVerticalAbs;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.paths.SVGPathSegList;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.paths.SVGPathSegMovetoAbs;
import com.belvovio.viewer.internal.c.a.pd.internal.html.drawing.UnitType;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.List;

/**
 * Builds path segment lists for circles and (rounded) rectangles.
 */
public class PathSegBuilder {
    public static SVGPathSegList circlePathFromStyle(GeometryStyle style) {
        // Every style length is read in pixels and narrowed to float before the path is built.
        float cx = (float) (style.getCx().getValue(UnitType.PX));
        float cy = (float) (style.getCy().getValue(UnitType.PX));
        float radius = (float) (style.getR().getValue(UnitType.PX));
        return circlePath(cx, cy, radius);
    }

    // Four quarter arcs, starting at the rightmost point of the circle.
    public static SVGPathSegList circlePath(float cx, float cy, float radius) {
        List segments = new List();
        // For cx=10, cy=10, r=5 the points visited are (15,10), (10,15), (5,10), (10,5) and back
        // to (15,10). No close segment follows; the last arc simply ends at the start.
        segments.addItem(new SVGPathSegMovetoAbs(cx + radius, cy));
        segments.addItem(new SVGPathSegArcAbs(cx, cy + radius, radius, radius, 0.0F, false, true));
        segments.addItem(new SVGPathSegArcAbs(cx - radius, cy, radius, radius, 0.0F, false, true));
        segments.addItem(new SVGPathSegArcAbs(cx, cy - radius, radius, radius, 0.0F, false, true));
        segments.addItem(new SVGPathSegArcAbs(cx + radius, cy, radius, radius, 0.0F, false, true));
        return new SVGPathSegList(segments);
    }

    public static SVGPathSegList roundRectPathFromStyle(GeometryStyle style) {
        float x = (float) (style.getX().getValue(UnitType.PX));
        float y = (float) (style.getY().getValue(UnitType.PX));
        float width = (float) (style.getWidth().getValue(UnitType.PX));
        float height = (float) (style.getHeight().getValue(UnitType.PX));
        float rx = (float) (style.getRx().getValue(UnitType.PX));
        float ry = (float) (style.getRy().getValue(UnitType.PX));

        return roundRectPath(x, y, width, height, rx, ry);
    }

    // Corner arcs are only added when both radii are positive.
    public static SVGPathSegList roundRectPath(float x, float y, float width, float height, float rx, float ry) {
        // Radii are used as given. If either one is zero or negative no arcs are added, but the
        // line endpoints are still offset by rx and ry.
        boolean isRounded = rx > 0 && ry > 0;
        List segments = new List();

        // For x=0, y=0, width=100, height=50 and rx=ry=10, the outline starts at (10,0) and runs
        // along the top to 90, arcs to (100,10), goes down to 40 and arcs to (90,50). It then runs
        // left to 10, arcs to (0,40), goes up to 10, arcs back to (10,0) and closes.
        segments.addItem(new SVGPathSegMovetoAbs(x + rx, y));
        segments.addItem(new SVGPathSegLinetoHorizontalAbs(x + width - rx));
        if (isRounded) {
            segments.addItem(new SVGPathSegArcAbs(x + width, y + ry, rx, ry, 0.0F, false, true));
        }
        segments.addItem(new SVGPathSegLinetoVerticalAbs(y + height - ry));
        if (isRounded) {
            segments.addItem(new SVGPathSegArcAbs(x + width - rx, y + height, rx, ry, 0.0F, false, true));
        }
        segments.addItem(new SVGPathSegLinetoHorizontalAbs(x + rx));
        if (isRounded) {
            segments.addItem(new SVGPathSegArcAbs(x, y + height - ry, rx, ry, 0.0F, false, true));
        }
        segments.addItem(new SVGPathSegLinetoVerticalAbs(y + ry));
        if (isRounded) {
            segments.addItem(new SVGPathSegArcAbs(x + rx, y, rx, ry, 0.0F, false, true));
        }
        segments.addItem(new SVGPathSegClosePath());

        return new SVGPathSegList(segments);
    }
}
