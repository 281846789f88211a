/*
 * Models an SVG path element whose path data is held in the single field d. getPathSegList and
 * getAnimatedPathSegList both read the same d value and cast it to AnimatedPathSegListValue. The
 * first returns its base list and the second its animated list. A run of factory methods, one for
 * each SVG segment kind, each build a new segment from their arguments and return it. They pass
 * the arguments in the same order and do not add the segment to either list, so a caller must
 * insert it themselves. equivalentPath, which overrides the geometry base, hands back the animated
 * list, so geometry taken from it follows the animated value rather than the base one.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMNameAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMObjectAttribute;

/**
 * Registered with the DOM binding layer under the name SVGPathElement; it extends
 * SVGGeometryElement rather than SVGElement, which is where equivalentPath comes from.
 */
@DOMObjectAttribute
@DOMNameAttribute(name = "SVGPathElement")
public class SVGPathElement extends com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.SVGGeometryElement implements com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.paths.ISVGAnimatedPathData {

    /**
     * Holds the path data for the attribute named d; like systemLanguage on the mask, it is built
     * with an extra argument of 1.
     */
    private final com.belvovio.viewer.internal.properties.PathSegListAttribute d =
            new com.belvovio.viewer.internal.properties.PathSegListAttribute(this, "d", 1);

    /**
     * Unlike the mask and pattern, a path is flagged as a shape and as graphics rather than as a
     * container.
     */
    public SVGPathElement(com.belvovio.viewer.internal.c.a.pd.internal.html.dom.QualifiedElementName name, com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Document2 doc) {
        super(name, doc);
        flags.setFlag(com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Node.NodeFlags.NODE_IS_SHAPE, true);
        flags.setFlag(com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Node.NodeFlags.NODE_IS_GRAPHICS, true);
    }

    /**
     * Unwraps the d value to its base list; the cast to AnimatedPathSegListValue fails at run time
     * with ClassCastException if d holds anything else.
     */
    @Override
    public com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.paths.SVGPathSegList getPathSegList() {
        return (com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.paths.SVGPathSegList) ((com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.datatypes.AnimatedPathSegListValue) d.getValue()).getBaseVal();
    }

    /**
     * Reads the same d value as getPathSegList but returns the animated list, which equivalentPath
     * relies on.
     */
    @Override
    public com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.paths.SVGPathSegList getAnimatedPathSegList() {
        return (com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.paths.SVGPathSegList) ((com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.datatypes.AnimatedPathSegListValue) d.getValue()).getAnimVal();
    }

    @DOMNameAttribute(name = "getPathSegAtLength")
    public long getPathSegAtLength(float distance) {
        throw new com.belvovio.viewer.internal.c.a.pd.internal.ms.System.NotSupportedException();
    }

    /**
     * Takes no arguments, since a close-path segment carries no coordinates.
     */
    @DOMNameAttribute(name = "createSVGPathSegClosePath")
    public com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.paths.SVGPathSegClosePath createSVGPathSegClosePath() {
        return new com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.paths.SVGPathSegClosePath();
    }

    /**
     * In SVG path data, Abs segments use user-space coordinates and Rel segments are offsets from
     * the current point. Each Abs/Rel pair here differs only in the class it builds.
     */
    @DOMNameAttribute(name = "createSVGPathSegMovetoAbs")
    public com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.paths.SVGPathSegMovetoAbs createSVGPathSegMovetoAbs(float x, float y) {
        return new com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.paths.SVGPathSegMovetoAbs(x, y);
    }

    @DOMNameAttribute(name = "createSVGPathSegMovetoRel")
    public com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.paths.SVGPathSegMovetoRel createSVGPathSegMovetoRel(float x, float y) {
        return new com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.paths.SVGPathSegMovetoRel(x, y);
    }

    @DOMNameAttribute(name = "createSVGPathSegLinetoAbs")
    public com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.paths.SVGPathSegLinetoAbs createSVGPathSegLinetoAbs(float x, float y) {
        return new com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.paths.SVGPathSegLinetoAbs(x, y);
    }

    @DOMNameAttribute(name = "createSVGPathSegLinetoRel")
    public com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.paths.SVGPathSegLinetoRel createSVGPathSegLinetoRel(float x, float y) {
        return new com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.paths.SVGPathSegLinetoRel(x, y);
    }

    /**
     * The argument order is the end point (x, y) first, then the control points (x1, y1) and (x2,
     * y2), and it is passed to the constructor unchanged. Swapping them would move the curve's end
     * to a control point.
     */
    @DOMNameAttribute(name = "createSVGPathSegCurvetoCubicAbs")
    public com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.paths.SVGPathSegCurvetoCubicAbs createSVGPathSegCurvetoCubicAbs(float x, float y, float x1, float y1, float x2, float y2) {
        return new com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.paths.SVGPathSegCurvetoCubicAbs(x, y, x1, y1, x2, y2);
    }

    @DOMNameAttribute(name = "createSVGPathSegCurvetoCubicRel")
    public com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.paths.SVGPathSegCurvetoCubicRel createSVGPathSegCurvetoCubicRel(float x, float y, float x1, float y1, float x2, float y2) {
        return new com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.paths.SVGPathSegCurvetoCubicRel(x, y, x1, y1, x2, y2);
    }

