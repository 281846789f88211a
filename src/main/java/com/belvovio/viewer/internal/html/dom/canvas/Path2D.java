/*
 * Implements a standalone canvas path: each path method narrows its doubles to float and forwards
 * them to one GraphicsPathAdapter, which holds the accumulated figures. A path can start empty,
 * copy another Path2D, or be built from SVG path data, which Path2DSegmentSink replays through
 * moveTo, lineTo, bezierCurveTo and closePath. getPath hands out a deep clone and addPath appends
 * a deep clone, so no two Path2D objects share a builder.
 */
package com.belvovio.viewer.internal.html.dom.canvas;

import com.belvovio.viewer.internal.c.a.pd.internal.brushes2.GraphicsPath;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts6.MatrixConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.svgpath.geometry.SvgGeometry;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.DOMObject;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMConstructorAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMNameAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMObjectAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMParameterAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGMatrix;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.paths.SVGPathSegList;
import com.belvovio.viewer.internal.html.rendering.GraphicsPathAdapter;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Enumerable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.svg.valueparsers.SvgPathSegListParser;

@DOMObjectAttribute
@DOMNameAttribute(name = "Path2D")
public class Path2D extends DOMObject implements ICanvasPathMethods, Disposable {
    /**
     * The field initializer gives every constructor a fresh builder, and the copy constructor then
     * replaces it with a clone.
     */
    private GraphicsPathAdapter _pathBuilder = new GraphicsPathAdapter();

    @DOMConstructorAttribute
    public Path2D() {
    }

    @DOMConstructorAttribute
    public Path2D(Path2D path) {
        // A deep clone, so later calls on either path leave the other unchanged.
        this._pathBuilder = (GraphicsPathAdapter) path._pathBuilder.deepClone();
    }

    @DOMConstructorAttribute
    public Path2D(String data) {
        // The parsed segments are wrapped in an SVGPathSegList and replayed by the sink onto this
        // object, so the string form ends up as ordinary calls to this class's own path methods.
        SvgPathSegListParser parser = new SvgPathSegListParser();

        SVGPathSegList list = new SVGPathSegList((Enumerable) parser.parse(null, data));
        Path2DSegmentSink pathSink = new Path2DSegmentSink(this);
        pathSink.convert(list);
    }

    public GraphicsPath getPath() {
        // Returns a deep clone, so callers may transform or extend the result without changing
        // this path.
        return (GraphicsPath) this._pathBuilder.getPath().deepClone();
    }

    @DOMNameAttribute(name = "addPath")
    public void addPath(Path2D path, @DOMParameterAttribute(name = "transformation",
            optional = true) SVGMatrix transformation) {
        // An empty source adds nothing and, unlike the branch below, leaves this path's figures
        // untouched.
        if (path._pathBuilder.isEmpty()) {
            return;
        }

        // The clone is taken first so that applying the transformation does not alter the source
        // path.
        GraphicsPath newPath = (GraphicsPath) path._pathBuilder.getPath().deepClone();
        if (transformation != null) {
            newPath.transform(MatrixConverter.toInternalMatrix(transformation.Matrix));
        }

        // The last point is read after the transformation, so it is in this path's coordinates.
        PointF2 lastPoint = newPath.getLastPoint().copy();

        this._pathBuilder.getPath().addPath(newPath, false);
        // A new figure is started at that point so that a following lineTo continues from the end
        // of the added path.
        this._pathBuilder.startFigure(lastPoint.copy());
    }

    @Override
    public void closePath() {
        this._pathBuilder.closeFigure();
    }

    @Override
    public void moveTo(double cpx, double cpy) {
        // Coordinates are narrowed to float, so a double such as 0.1 is stored as the nearest
        // float, and large values lose their low digits.
        this._pathBuilder.startFigure(new PointF2((float) cpx, (float) cpy));
    }

    @Override
    public void lineTo(double cpx, double cpy) {
        this._pathBuilder.addLine(new PointF2((float) cpx, (float) cpy));
    }

    @Override
    public void quadraticCurveTo(double cpx, double cpy, double x, double y) {
        PointF2 pt1 = new PointF2((float) cpx, (float) cpy);
        PointF2 pt2 = new PointF2((float) x, (float) y);
        // The quadratic curve is turned into a cubic. The builder's last point is the start, the
        // helper returns control points, and the first two of these become the cubic's control
        // points with pt2 as the end. Copies are passed rather than the originals.
        PointF2[] tmp = SvgGeometry.toCubicControlPoints(this._pathBuilder.getLastPoint().copy(), pt1.copy(),
                pt2.copy());

        this._pathBuilder.addBezier(
                tmp[0].copy(),
                tmp[1].copy(), pt2.copy()
        );
    }

    @Override
    public void bezierCurveTo(double cp1x, double cp1y, double cp2x, double cp2y, double x, double y) {
        this._pathBuilder.addBezier(
                new PointF2((float) cp1x, (float) cp1y),
                new PointF2((float) cp2x, (float) cp2y),
                new PointF2((float) x, (float) y)
        );
    }

    @Override
    public void arcTo(double x1, double y1, double x2, double y2, double radiusX) {
        this._pathBuilder.addArcTo((float) x1, (float) y1, (float) x2, (float) y2, (float) radiusX);
    }

    @Override
    public void rect(double x, double y, double w, double h) {
        this._pathBuilder.addRectangle(new Rectangle2((float) x, (float) y, (float) w, (float) h));
    }

    @Override
    public void arc(double x, double y, double radius, double startAngle, double endAngle) {
        // The five-argument form passes false for anticlockwise.
        this._pathBuilder.addArcFromLastPoint((float) x, (float) y, (float) radius, (float) startAngle,
                (float) endAngle, false);
    }

    @Override
    public void arc(double x, double y, double radius, double startAngle, double endAngle,
                    @DOMParameterAttribute(name = "counterclockwise",
                            optional = true) boolean anticlockwise) {
        this._pathBuilder.addArcFromLastPoint((float) x, (float) y, (float) radius, (float) startAngle,
                (float) endAngle, anticlockwise);
    }

    @Override
    public void ellipse(double x, double y, double radiusX, double radiusY, double rotation, double startAngle, double endAngle) {
        // rotation, startAngle and endAngle are narrowed but not converted, so they keep the
        // caller's unit.
        this._pathBuilder.addRotatedArc((float) x, (float) y, (float) radiusX, (float) radiusY, (float) rotation,
                (float) startAngle, (float) endAngle, false);
    }

    @Override
    public void ellipse(double x, double y, double radiusX, double radiusY, double rotation, double startAngle, double endAngle, boolean anticlockwise) {
        this._pathBuilder.addRotatedArc((float) x, (float) y, (float) radiusX, (float) radiusY, (float) rotation,
                (float) startAngle, (float) endAngle, anticlockwise);
    }


    @Override
    public void dispose() {
    }
}
