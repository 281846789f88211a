package com.belvovio.viewer.internal.shaded.graphics.core.internal.patterns;

import com.belvovio.viewer.internal.shaded.graphics.core.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.shaded.graphics.core.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.shaded.graphics.core.internal.Exceptions.ComponentModel.InvalidEnumArgumentException;
import com.belvovio.viewer.internal.shaded.graphics.core.internal.Exceptions.NotImplementedException;
import com.belvovio.viewer.internal.shaded.graphics.core.internal.Exceptions.NullReferenceException;
import com.belvovio.viewer.internal.shaded.graphics.core.internal.Exceptions.OutOfMemoryException;
import com.belvovio.viewer.internal.drawing6.Bitmap2;
import com.belvovio.viewer.internal.shaded.graphics.core.internal.drawing.CachedGraphicsPath;
import com.belvovio.viewer.internal.drawing6.Canvas2;
import com.belvovio.viewer.internal.shaded.graphics.core.internal.drawing.EmptyPath;
import com.belvovio.viewer.internal.drawing6.FloatPoint;
import com.belvovio.viewer.internal.drawing6.FontFamily2;
import com.belvovio.viewer.internal.drawing6.IntPoint;
import com.belvovio.viewer.internal.drawing6.IntRect;
import com.belvovio.viewer.internal.drawing6.Pen;
import com.belvovio.viewer.internal.drawing6.RectF;
import com.belvovio.viewer.internal.drawing6.ShapeWrapper;
import com.belvovio.viewer.internal.drawing6.StringFormat2;
import com.belvovio.viewer.internal.drawing6.TextFont;
import com.belvovio.viewer.internal.shaded.graphics.core.internal.fontmapping.AttributeMapper;
import com.belvovio.viewer.internal.fallback.FontFallbackUtils;
import com.belvovio.viewer.internal.shaded.graphics.core.internal.geometry.BezierMath;
import com.belvovio.viewer.internal.shaded.graphics.core.internal.geometry.GeometryUtil;
import com.belvovio.viewer.internal.shaded.graphics.core.internal.geometry.PathCore;
import com.belvovio.viewer.internal.shaded.graphics.core.internal.geometry.PathIterator2;
import com.belvovio.viewer.internal.shaded.graphics.core.internal.geometry.PathPoint;
import com.belvovio.viewer.internal.shaded.graphics.core.internal.geometry.PathWarpTransform;
import com.belvovio.viewer.internal.shaded.graphics.core.internal.geometry.PointWarper;
import com.belvovio.viewer.internal.shaded.graphics.core.internal.resources.DeepCloneable;
import com.belvovio.viewer.internal.common.api.imaging.internal.textlayout.Glyph;
import com.belvovio.viewer.internal.common.api.imaging.internal.textlayout.LineLayout;
import com.belvovio.viewer.internal.shaded.graphics.core.internal.util.Ref;
import com.belvovio.viewer.internal.sync.EnumBase;

import java.awt.Shape;
import java.awt.font.FontRenderContext;
import java.awt.geom.AffineTransform;
import java.awt.geom.Arc2D;
import java.awt.geom.CubicCurve2D;
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.util.ArrayList;
import java.util.List;

public final class GraphicsPath extends ShapeWrapper implements DeepCloneable
{
    public PathCore getPath()
    {
        return (PathCore)getShape();
    }

    private GraphicsPath(PathCore path)
    {
        super(path);
    }

    private GraphicsPath(GeneralPath path)
    {
        super(new PathCore(path));
    }

    public GraphicsPath()
    {
        this(0);
    }

    public GraphicsPath(int fillMode)
    {
        this(new PathCore());

        if (fillMode == 0 || fillMode == 1)
        {
            this.getPath().setWindingRule(PathCore.toWindingRule(fillMode));
        }

        this.fillMode = fillMode;
    }

    public GraphicsPath(IntPoint[] pts, byte[] types)
    {
        this(pts, types, 0);
    }

    public GraphicsPath(FloatPoint[] pts, byte[] types)
    {
        this(pts, types, 0);
    }

    GraphicsPath(PathPoint[] pts, byte[] types, int fillMode)
    {
        this(new PathCore());
        this.getPath().setWindingRule(PathCore.toWindingRule(fillMode));
        this.fillMode = fillMode;
        this.setPathData(pts, types);
    }

    public GraphicsPath(IntPoint[] pts, byte[] types, int fillMode)
    {
        this(PathPoint.fromPoints(pts), types, fillMode);
    }

    public GraphicsPath(FloatPoint[] pts, byte[] types, int fillMode)
    {
        this(PathPoint.fromPoints(pts), types, fillMode);
    }

    @Override
    public Object deepClone()
    {
        GraphicsPath clone = new GraphicsPath((PathCore)this.getPath().deepClone());
        clone.fillMode = this.fillMode;
        clone.newFigure = this.newFigure;
        return clone;
    }

    private int fillMode = 0;

    public int getFillMode()
    {
        int fillModeByWindingRule = getPath().getWindingRule();
        if (fillModeByWindingRule != fillMode)
        {
            return fillMode;
        }
        else if (fillModeByWindingRule == 0)
        {
            return 0;
        }
        else if (fillModeByWindingRule == 1)
        {
            return 1;
        }
        else
        {
            return fillModeByWindingRule;
        }
    }

    public void setFillMode(int value)
    {
        if (value < 0 || value > 1)
        {
            throw new InvalidEnumArgumentException("value");
        }

        getPath().setWindingRule(PathCore.toWindingRule(value));
        fillMode = value;
    }

    public PathData getPathData()
    {
        return new PathData(getPath());
    }

    public FloatPoint[] getPoints()
    {
        if (getPointCount() < 1)
        {
            throw new ArgumentException("Parameter is invalid");
        }

        return getPathData().getPoints();
    }

    public byte[] getPointTypes()
    {
        if (getPathData().getTypes().length < 1)
        {
            throw new ArgumentException("Parameter is invalid");
        }

        return getPathData().getTypes();
    }

    public int getPointCount()
    {
        return getPathData().getPoints().length;
    }

    public void addArc(IntRect rect, float startAngle, float sweepAngle)
    {
        addArc(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight(), startAngle, sweepAngle);
    }

    public void addArc(RectF rect, float startAngle, float sweepAngle)
    {
        addArc(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight(), startAngle, sweepAngle);
    }