    /**
     * A quadratic curve has one control point, so only x1 and y1 follow the end point.
     */
    @DOMNameAttribute(name = "createSVGPathSegCurvetoQuadraticAbs")
    public com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.paths.SVGPathSegCurvetoQuadraticAbs createSVGPathSegCurvetoQuadraticAbs(float x, float y, float x1, float y1) {
        return new com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.paths.SVGPathSegCurvetoQuadraticAbs(x, y, x1, y1);
    }

    @DOMNameAttribute(name = "createSVGPathSegCurvetoQuadraticRel")
    public com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.paths.SVGPathSegCurvetoQuadraticRel createSVGPathSegCurvetoQuadraticRel(float x, float y, float x1, float y1) {
        return new com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.paths.SVGPathSegCurvetoQuadraticRel(x, y, x1, y1);
    }

    /**
     * r1 and r2 are the arc radii and angle its rotation. The two booleans choose between the four
     * arcs that can join the points, and they go through in the order largeArcFlag, sweepFlag.
     */
    @DOMNameAttribute(name = "createSVGPathSegArcAbs")
    public com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.paths.SVGPathSegArcAbs createSVGPathSegArcAbs(float x, float y, float r1, float r2, float angle, boolean largeArcFlag, boolean sweepFlag) {
        return new com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.paths.SVGPathSegArcAbs(x, y, r1, r2, angle, largeArcFlag, sweepFlag);
    }

    @DOMNameAttribute(name = "createSVGPathSegArcRel")
    public com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.paths.SVGPathSegArcRel createSVGPathSegArcRel(float x, float y, float r1, float r2, float angle, boolean largeArcFlag, boolean sweepFlag) {
        return new com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.paths.SVGPathSegArcRel(x, y, r1, r2, angle, largeArcFlag, sweepFlag);
    }

    /**
     * A horizontal line segment changes only x, so this takes a single coordinate; the vertical
     * pair below takes only y.
     */
    @DOMNameAttribute(name = "createSVGPathSegLinetoHorizontalAbs")
    public com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.paths.SVGPathSegLinetoHorizontalAbs createSVGPathSegLinetoHorizontalAbs(float x) {
        return new com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.paths.SVGPathSegLinetoHorizontalAbs(x);
    }

    @DOMNameAttribute(name = "createSVGPathSegLinetoHorizontalRel")
    public com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.paths.SVGPathSegLinetoHorizontalRel createSVGPathSegLinetoHorizontalRel(float x) {
        return new com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.paths.SVGPathSegLinetoHorizontalRel(x);
    }

    @DOMNameAttribute(name = "createSVGPathSegLinetoVerticalAbs")
    public com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.paths.SVGPathSegLinetoVerticalAbs createSVGPathSegLinetoVerticalAbs(float y) {
        return new com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.paths.SVGPathSegLinetoVerticalAbs(y);
    }

    @DOMNameAttribute(name = "createSVGPathSegLinetoVerticalRel")
    public com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.paths.SVGPathSegLinetoVerticalRel createSVGPathSegLinetoVerticalRel(float y) {
        return new com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.paths.SVGPathSegLinetoVerticalRel(y);
    }

    /**
     * A smooth cubic takes only the second control point (x2, y2). In SVG the first control point
     * is the reflection of the previous segment's second one.
     */
    @DOMNameAttribute(name = "createSVGPathSegCurvetoCubicSmoothAbs")
    public com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.paths.SVGPathSegCurvetoCubicSmoothAbs createSVGPathSegCurvetoCubicSmoothAbs(float x, float y, float x2, float y2) {
        return new com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.paths.SVGPathSegCurvetoCubicSmoothAbs(x, y, x2, y2);
    }

    @DOMNameAttribute(name = "createSVGPathSegCurvetoCubicSmoothRel")
    public com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.paths.SVGPathSegCurvetoCubicSmoothRel createSVGPathSegCurvetoCubicSmoothRel(float x, float y, float x2, float y2) {
        return new com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.paths.SVGPathSegCurvetoCubicSmoothRel(x, y, x2, y2);
    }

    /**
     * A smooth quadratic takes only its end point, since SVG reflects its control point from the
     * previous segment.
     */
    @DOMNameAttribute(name = "createSVGPathSegCurvetoQuadraticSmoothAbs")
    public com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.paths.SVGPathSegCurvetoQuadraticSmoothAbs createSVGPathSegCurvetoQuadraticSmoothAbs(float x, float y) {
        return new com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.paths.SVGPathSegCurvetoQuadraticSmoothAbs(x, y);
    }

    @DOMNameAttribute(name = "createSVGPathSegCurvetoQuadraticSmoothRel")
    public com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.paths.SVGPathSegCurvetoQuadraticSmoothRel createSVGPathSegCurvetoQuadraticSmoothRel(float x, float y) {
        return new com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.paths.SVGPathSegCurvetoQuadraticSmoothRel(x, y);
    }

    /**
     * Returns the live animated list itself rather than a copy built here, so changes to it reach
     * callers that hold the result.
     */
    @Override
    public com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.paths.SVGPathSegList equivalentPath() {
        return getAnimatedPathSegList();
    }
}