    public void addArc(int rectX, int rectY, int rectWidth, int rectHeight,
                       float startAngle, float sweepAngle)
    {
        addArc((float)(rectX), (float)(rectY), (float)(rectWidth), (float)(rectHeight),
                startAngle, sweepAngle);
    }

    public void addArc(float rectX, float rectY, float rectWidth, float rectHeight,
                       float startAngle, float sweepAngle)
    {
        double am = rectWidth / rectHeight;
        double asqd = am * am;
        double startEllAngle = ellipticAngle(asqd, (double)(startAngle));
        double endEllAngle = ellipticAngle(asqd, (double)(startAngle + sweepAngle));
        double sweepEllAngle = endEllAngle - startEllAngle;

        Arc2D.Double arc = new Arc2D.Double
                (
                        rectX, rectY,
                        rectWidth, rectHeight,
                        -startEllAngle, -sweepEllAngle,
                        Arc2D.OPEN
                );

        getPath().append(arc, !consumeNewFigure());

        if ((rectWidth != rectHeight)
                && (startAngle == 270.0f || startAngle == 90.0f)
                && (sweepAngle == 90.0f))
        {
            FloatPoint p = getPath().getCurrentPoint();
            if (p != null)
            {
                getPath().curveTo(
                        p.getX(), p.getY(),
                        p.getX(), p.getY(),
                        p.getX(), p.getY());
            }
        }
    }

    static double ellipticAngle(double asqd, double angle)
    {
        double at = Math.tan(Math.toRadians(angle));
        double result = Math.toDegrees(Math.acos(1 / Math.sqrt((asqd * (at * at)) + 1)));
        int quadrant = Math.abs((int)angle) / 90;
        switch(quadrant & 3)
        {
            case 0:
                // nothing to do.
                break;
            case 1:
                result = 180 - result;
                break;
            case 2:
                result = 180 + result;
                break;
            case 3:
                result = 360 - result;
                break;
        }

        if (angle < 0)
        {
            result = -result;
        }

        return result + (((int)angle / 360) * 360);
    }

    public void addBezier(IntPoint pt1, IntPoint pt2, IntPoint pt3, IntPoint pt4)
    {
        addBezier(pt1.getX(), pt1.getY(),
                pt2.getX(), pt2.getY(),
                pt3.getX(), pt3.getY(),
                pt4.getX(), pt4.getY()
        );
    }

    public void addBezier(FloatPoint pt1, FloatPoint pt2,
                          FloatPoint pt3, FloatPoint pt4)
    {
        addBezier(pt1.getX(), pt1.getY(),
                pt2.getX(), pt2.getY(),
                pt3.getX(), pt3.getY(),
                pt4.getX(), pt4.getY()
        );
    }

    public void addBezier(int pt1X, int pt1Y, int pt2X, int pt2Y,
                          int pt3X, int pt3Y, int pt4X, int pt4Y)
    {
        addBezier((float)(pt1X), (float)(pt1Y), (float)(pt2X), (float)(pt2Y),
                (float)(pt3X), (float)(pt3Y), (float)(pt4X), (float)(pt4Y));
    }

    public void addBezier(float pt1X, float pt1Y, float pt2X, float pt2Y,
                          float pt3X, float pt3Y, float pt4X, float pt4Y)
    {
        CubicCurve2D.Float cubic = new CubicCurve2D.Float
                (
                        pt1X, pt1Y,
                        pt2X, pt2Y,
                        pt3X, pt3Y,
                        pt4X, pt4Y
                );

        getPath().append(cubic, !consumeNewFigure());
    }

    private void addBezierChain(PathPoint[] points)
    {
        if (points == null)
        {
            throw new ArgumentNullException("points");
        }

        if (points.length < 4 || (points.length % 3) != 1)
        {
            throw new ArgumentException("points");
        }

        addBezier(points[0].getX().floatValue(), points[0].getY().floatValue(),
                points[1].getX().floatValue(), points[1].getY().floatValue(),
                points[2].getX().floatValue(), points[2].getY().floatValue(),
                points[3].getX().floatValue(), points[3].getY().floatValue());

        for (int i = 4; i < points.length; i += 3)
        {
            getPath().curveTo(points[i].getX().floatValue(), points[i].getY().floatValue(),
                    points[i + 1].getX().floatValue(), points[i + 1].getY().floatValue(),
                    points[i + 2].getX().floatValue(), points[i + 2].getY().floatValue());
        }
    }

    public void addBezierChain(IntPoint[] points)
    {
        addBezierChain(PathPoint.fromPoints(points));
    }

    public void addBezierChain(FloatPoint[] points)
    {
        addBezierChain(PathPoint.fromPoints(points));
    }

    public void addEllipse(float x, float y, float width, float height)
    {
        Ellipse2D.Float ellipse = new Ellipse2D.Float(x, y, width, height);

        getPath().append(ellipse, false);

        newFigure = true;
    }

    public void addEllipse(RectF ellipse)
    {
        addEllipse(ellipse.getX(), ellipse.getY(), ellipse.getWidth(), ellipse.getHeight());
    }

    public void addEllipse(IntRect ellipse)
    {
        addEllipse(ellipse.getX(), ellipse.getY(), ellipse.getWidth(), ellipse.getHeight());
    }

    public void addEllipse(int x, int y, int width, int height)
    {
        addEllipse((float)(x), (float)(y), (float)(width), (float)(height));
    }

    public void addLine(float x1, float y1, float x2, float y2)
    {
        Line2D.Float line = new Line2D.Float(x1, y1, x2, y2);

        getPath().append(line, !consumeNewFigure());
    }

    public void addLine(IntPoint pt1, IntPoint pt2)
    {
        addLine(pt1.getX(), pt1.getY(), pt2.getX(), pt2.getY());
    }

    public void addLine(FloatPoint pt1, FloatPoint pt2)
    {
        addLine(pt1.getX(), pt1.getY(), pt2.getX(), pt2.getY());
    }

    public void addLine(int x1, int y1, int x2, int y2)
    {
        addLine((float)(x1), (float)(y1), (float)(x2), (float)(y2));
    }

    private void addPolyline(PathPoint[] points)
    {
        if (points == null)
        {
            throw new ArgumentNullException("Value of 'points' cannot be null");
        }

        if (points.length == 0)
        {
            throw new ArgumentException("Value of 'points' cannot be empty");
        }

        if (consumeNewFigure() || getPath().isClosed())
        {
            getPath().moveTo(points[0].getX().floatValue(), points[0].getY().floatValue());
        }
        else if (points[0].getX().floatValue() != getLastPoint().getX()
                || points[0].getY().floatValue() != getLastPoint().getY())
        {
            getPath().lineTo(points[0].getX().floatValue(), points[0].getY().floatValue());
        }

        for (int i = 1; i < points.length; i++)
        {
            getPath().lineTo(points[i].getX().floatValue(), points[i].getY().floatValue());
        }
    }

    public void addPolyline(IntPoint[] points)
    {
        addPolyline(PathPoint.fromPoints(points));
    }

    public void addPolyline(FloatPoint[] points)
    {
        addPolyline(PathPoint.fromPoints(points));
    }

    public void addPie(float x, float y, float width, float height,
                       float startAngle, float sweepAngle)
    {
        double am = (width) / (height);
        double asqd = am * am;
        double startEllAngle = ellipticAngle(asqd, (double)(startAngle));
        double endEllAngle = ellipticAngle(asqd, (double)(startAngle + sweepAngle));
        double sweepEllAngle = endEllAngle - startEllAngle;

        Arc2D.Double arc = new Arc2D.Double
                (
                        x, y,
                        (width), (height),
                        -startEllAngle, -sweepEllAngle,
                        Arc2D.PIE
                );

        GraphicsPath pie = new GraphicsPath();
        pie.getPath().append(arc, false);

        FloatPoint[] piePoints = pie.getPoints();
        byte[] pieTypes = pie.getPointTypes();

        // move the center point (last point of the pie) to the front
        FloatPoint lastPoint = piePoints[piePoints.length - 1];
        for (int i = pieTypes.length - 1; i >= 1; i--)
        {
            piePoints[i] = piePoints[i - 1];
        }

        piePoints[0] = lastPoint;
        pieTypes[1] = 1;
        pieTypes[pieTypes.length - 1] = -125;

        // case of an ellipse
        if (startAngle == 0f && sweepAngle % 360f == 0f)
        {
            piePoints[0].setY((int)(y + (height) / 2.0f));
            piePoints[1].setY(piePoints[0].getY());
            piePoints[piePoints.length - 1].setY(piePoints[0].getY());
        }

        pie = new GraphicsPath(piePoints, pieTypes);
        getPath().append(pie.getPath(), false);

        newFigure = true;
    }

    public void addPie(IntRect rect, float startAngle, float sweepAngle)
    {
        addPie
                (
                        (float)(rect.getX()), (float)(rect.getY()),
                        (float)(rect.getWidth()), (float)(rect.getHeight()),
                        startAngle, sweepAngle
                );
    }

    public void addPie(int x, int y, int width, int height, float startAngle, float sweepAngle)
    {
        addPie
                (
                        (float)(x), (float)(y),
                        (float)(width), (float)(height),
                        startAngle, sweepAngle
                );
    }

    private void addPolygon(PathPoint[] points)
    {
        if (points == null)
        {
            throw new ArgumentNullException("points");
        }
        else if (points.length < 3)
        {
            throw new ArgumentException("Invalid parameter used.");
        }

        getPath().moveTo(points[0].getX().floatValue(), points[0].getY().floatValue());

        for (int i = 1;
             (i < points.length)
                     && !(points.length > 3
                     && (i == points.length - 1)
                     && points[i].isEqual(
                     points[0]));
             i++)
        {
            getPath().lineTo(points[i].getX().floatValue(), points[i].getY().floatValue());
        }

        getPath().closePath();

        newFigure = true;
    }

    public void addPolygon(IntPoint[] points)
    {
        addPolygon(PathPoint.fromPoints(points));
    }

    public void addPolygon(FloatPoint[] points)
    {
        addPolygon(PathPoint.fromPoints(points));
    }

    public void addRectangle(float x, float y, float width, float height)
    {
        if (width > 0 && height > 0)
        {
            getPath().moveTo(x, y);
            getPath().lineTo(x + width, y);
            getPath().lineTo(x + width, y + height);
            getPath().lineTo(x, y + height);
            getPath().closePath();

            newFigure = true;
        }
    }

    public void addRectangle(RectF rect)
    {
        addRectangle(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
    }

    public void addRectangle(IntRect rect)
    {
        addRectangle(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
    }

    public void addRectangles(IntRect[] rects)
    {
        if (rects == null)
        {
            throw new ArgumentNullException("Value of 'rects' cannot be null");
        }
        if (rects.length == 0)
        {
            throw new ArgumentException("Value of 'rects' cannot be empty");
        }

        for (IntRect r : rects)
        {
            addRectangle(r.getX(), r.getY(), r.getWidth(), r.getHeight());
        }
    }

    public void addRectangles(RectF[] rects)
    {
        if (rects == null)
        {
            throw new ArgumentNullException("Value of 'rects' cannot be null");
        }
        if (rects.length == 0)
        {
            throw new ArgumentException("Value of 'rects' cannot be empty");
        }

        for (RectF r : rects)
        {
            addRectangle(r.getX(), r.getY(), r.getWidth(), r.getHeight());
        }
    }

    public void addPath(GraphicsPath path, boolean connect)
    {
        if (path == null)
        {
            throw new ArgumentNullException("Value of 'addingPath' cannot be null");
        }

        if (consumeNewFigure()
                || getPath().isClosed()
                || path.getPath().isClosed())
        {
            connect = false;
        }

        getPath().append(path.getPath(), connect);
    }

    public FloatPoint getLastPoint()
    {
        return getPath().getCurrentPoint();
    }

    public void reset()
    {
        getPath().reset();
    }

    public RectF getBoundsF()
    {
        return getBoundsF((Matrix)null, (Pen)null);
    }

    public RectF getBoundsF(Matrix matrix)
    {
        return getBoundsF(matrix, null);
    }

    private RectF computeBounds(Matrix matrix, Pen pen)
    {
        Ref<RectF> bounds = new Ref<RectF>(new RectF());

        if (getPath().computeBounds(bounds, matrix, pen))
        {
            return bounds.value;
        }
        else
        {
            throw new ArgumentException();
        }
    }

    public RectF getBoundsF(Matrix matrix, Pen pen)
    {
        RectF gdiEmpyBounds = new RectF((new EmptyPath()).getBounds());
        RectF bounds = new RectF(getPath().getBounds2D());

        return (bounds.getX() <= gdiEmpyBounds.getX()
                || bounds.getY() <= gdiEmpyBounds.getY()
                || bounds.getWidth() >= gdiEmpyBounds.getWidth()
                || bounds.getHeight() >= gdiEmpyBounds.getHeight()) ? gdiEmpyBounds.copy() : computeBounds(matrix, pen);
    }

    public void transform(Matrix matrix)
    {
        if (matrix == null)
        {
            throw new ArgumentNullException("matrix");
        }

        getPath().transform(matrix.toAffineTransform());
    }

    public boolean contains(IntPoint point)
    {
        return contains(point.getX(), point.getY(), (Canvas2)null);
    }

    public boolean contains(FloatPoint point)
    {
        return contains(point.getX(), point.getY(), (Canvas2)null);
    }

    public boolean contains(int x, int y)
    {
        return contains(x, y, (Canvas2)null);
    }

    public boolean contains(float x, float y)
    {
        return contains(x, y, (Canvas2)null);
    }

    public boolean contains(IntPoint point, Canvas2 graphics)
    {
        return contains(point.getX(), point.getY(), graphics);
    }

    public boolean contains(FloatPoint point, Canvas2 graphics)
    {
        return contains(point.getX(), point.getY(), graphics);
    }

    public boolean contains(int x, int y, Canvas2 graphics)
    {
        return contains((float)(x), (float)(y), (Canvas2)null);
    }

    public boolean contains(float x, float y, Canvas2 graphics)
    {
        return getPath().contains(Math.round(x), Math.round(y));
    }

    public void closeFigure()
    {
        getPath().closeFigure();
    }

    public void addCurve(IntPoint[] points)
    {
        addCurve(points, 0.5f);
    }

    public void addCurve(FloatPoint[] points)
    {
        addCurve(points, 0.5f);
    }

    private void addCurveSegments(PathPoint[] points, float tension)
    {
        if (points == null)
        {
            throw new ArgumentNullException("Value of 'points' cannot be null");
        }

        if (points.length < 3)
        {
            throw new ArgumentException("Value of 'points' is not valid");
        }

        float[] pointsCopy = new float[(points.length + 3) * 2];
        int copyIndex = pointsCopy.length - 1;

        pointsCopy[copyIndex--] = points[1].getY().floatValue();
        pointsCopy[copyIndex--] = points[1].getX().floatValue();
        pointsCopy[copyIndex--] = points[0].getY().floatValue();
        pointsCopy[copyIndex--] = points[0].getX().floatValue();
        for (int i = points.length - 1; i >= 0; i--)
        {
            pointsCopy[copyIndex--] = points[i].getY().floatValue();
            pointsCopy[copyIndex--] = points[i].getX().floatValue();
        }
        pointsCopy[copyIndex--] = points[points.length - 1].getY().floatValue();
        pointsCopy[copyIndex--] = points[points.length - 1].getX().floatValue();

        appendBezierCurves(pointsCopy, false, tension);

        closeIfOpen();
    }

    public void addCurve(IntPoint[] points, float tension)
    {
        addCurveSegments(PathPoint.fromPoints(points), tension);
    }

    public void addCurve(FloatPoint[] points, float tension)
    {
        addCurveSegments(PathPoint.fromPoints(points), tension);
    }

    public void addClosedCurve(IntPoint[] points)
    {
        addClosedCurve(points, 0.5f);
    }

    public void addClosedCurve(FloatPoint[] points)
    {
        addClosedCurve(points, 0.5f);
    }

    private void addClosedCurveSegments(PathPoint[] points, float tension)
    {
        if (points == null)
        {
            throw new ArgumentNullException("Value of 'points' cannot be null");
        }

        addCurveRange(points, 0, points.length - 1, tension);
    }

    public void addClosedCurve(IntPoint[] points, float tension)
    {
        addClosedCurveSegments(PathPoint.fromPoints(points), tension);
    }

    public void addClosedCurve(FloatPoint[] points, float tension)
    {
        addClosedCurveSegments(PathPoint.fromPoints(points), tension);
    }

    private void addCurveRange(PathPoint[] points, int offset, int numberOfSegments, float tension)
    {
        if (points == null)
        {
            throw new ArgumentNullException("Value of 'points' cannot be null");
        }

        if (points.length < 2)
        {
            throw new ArgumentException("Value of 'points' is not valid");
        }

        if (numberOfSegments <= 0)
        {
            throw new ArgumentException("Value of 'numberOfSegments' is not valid");
        }
        else if (offset < 0)
        {
            throw new ArgumentException("Value of 'offset' is not valid");
        }
        else if (offset + numberOfSegments >= points.length)
        {
            throw new ArgumentException("Value of 'offset' or 'numberOfSegments' is not valid");
        }

        int pointsNeeded = numberOfSegments + 1;
        float[] pointsCopy = new float[pointsNeeded * 2 + 4];

        int copyIndex = pointsCopy.length - 1;
        int ptsIndex = offset + pointsNeeded;
        if (ptsIndex == points.length)
        {
            ptsIndex--;
            pointsCopy[copyIndex--] = points[ptsIndex].getY().floatValue();
            pointsCopy[copyIndex--] = points[ptsIndex].getX().floatValue();
        }

        for (; copyIndex > 0 && ptsIndex >= 0; ptsIndex--)
        {
            pointsCopy[copyIndex--] = points[ptsIndex].getY().floatValue();
            pointsCopy[copyIndex--] = points[ptsIndex].getX().floatValue();
        }

        // Not essential if we're closed, but it can't hurt
        if (copyIndex > 0)
        {
            pointsCopy[1] = points[0].getY().floatValue();
            pointsCopy[0] = points[0].getX().floatValue();
        }

        appendBezierCurves(pointsCopy, !consumeNewFigure() && !getPath().isClosed(), tension);
    }

    public void addCurveRange(IntPoint[] points, int offset, int numberOfSegments, float tension)
    {
        addCurveRange(PathPoint.fromPoints(points), offset, numberOfSegments, tension);
    }

    public void addCurveRange(FloatPoint[] points, int offset, int numberOfSegments, float tension)
    {
        addCurveRange(PathPoint.fromPoints(points), offset, numberOfSegments, tension);
    }

    private void appendBezierCurves(float[] pointsCopy, boolean connect, float tension)
    {
        float tensionFact3 = tension / 3.0f;

        if (connect)
        {
            if (pointsCopy[2] != getLastPoint().getX()
                    || pointsCopy[3] != getLastPoint().getY())
            {
                getPath().lineTo(pointsCopy[2], pointsCopy[3]);
            }
        }
        else
        {
            getPath().moveTo(pointsCopy[2], pointsCopy[3]);
        }

        float dx = pointsCopy[4] - pointsCopy[0];
        float dy = pointsCopy[5] - pointsCopy[1];

        float bx = pointsCopy[2] + (dx * tensionFact3);
        float by = pointsCopy[3] + (dy * tensionFact3);

        for (int ptIdx = 2, loopLimit = pointsCopy.length - 4; ptIdx < loopLimit; ptIdx += 2)
        {
            float ax = bx;
            float ay = by;

            // previous, current and next point of the current segment
            int idx = ptIdx;
            float lPtMin1X = pointsCopy[idx++];
            float lPtMin1Y = pointsCopy[idx++];
            float lPtX = pointsCopy[idx++];
            float lPtY = pointsCopy[idx++];
            float lPtPlus1X = pointsCopy[idx++];
            float lPtPlus1Y = pointsCopy[idx++];

            dx = lPtPlus1X - lPtMin1X;
            dy = lPtPlus1Y - lPtMin1Y;

            bx = lPtX - (dx * tensionFact3);
            by = lPtY - (dy * tensionFact3);

            getPath().curveTo(ax, ay, bx, by, lPtX, lPtY);

            bx = lPtX + (dx * tensionFact3);
            by = lPtY + (dy * tensionFact3);
        }
    }

    public void addString(String str, FontFamily2 family, int style,
                          float emSize, IntPoint origin, StringFormat2 format)
    {
        addStringInternal(str, family, emSize, style, 2,
                (float)origin.getX(), (float)origin.getY(),
                Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY, format);
    }

    public void addString(String str, FontFamily2 family, int style,
                          float emSize, FloatPoint origin, StringFormat2 format)
    {
        addStringInternal(str, family, emSize, style, 2,
                origin.getX(), origin.getY(),
                Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY, format);
    }

    public void addString(String str, FontFamily2 family, int style,
                          float emSize, IntRect layoutRect, StringFormat2 format)
    {
        addStringInternal(str, family, emSize, style, 2,
                layoutRect.getX(), layoutRect.getY(),
                layoutRect.getWidth(), layoutRect.getHeight(), format);
    }

    public void addString(String str, FontFamily2 family, int style,
                          float emSize, RectF layoutRect, StringFormat2 format)
    {
        addStringInternal(str, family, emSize, style, 2,
                layoutRect.getX(), layoutRect.getY(),
                layoutRect.getWidth(), layoutRect.getHeight(), format);
    }

    public void addString(String str, FontFamily2 family, int style,
                          float emSize, IntPoint origin, StringFormat2 format,
                          boolean connect)
    {
        addStringInternal(str, family, emSize, style, 2,
                origin.getX(), origin.getY(),
                Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY, format,
                connect);
    }

    public void addString(String str, FontFamily2 family, int style,
                          float emSize, FloatPoint origin, StringFormat2 format,
                          boolean connect)
    {
        addStringInternal(str, family, emSize, style, 2,
                origin.getX(), origin.getY(),
                Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY, format,
                connect);
    }

    public void addString(String str, FontFamily2 family, int style,
                          float emSize, IntRect layoutRect, StringFormat2 format,
                          boolean connect)
    {
        addStringInternal(str, family, emSize, style, 2,
                layoutRect.getX(), layoutRect.getY(),
                layoutRect.getWidth(), layoutRect.getHeight(), format,
                connect);
    }

    public void addString(String str, FontFamily2 family, int style,
                          float emSize, RectF layoutRect, StringFormat2 format,
                          boolean connect)
    {
        addStringInternal(str, family, emSize, style, 2,
                layoutRect.getX(), layoutRect.getY(),
                layoutRect.getWidth(), layoutRect.getHeight(), format,
                connect);
    }

    private void addStringInternal(String s, FontFamily2 family, float emSize, int style,
                                   int align, float originX, float originY,
                                   float maxWidth, float maxHeight,
                                   StringFormat2 format)
    {
        addStringInternal(s, family, emSize, style, align,
                originX, originY, maxWidth, maxHeight, format,
                false);
    }

    private void addStringInternal(String s, FontFamily2 family,
                                   float emSize, int style, int align,
                                   float originX, float originY,
                                   float maxWidth, float maxHeight,
                                   StringFormat2 format, boolean isString)
    {
        if (s == null)
        {
            throw new NullReferenceException("Value of 's' cannot be null");
        }

        if (family == null)
        {
            throw new ArgumentException("Value of 'family' cannot be null");
        }
        s = s.replaceAll("\u0000", "");
        TextFont scaledTextFont = null;
        TextFont textFontBigger = null;
        int scale = 128;
        TextFont textFont;
        String privateString;
        TextFont textFontBigger2;

        if (emSize <= 0)
        {
            textFont = new TextFont(family, 0.0001f, style, align);

            privateString = FontFallbackUtils.replaceEllipsis(textFont, FontFallbackUtils.remapToPrivateUse(textFont.getName(), s));
            textFontBigger2 = FontFallbackUtils.findFallbackFont(textFont, privateString);
        }
        else
        {
            textFont = new TextFont(family, emSize, style, align);

            // get a private use version of the string and matching font
            privateString = FontFallbackUtils.replaceEllipsis(textFont, FontFallbackUtils.remapToPrivateUse(textFont.getName(), s));
            textFontBigger2 = FontFallbackUtils.findFallbackFont(textFont, privateString);

            emSize = textFontBigger2.getSize();

            textFontBigger = new TextFont(textFontBigger2.getFontFamily(), emSize * scale, style, align);
            scaledTextFont = new TextFont(textFont.getFontFamily(), textFont.getSize() * scale, style, align);
        }

        // small sizes are laid out at a larger scale and scaled back down afterwards
        if (textFontBigger != null && emSize < 80)
        {
            GraphicsPath subpath = new GraphicsPath();
            subpath.buildGlyphPath(
                    null, AttributeMapper.adjustFont(textFontBigger, format, 4),
                    scaledTextFont, privateString, originX * scale, originY * scale,
                    maxWidth * scale, maxHeight * scale, format);
            Matrix matrix = new Matrix(1f / scale, 0, 0, 1f / scale, 0, 0);

            subpath.transform(matrix);
            appendScaledPath(subpath);
        }
        else
        {
            buildGlyphPath(
                    null, AttributeMapper.adjustFont(textFontBigger2, format, 4),
                    textFont, privateString, originX, originY,
                    maxWidth, maxHeight, format);
        }
    }

    private void buildGlyphPath(GraphicsPath subpath, TextFont textFont1, TextFont textFont2, String s,
                        float originX, float originY, float maxWidth, float maxHeight,
                        StringFormat2 format)
    {
        buildGlyphPath(false, subpath, textFont1, textFont2, s, originX, originY, maxWidth,
                maxHeight, format);
    }

    private GraphicsPath buildGlyphPath(boolean newPath, GraphicsPath subpath,
                                        TextFont textFont1, TextFont textFont2, String s,
                                        float originX, float originY,
                                        float maxWidth, float maxHeight,
                                        StringFormat2 format)
    {
        GraphicsPath pathToUse = newPath ? new GraphicsPath() : this;
        FontRenderContext frc = new FontRenderContext(null, true, true);
        LineLayout layout = new LineLayout(null, s, textFont1, textFont2, frc, format,
                maxWidth, maxHeight, false);

        int startPointCount = pathToUse.getPath().getPointCount();
        int startPointDataCount = startPointCount * 2;

        if (startPointDataCount > 0)
        {
            pathToUse.getPath().beginAppend(startPointCount);
        }

        if (subpath == null)
        {
            boolean isItalic = textFont1.isItalic()
                    && textFont1.getAwtFont().getItalicAngle() == 0;

            Glyph glyph = layout.nextLine();
            while (glyph != null)
            {
                Shape glyphPath = isItalic
                        ? glyph.getOutline(originX, originY, textFont1)
                        : glyph.getOutline(originX, originY);

                pathToUse.getPath().append(glyphPath, false);

                glyph = layout.nextLine();
            }
        }
        else
        {
            pathToUse.addPath(subpath, false);
        }

        pathToUse.normalize();

        AffineTransform translation = layout.getTranslation();
        if (translation != null)
        {
            pathToUse.getPath().transform(translation, startPointDataCount,
                    pathToUse.getPath().getCoordinateCount() - startPointDataCount);
        }

        return pathToUse;
    }

    private void appendScaledPath(GraphicsPath scaledPath)
    {
        GraphicsPath spath = new GraphicsPath();
        int startPointCount = getPath().getPointCount();
        int startPointDataCount = startPointCount * 2;
        if (startPointDataCount > 0)
        {
            getPath().beginAppend(startPointCount);
        }
        spath.addPath(scaledPath, false);
        addPath(spath, false);
        normalize();
    }

    public void closeAllFigures()
    {
        getPath().closeAllFigures();
    }

    public void finishFigure()
    {
        if (getPointCount() < 1)
        {
            return;
        }

        PathCore path = getPath();
        path.flushFigure();
        if (!path.isClosed())
        {
            path.closePath();
        }

        newFigure = true;
    }

    public void closeIfOpen()
    {
        PathCore path = getPath();
        if (!path.getPathIterator(null).isDone())
        {
            path.closePath();
        }

        newFigure = true;
    }

    public void flatten()
    {
        flatten((Matrix)null, 0.25f);
    }

    public void flatten(Matrix matrix)
    {
        flatten(matrix, 0.25f);
    }

    public void flatten(Matrix matrix, float flatness)
    {
        AffineTransform at = null;
        if (matrix != null)
        {
            at = matrix.toAffineTransform();
        }

        if (!isVisible())
        {
            if (at != null)
            {
                getPath().transform(at);
            }
            return;
        }

        replacePath((PathIterator2)getPath().getPathIterator(at, flatness));
    }

    private void replacePath(PathIterator2 iterator)
    {
        PathCore path = new PathCore();
        path.append(iterator, false);
        setShape(path);
    }

    public boolean strokeContains(IntPoint point, Pen pen)
    {
        return strokeContains(point.getX(), point.getY(), pen, (Canvas2)null);
    }

    public boolean strokeContains(FloatPoint point, Pen pen)
    {
        return strokeContains(point.getX(), point.getY(), pen, (Canvas2)null);
    }

    public boolean strokeContains(int x, int y, Pen pen)
    {
        return strokeContains(x, y, pen, (Canvas2)null);
    }

    public boolean strokeContains(float x, float y, Pen pen)
    {
        return strokeContains(x, y, pen, (Canvas2)null);
    }

    public boolean strokeContains(IntPoint point, Pen pen, Canvas2 graphics)
    {
        return strokeContains(point.getX(), point.getY(), pen, graphics);
    }

    public boolean strokeContains(FloatPoint point, Pen pen, Canvas2 graphics)
    {
        return strokeContains(point.getX(), point.getY(), pen, graphics);
    }

    public boolean strokeContains(int x, int y, Pen pen, Canvas2 graphics)
    {
        return strokeContains((float)x, (float)y, pen, graphics);
    }

    private static boolean strokeHitTest(GraphicsPath path, float x, float y, Pen pen,
                                         Canvas2 graphics)
    {
        final float deviceRes = 0.5f;
        int compositingMode = 2;

        if (path == null || pen == null)
        {
            throw new ArgumentNullException();
        }

        GraphicsState clipState = null;
        Canvas2 g2;
        if (graphics != null)
        {
            g2 = graphics;
            clipState = graphics.getClipRegion();
            compositingMode = g2.getAlpha();
        }
        else
        {
            g2 = Canvas2.fromImage(new Bitmap2(1, 1));
        }

        g2.setStyle(2);

        Pen transformedPen = new Pen(pen.getBrush(),
                pen.getWidth() - deviceRes);

        g2.drawImage(transformedPen, path);

        Shape stroke = transformedPen.createStrokedShape(GeometryUtil.toAwtShape(path.getPath()));
        boolean result = stroke.contains(Math.round(x), Math.round(y));

        // restore the caller's graphics state
        if (graphics != null)
        {
            graphics.setClipRegion(clipState);
            g2.setStyle(compositingMode);
        }

        return result;
    }

    public boolean strokeContains(float x, float y, Pen pen, Canvas2 graphics)
    {
        if (pen == null)
        {
            throw new ArgumentNullException("pen");
        }

        return strokeHitTest(this, x, y, pen, graphics);
    }

    public void normalize()
    {
        getPath().normalize();
    }

    public void markDirty()
    {
        newFigure = true;
    }

    private boolean newFigure = true;

    private boolean consumeNewFigure()
    {
        boolean currentState = newFigure;
        newFigure = false;
        return currentState;
    }

    public void warp(FloatPoint[] destPoints, RectF srcRect)
    {
        warp(destPoints, srcRect.copy(), null, 0, 0.25f);
    }

    public void warp(FloatPoint[] destPoints, RectF srcRect, Matrix matrix)
    {
        warp(destPoints, srcRect.copy(), matrix, 0, 0.25f);
    }

    public void warp(FloatPoint[] destPoints, RectF srcRect, Matrix matrix,
                     int warpMode)
    {
        warp(destPoints, srcRect.copy(), matrix, warpMode, 0.25f);
    }

    public boolean isVisible()
    {
        return getPath().isVisible();
    }

    public boolean hasOpenFigure()
    {
        if (!getPath().isClosed())
        {
            return true;
        }
        else
        {
            byte[] types = getPointTypes();
            for (int i = 1; i < types.length; i++)
            {
                if (types[i] == 0
                        && (types[i - 1] & 0x80) == 0)
                {
                    return true;
                }
            }

            return false;
        }
    }

    public boolean hasCloseFlag()
    {
        if (getPointCount() == 0)
        {
            return false;
        }

        if (getPath().isClosed())
        {
            return true;
        }

        byte[] types = getPointTypes();
        for (int i = 0; i < types.length; i++)
        {
            if ((types[i] & 0x80) != 0)
            {
                return true;
            }
        }

        return false;
    }

    boolean needsCurveSplit()
    {
        if (!getPath().isClosed())
        {
            return false;
        }

        byte[] types = getPointTypes();
        FloatPoint[] points = getPoints();

        // walk the closed figures one by one
        int startIndex = 0;
        for (int index = 0; index < types.length; index++)
        {
            if ((types[index] & 0x80) != 0)
            {
                int currentLength = index - startIndex;
                if (currentLength < 2)
                {
                    // not enough to test for flatness, skip it.
                    startIndex = index + 1;
                    continue;
                }

                // test each run of three points of the figure for flatness
                for (int i = startIndex; i + 2 <= index; i++)
                {
                    if (!BezierMath.isFlat(points[i], points[i + 1], points[i + 2],
                            0.499f))
                    {
                        return true;
                    }
                }

                startIndex = index + 1;
            }
        }

        return false;
    }

    public void warp(FloatPoint[] destPoints, RectF srcRect,
                     Matrix matrix, int warpMode, float flatness)
    {
        if (destPoints == null)
        {
            throw new ArgumentNullException("destPoints");
        }

        if (destPoints.length < 1)
        {
            throw new ArgumentException("destPoints");
        }

        int numPoints = getPointCount();

        if (numPoints == 0)
        {
            return;
        }

        // 0 is perspective, 1 is bilinear
        if (warpMode != 0 && warpMode != 1
                || numPoints == 1)
        {
            reset();
            return;
        }

        if (srcRect.getWidth() < 0 || srcRect.getHeight() < 0)
        {
            return;
        }

        if (srcRect.isEmpty())
        {
            getPath().setEmpty();
            return;
        }

        if (destPoints.length < 3)
        {
            getPath().clearPoints();

            if (matrix != null)
            {
                transform(matrix);
            }

            return;
        }

        FloatPoint[] mapPoints = destPoints;
        if (destPoints.length >= 3)
        {
            mapPoints = BezierMath.completeParallelogram(
                    destPoints[0],
                    destPoints[1],
                    destPoints[2]);
        }

        mapPoints = BezierMath.orderCorners(
                mapPoints[0],
                mapPoints[1],
                mapPoints[2],
                mapPoints[3]);

        double uXP1 = BezierMath.xParameter(mapPoints[0],
                mapPoints[1]);
        double uXP2 = BezierMath.xParameter(mapPoints[1],
                mapPoints[2]);

        double uYP1 = BezierMath.yParameter(mapPoints[0],
                mapPoints[1]);
        double uYP2 = BezierMath.yParameter(mapPoints[0],
                mapPoints[3]);

        RectF bounds = new RectF
                (
                        (float)(getShape().getBounds2D().getX()),
                        (float)(getShape().getBounds2D().getY()),
                        (float)(getShape().getBounds2D().getWidth()) == 0 ? 1 : (float)(getShape().getBounds2D().getWidth()),
                        (float)(getShape().getBounds2D().getHeight()) == 0 ? 1 : (float)(getShape().getBounds2D().getHeight())
                );

        GraphicsPath boundsPath = new GraphicsPath();
        boundsPath.addRectangle(bounds);

        Matrix b2p2 = new Matrix();

        double xscale = (bounds.getWidth() / srcRect.getWidth());
        double yscale = (bounds.getHeight() / srcRect.getHeight());
        b2p2.scale
                (
                        (float)(+1 / xscale),
                        (float)(+1 / yscale)
                );
        boundsPath.transform(b2p2);

        b2p2 = new Matrix();
        b2p2.translate
                (
                        -(float)((+bounds.getX() * 1.0f / xscale)),
                        -(float)((+bounds.getY() * 1.0f / yscale))
                );
        b2p2.translate
                (
                        -(-(srcRect.getX()) * 1.0f),
                        -(-(srcRect.getY()) * 1.0f)
                );
        boundsPath.transform(b2p2);

        FloatPoint[] points = getPoints();

        if (warpMode == 0)
        {
            for (int i = 0; i < points.length; i++)
            {
                points[i] = PointWarper.warp(boundsPath.getBoundsF(),
                        mapPoints[0], uXP1, uXP2, uYP1, uYP2, points[i]);
            }

            setPathData(points, getPointTypes());
            flatten(matrix,
                    (flatness < 0f || flatness > 1f) ? 0.50f : flatness);
        }
        else
        {
            points = getPoints();

            PathWarpTransform inverse = new PathWarpTransform(boundsPath.getBoundsF()
                    .getLeft(), boundsPath.getBoundsF().getTop(),
                    boundsPath.getBoundsF().getRight(), boundsPath.getBoundsF()
                    .getBottom(),
                    new float[]
                            {
                                    mapPoints[0].getX(),
                                    mapPoints[0].getY(),
                                    mapPoints[1].getX(),
                                    mapPoints[1].getY(),
                                    mapPoints[2].getX(),
                                    mapPoints[2].getY(),
                                    mapPoints[3].getX(),
                                    mapPoints[3].getY()
                            });

            for (int i = 0; i < points.length; i++)
            {
                points[i] = inverse.transform(points[i]);
            }

            setPathData(points, getPointTypes());
            if (matrix != null)
            {
                transform(matrix);
            }

            flatten(new Matrix(),
                    (flatness < 0f || flatness > 1f) ? 0.50f
                            : flatness);
        }
    }

    public void widen(Pen pen)
    {
        widen(pen, null);
    }

    public void widen(Pen pen, Matrix matrix)
    {
        float deviceRes = 0.6666667f;
        widen(pen, matrix, deviceRes);
    }

    public GraphicsPath[] setDisposed(boolean deepFlatten)
    {
        if (getPath().getFigureCount() < 2)
        {
            return new GraphicsPath[] { (GraphicsPath)deepClone() };
        }

        byte[] types = getPointTypes();
        int[] starts = new int[types.length];
        int startCount = 0;
        for (int i = 0; i < types.length; i++)
        {
            if (types[i] == 0)
            {
                starts[startCount++] = i;
            }
        }

        if (startCount == 1)
        {
            return new GraphicsPath[] { (GraphicsPath)deepClone() };
        }

        FloatPoint[] fpoints = getPoints();
        List<GraphicsPath> result = new ArrayList<>();

        for (int i = 0; i < startCount; i++)
        {
            int thisEnd = i == startCount - 1 ? types.length : starts[i + 1];
            int length = thisEnd - starts[i];
            byte[] newTypes = new byte[length];
            FloatPoint[] newPoints = new FloatPoint[length];

            for (int j = 0; j < length; j++)
            {
                newPoints[j] = fpoints[starts[i] + j].copy();
                newTypes[j] = types[starts[i] + j];
            }

            GraphicsPath subpath = new GraphicsPath(newPoints, newTypes);

            if (deepFlatten)
            {
                throw new NotImplementedException();
            }

            result.add(subpath);
        }

        return result.toArray(new GraphicsPath[0]);
    }

    public void widen(Pen pen, Matrix matrix, float deviceRes)
    {
        if (pen == null)
        {
            throw new ArgumentNullException("pen");
        }

        if (getPointCount() == 0)
        {
            return;
        }

        if (getPointCount() <= 1)
        {
            throw new OutOfMemoryException("Path count must be greater than 1");
        }

        CachedGraphicsPath.widen(this, pen, matrix, deviceRes);
    }

    void setPathData(FloatPoint[] pts, byte[] types)
    {
        setPathData(PathPoint.fromPoints(pts), types);
    }

    private void setPathData(PathPoint[] pts, byte[] types)
    {
        if (pts == null)
        {
            throw new ArgumentNullException("Value of 'pts' cannot be null");
        }

        if (types == null)
        {
            throw new NullReferenceException("Value of 'types' cannot be null");
        }

        if (pts.length != types.length)
        {
            throw new ArgumentException("Value of 'pts.length' must be equal to 'types.length'");
        }

        getPath().reset();

        // the low three bits hold the point type: 0 start, 1 line, 3 bezier
        if (types.length > 0
                && (types[0] & 0xFF & 7) != 0)
        {
            types[0] = 0;
        }

        for (int i = 0; i < pts.length; i++)
        {
            switch (types[i] & 0xFF & 7)
            {
                case 0:
                    getPath().moveTo(pts[i].getX().floatValue(), pts[i].getY().floatValue());
                    break;
                case 1:
                    getPath().lineTo(pts[i].getX().floatValue(), pts[i].getY().floatValue());
                    break;
                case 3:
                    if (i + 2 < pts.length
                            && (types[i + 1] & 0xFF & 7) == 3
                            && (types[i + 2] & 0xFF & 7) == 3)
                    {
                        float x1 = pts[i].getX().floatValue();
                        float y1 = pts[i].getY().floatValue();
                        float x2 = pts[++i].getX().floatValue();
                        float y2 = pts[i].getY().floatValue();
                        float x3 = pts[++i].getX().floatValue();
                        float y3 = pts[i].getY().floatValue();

                        getPath().curveTo(x1, y1, x2, y2, x3, y3);
                    }
                    else
                    {
                        // abort, bad arguments.
                        setPathData(new FloatPoint[0], new byte[0]);
                        return;
                    }
                    break;
                default:
                    break;
            }

            if ((types[i] & 0xFF & 0x80) != 0)
            {
                getPath().closePath();
            }

            if ((types[i] & 0xFF & 4) != 0)
            {
                getPath().closePath();
            }

            // handle a trailing type entry after the last point
            if (i == pts.length - 1 && pts.length == types.length - 1)
            {
                if ((types[i + 1] & 0xFF & 0x80) != 0)
                {
                    getPath().closePath();
                }

                if ((types[i + 1] & 0xFF & 4) != 0)
                {
                    getPath().closePath();
                }
            }

            if ((types[i] & 0xFF & 0x20) != 0)
            {
                normalize();
            }
        }
    }

    public static Shape toShape(GraphicsPath path)
    {
        if (path == null)
        {
            return null;
        }
        else
        {
            return path.getPath().toShape();
        }
    }

    public static GraphicsPath fromShape(Shape shape)
    {
        if (shape == null)
        {
            return null;
        }
        else if (shape instanceof GeneralPath)
        {
            return new GraphicsPath((GeneralPath)shape);
        }
        else
        {
            return new GraphicsPath(new PathCore(shape));
        }
    }

    /**
     Segment types of a path.
     */
    public static final class SegmentType extends EnumBase {
        /**
         Move to a new start point.
         */
        public static final int moveTo = 0;
        /**
         Line segment.
         */
        public static final int lineTo = 1;
        /**
         Quadratic Bezier segment.
         */
        public static final int quadTo = 2;
        /**
         Cubic Bezier segment.
         */
        public static final int cubicTo = 3;
        /**
         Closing segment.
         */
        public static final int close = 4;
        static {
            EnumBase.register(new EnumBase.Definition(SegmentType.class, Integer.class) {
                {
                    addConstant("SegMoveTo", moveTo);
                    addConstant("SegLineTo", lineTo);
                    addConstant("SegQuadTo", quadTo);
                    addConstant("SegCubicTo", cubicTo);
                    addConstant("SegClose", close);
                }
            });
        }
    }
}
