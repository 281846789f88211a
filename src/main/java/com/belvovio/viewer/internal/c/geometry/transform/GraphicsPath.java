package com.belvovio.viewer.internal.c.geometry.transform;

import com.belvovio.viewer.internal.core.port.runtime.system.ArgumentException2;
import com.belvovio.viewer.internal.core.port.runtime.system.ArgumentNullException2;
import com.belvovio.viewer.internal.core.port.runtime.system.ArgumentNullException3;
import com.belvovio.viewer.internal.core.port.runtime.system.ArgumentOutOfRangeException3;
import com.belvovio.viewer.internal.core.port.runtime.system.NotImplementedException2;
import com.belvovio.viewer.internal.c.a.t.b.arrays.Cloneable;
import com.belvovio.viewer.internal.drawing10.FloatPoint;
import com.belvovio.viewer.internal.drawing10.FloatRectangle;
import com.belvovio.viewer.internal.drawing10.FontFamily2;
import com.belvovio.viewer.internal.drawing10.IntPoint;
import com.belvovio.viewer.internal.drawing10.IntRectangle;
import com.belvovio.viewer.internal.drawing10.Pen;
import com.belvovio.viewer.internal.drawing10.ShapeWrapper;
import com.belvovio.viewer.internal.drawing10.StringFormat2;
import com.belvovio.viewer.internal.drawing10.StyledFont;
import com.belvovio.viewer.internal.core.port.runtime.imaging.fonts.FontUtils;
import com.belvovio.viewer.internal.core.port.runtime.imaging.geometry.RectangleShape;
import com.belvovio.viewer.internal.core.api.tools.base.text.GlyphShape;
import com.belvovio.viewer.internal.core.api.tools.base.text.TextLayout2;
import com.belvovio.viewer.internal.core.port.runtime.imaging.shapes.ClipContext;
import com.belvovio.viewer.internal.core.port.runtime.imaging.shapes.LinePoints;
import com.belvovio.viewer.internal.core.port.runtime.imaging.shapes.PathUtils3;
import com.belvovio.viewer.internal.core.port.runtime.imaging.text.FontMapper;

import java.awt.Shape;
import java.awt.font.FontRenderContext;
import java.awt.geom.AffineTransform;
import java.awt.geom.Arc2D;
import java.awt.geom.CubicCurve2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.PathIterator;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

public final class GraphicsPath extends ShapeWrapper implements Cloneable {
    private Path2 pathData;
    private int fillMode = 0;
    private boolean newFigurePending = true;

    public ClipContext getPathData() {
        return (ClipContext)(this.getShape());
    }

    public GraphicsPath() {
        this(0);
    }

    public GraphicsPath(int fillMode) {
        this(new ClipContext());
        if (fillMode == 0 || fillMode == 1) {
            ((ClipContext)this.getShape()).setWindingRule(ClipContext.toWindingRule(fillMode));
        }

        this.fillMode = fillMode;
        this.pathData = new Path2((ClipContext)this.getShape());
    }

    public GraphicsPath(FloatPoint[] pts, byte[] types) {
        this(pts, types, 0);
    }

    public GraphicsPath(FloatPoint[] pts, byte[] types, int fillMode) {
        this(LinePoints.fromFloatPoints(pts), types, fillMode);
    }

    GraphicsPath(LinePoints[] pts, byte[] types, int fillMode) {
        this(new ClipContext());
        ((ClipContext)this.getShape()).setWindingRule(ClipContext.toWindingRule(fillMode));
        this.fillMode = fillMode;
        this.setPathData(pts, types);
        this.pathData = new Path2((ClipContext)this.getShape());
    }

    private GraphicsPath(ClipContext clipContext) {
        super(clipContext);
        this.pathData = new Path2(clipContext);
    }

    private GraphicsPath(GeneralPath generalPath) {
        super(new ClipContext(generalPath));
        this.pathData = new Path2(generalPath);
    }

    @Override
    public Object clone() {
        GraphicsPath gp = new GraphicsPath((ClipContext)this.getPathData().copy());
        gp.modified = this.modified;
        gp.fillMode = this.fillMode;
        gp.newFigurePending = this.newFigurePending;
        return gp;
    }

    public int getFillMode() {
        int windRule = this.getPathData().getWindingRule();
        if (windRule != this.fillMode) {
            return this.fillMode;
        } else if (windRule == 0) {
            return 0;
        } else {
            return windRule == 1 ? 1 : windRule;
        }
    }

    public void setFillMode(int value) {
        if (value >= 0 && value <= 1) {
            ((ClipContext)this.getShape()).setWindingRule(ClipContext.toWindingRule(value));
            this.fillMode = value;
        } else {
            throw new ArgumentOutOfRangeException3("value");
        }
    }

    public Path2 getData() {
        if (this.modified) {
            this.pathData = new Path2((ClipContext)this.getShape());
            this.modified = false;
        }
        return (Path2)this.pathData.clone();
    }

    public FloatPoint[] getPoints() {
        if (this.getPointCount() < 1) {
            throw new ArgumentException2("Parameter is invalid");
        } else {
            return this.getData().getPoints();
        }
    }

    public byte[] getTypes() {
        if (this.getData().getTypes().length < 1) {
            throw new ArgumentException2("Parameter is invalid");
        } else {
            return this.getData().getTypes();
        }
    }

    public int getPointCount() {
        return this.getData().getPoints().length;
    }

    public void addEllipticalArc(float x, float y, float width, float height, float startAngle, float sweepAngle) {
        GraphicsPath arcPath = createArcPath(x, y, width, height, startAngle, sweepAngle, false);
        this.getPathData().append(arcPath, !this.consumeNewFigureFlag());
        if (width != height && (startAngle == 270.0F || startAngle == 90.0F)
                && sweepAngle == 90.0F) {
            FloatPoint lastPoint = this.getPathData().getCurrentPoint();
            if (lastPoint != null) {
                this.getPathData().curveTo(lastPoint.getX(), lastPoint.getY(), lastPoint.getX(),
                                      lastPoint.getY(), lastPoint.getX(), lastPoint.getY());
            }
        }

        this.modified = true;
    }

    // Maps an angle on a circle to the matching angle on an ellipse with the given squared aspect ratio.
    static double computeArcAngle(double aspectModifier, double angle) {
        double v = Math.tan(Math.toRadians(angle));
        double w = Math.toDegrees(Math.acos(1.0D / Math.sqrt(aspectModifier * (v * v) + 1.0D)));

        switch (Math.abs((int)angle) / 90 & 3) {
            case 1:
                w = 180.0D - w;
                break;
            case 2:
                w = 180.0D + w;
                break;
            case 3:
                w = 360.0D - w;
        }

        if (angle < 0.0D) {
            w = -w;
        }

        return w + (int)angle / 360 * 360;
    }

    public void addCubicBezierPoints(FloatPoint pt1, FloatPoint pt2, FloatPoint pt3, FloatPoint pt4) {
        this.addCubicCurve(pt1.getX(), pt1.getY(), pt2.getX(), pt2.getY(), pt3.getX(), pt3.getY(), pt4.getX(), pt4.getY());
    }

    public void addCubicCurve(float x1, float y1, float x2, float y2, float x3, float y3, float x4, float y4) {
        CubicCurve2D.Float c = new CubicCurve2D.Float(x1, y1, x2, y2, x3, y3, x4, y4);
        this.getPathData().append(c, !this.consumeNewFigureFlag());
        this.modified = true;
    }

    private void addCurvePoints(LinePoints[] points) {
        if (points == null) {
            throw new ArgumentNullException3("points");
        } else if (points.length >= 4 && points.length % 3 == 1) {
            this.addCubicCurve(points[0].getX().floatValue(), points[0].getY().floatValue(), points[1].getX().floatValue(), points[1].getY().floatValue(), points[2].getX().floatValue(), points[2].getY().floatValue(), points[3].getX().floatValue(), points[3].getY().floatValue());

            for (int i = 4; i < points.length; i += 3) {
                this.getPathData().curveTo(points[i].getX().floatValue(), points[i].getY().floatValue(), points[i + 1].getX().floatValue(), points[i + 1].getY().floatValue(), points[i + 2].getX().floatValue(), points[i + 2].getY().floatValue());
            }

        } else {
            throw new ArgumentException2("points");
        }
    }

    public void addCurve(FloatPoint[] points) {
        this.addCurvePoints(LinePoints.fromFloatPoints(points));
    }

    public void addRectangle(float x, float y, float width, float height) {
        RectangleShape rect = new RectangleShape(x, y, width, height);
        this.getPathData().append(rect, false);
        this.newFigurePending = true;
        this.modified = true;
    }

    public void addLine(float x1, float y1, float x2, float y2) {
        Line2D.Float line = new Line2D.Float(x1, y1, x2, y2);
        this.getPathData().append(line, !this.consumeNewFigureFlag());
        this.modified = true;
    }

    public void addLine(FloatPoint pt1, FloatPoint pt2) {
        this.addLine(pt1.getX(), pt1.getY(), pt2.getX(), pt2.getY());
    }

    public void addLine(int x1, int y1, int x2, int y2) {
        this.addLine((float)x1, (float)y1, (float)x2, (float)y2);
    }

    private void addPolyline(LinePoints[] points) {
        if (points == null) {
            throw new ArgumentNullException3("Value of 'points' cannot be null");
        } else if (points.length == 0) {
            throw new ArgumentException2("Value of 'points' cannot be empty");
        } else {
            if (!this.consumeNewFigureFlag() && !this.getPathData().isFigureClosed()) {
                if (points[0].getX().floatValue() != this.getLastPoint().getX() || points[0].getY().floatValue() != this.getLastPoint().getY()) {
                    this.getPathData().lineTo(points[0].getX().floatValue(), points[0].getY().floatValue());
                }
            } else {
                this.getPathData().moveTo(points[0].getX().floatValue(), points[0].getY().floatValue());
            }

            for (int i = 1; i < points.length; ++i) {
                this.getPathData().lineTo(points[i].getX().floatValue(), points[i].getY().floatValue());
            }

            this.modified = true;
        }
    }

    public void addPolyline(FloatPoint[] points) {
        this.addPolyline(LinePoints.fromFloatPoints(points));
    }

    public void addArcClosed(float x, float y, float width, float height, float startAngle, float sweepAngle) {
        GraphicsPath curve1 = createArcPath(x, y, width, height, startAngle, sweepAngle, true);
        FloatPoint[] points = curve1.getPoints();
        byte[] types = curve1.getTypes();
        FloatPoint lastPoint = points[points.length - 1];

        for (int i = types.length - 1; i >= 1; --i) {
            points[i] = points[i - 1];
        }

        points[0] = lastPoint;
        types[1] = 1;
        // Bezier point type combined with the close flag
        types[types.length - 1] = -125;
        if (startAngle == 0.0F && sweepAngle % 360.0F == 0.0F) {
            points[0].setY((int)(y + height / 2.0F));
            points[1].setY(points[0].getY());
            points[points.length - 1].setY(points[0].getY());
        }

        GraphicsPath curve = new GraphicsPath(points, types);
        this.getPathData().append(curve.getPathData(), false);
        this.newFigurePending = true;
        this.modified = true;
    }

    private static GraphicsPath createArcPath(float x, float y, float width, float height, float startAngle, float sweepAngle, boolean closed) {
        GraphicsPath pathData = new GraphicsPath();
        double aspectModifier = width / height;
        aspectModifier *= aspectModifier;
        double arcStart = computeArcAngle(aspectModifier, startAngle);
        double arcSweep = computeArcAngle(aspectModifier, startAngle + sweepAngle) - arcStart;
        boolean needsClose = arcSweep >= 360.0D;
        arcSweep = Math.min(arcSweep, 360.0D);
        double arcStep = 90.0D;
        if (arcSweep <= arcStep) {
            Arc2D.Double shape = new Arc2D.Double(x, y, width, height, -arcStart, -arcSweep, closed ? 2 : 0);
            pathData.getPathData().append(shape, false);
        } else {
            boolean needsMoveTo = true;

            // split long arcs into quarter-turn pieces
            while (arcSweep > arcStep) {
                Arc2D.Double shape1 = new Arc2D.Double(x, y, width, height, -arcStart, -arcStep, 0);
                appendShape(pathData, shape1, needsMoveTo);
                needsMoveTo = false;
                arcStart += arcStep;
                arcSweep -= arcStep;
            }

            Arc2D.Double shape2 = new Arc2D.Double(x, y, width, height, -arcStart, -arcSweep, closed ? 2 : 0);
            appendShape(pathData, shape2, needsMoveTo);
        }

        if (needsClose) {
            pathData.closeFigure();
        }

        pathData.modified = true;
        return pathData;
    }

    private static void appendShape(GraphicsPath pathData, Shape shape, boolean needsMoveTo) {
        PathIterator iter = shape.getPathIterator(null);

        for (double[] coords = new double[6]; !iter.isDone(); iter.next()) {
            switch (iter.currentSegment(coords)) {
                case 0:
                    if (needsMoveTo) {
                        pathData.getPathData().moveTo(coords[0], coords[1]);
                    }
                    break;
                case 1:
                    pathData.getPathData().lineTo(coords[0], coords[1]);
                    break;
                case 2:
                    pathData.getPathData().quadTo(coords[0], coords[1], coords[2], coords[3]);
                    break;
                case 3:
                    pathData.getPathData().curveTo(coords[0], coords[1], coords[2], coords[3], coords[4], coords[5]);
                    break;
                case 4:
                    pathData.getPathData().closePath();
            }
        }

        pathData.modified = true;
    }

    private void addPolygonPoints(LinePoints[] points) {
        if (points == null) {
            throw new ArgumentNullException3("points");
        } else if (points.length < 3) {
            throw new ArgumentException2("Invalid parameter used.");
        } else {
            this.getPathData().moveTo(points[0].getX().floatValue(), points[0].getY().floatValue());

            for (int i = 1; i < points.length && (points.length <= 3 || i != points.length - 1 || !points[i].equalsPoint(points[0])); ++i) {
                this.getPathData().lineTo(points[i].getX().floatValue(), points[i].getY().floatValue());
            }

            this.getPathData().closePath();
            this.newFigurePending = true;
            this.modified = true;
        }
    }

    public void addPolygon(FloatPoint[] points) {
        this.addPolygonPoints(LinePoints.fromFloatPoints(points));
    }

    public void addRectanglePath(float x, float y, float width, float height) {
        if (width > 0.0F && height > 0.0F) {
            this.getPathData().moveTo(x, y);
            this.getPathData().lineTo(x + width, y);
            this.getPathData().lineTo(x + width, y + height);
            this.getPathData().lineTo(x, y + height);
            this.getPathData().closePath();
            this.newFigurePending = true;
            this.modified = true;
        }

    }

    public void addRectangle(FloatRectangle rect) {
        this.addRectanglePath(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
    }

    public void addRectangle(IntRectangle rect) {
        this.addRectanglePath(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
    }

    public void addPath(GraphicsPath addingPath, boolean connect) {
        if (addingPath == null) {
            throw new ArgumentNullException3("Value of 'addingPath' cannot be null");
        } else {
            if (this.consumeNewFigureFlag() || this.getPathData().isFigureClosed() || addingPath.getPathData().isFigureClosed()) {
                connect = false;
            }

            this.getPathData().append(addingPath.getPathData(), connect);
            this.modified = true;
        }
    }

    public FloatPoint getLastPoint() {
        return this.getPathData().getCurrentPoint();
    }

    public FloatRectangle getBounds44() {
        return this.computeBounds((Matrix2)null, (Pen)null);
    }

    public FloatRectangle getTransformedBounds(Matrix2 matrix) {
        return this.computeBounds(matrix, null);
    }

    public FloatRectangle computeBounds(Matrix2 matrix, Pen pen) {
        FloatPoint[] points = this.getData().getPoints();
        if (points.length <= 0) {
            return FloatRectangle.Empty.copy();
        } else {
            float xmin = points[0].getX();
            float ymin = points[0].getY();
            float xmax = xmin;
            float ymax = ymin;

            for (int i = 1; i < points.length; ++i) {
                if (points[i].getX() < xmin) {
                    xmin = points[i].getX();
                }

                if (points[i].getY() < ymin) {
                    ymin = points[i].getY();
                }

                if (points[i].getX() > xmax) {
                    xmax = points[i].getX();
                }

                if (points[i].getY() > ymax) {
                    ymax = points[i].getY();
                }
            }

            if (pen != null) {
                float penWidth2 = Math.max(pen.getWidth(), 1.0F) / 2.0F;
                xmin -= penWidth2;
                ymin -= penWidth2;
                xmax += penWidth2;
                ymax += penWidth2;
            }

            if (matrix != null && !matrix.isIdentity()) {
                Rectangle2D.Float rect = new Rectangle2D.Float(xmin, ymin, xmax - xmin, ymax - ymin);
                AffineTransform transform = matrix.getTransform();
                Shape shape = transform.createTransformedShape(rect);
                Rectangle2D bounds2d = shape.getBounds2D();
                return new FloatRectangle((float)bounds2d.getX(), (float)bounds2d.getY(), (float)bounds2d.getWidth(), (float)bounds2d.getHeight());
            } else {
                return FloatRectangle.fromLTRB(xmin, ymin, xmax, ymax);
            }
        }
    }

    public void transform(Matrix2 matrix) {
        if (matrix == null) {
            throw new ArgumentNullException3("matrix");
        } else {
            this.getPathData().transform(matrix.getTransform());
            this.modified = true;
        }
    }

    private void addClosedCardinalSplineSegments(LinePoints[] pts, float tension) {
        if (pts == null) {
            throw new ArgumentNullException3("Value of 'points' cannot be null");
        } else if (pts.length < 3) {
            throw new ArgumentException2("Value of 'points' is not valid");
        } else {
            // coordinates filled from the end: last point, all points, then the first two points again
            int nelem = (pts.length + 3) * 2;
            float[] v = new float[nelem];
            --nelem;
            v[nelem] = pts[1].getY().floatValue();
            --nelem;
            v[nelem] = pts[1].getX().floatValue();
            --nelem;
            v[nelem] = pts[0].getY().floatValue();
            --nelem;
            v[nelem] = pts[0].getX().floatValue();

            for (int i = pts.length - 1; i >= 0; --i) {
                --nelem;
                v[nelem] = pts[i].getY().floatValue();
                --nelem;
                v[nelem] = pts[i].getX().floatValue();
            }

            --nelem;
            v[nelem] = pts[pts.length - 1].getY().floatValue();
            --nelem;
            v[nelem] = pts[pts.length - 1].getX().floatValue();
            this.addCardinalSplineSegments(v, false, tension);
            this.closeFigure();
            this.modified = true;
        }
    }

    public void addClosedCardinalSpline(FloatPoint[] points, float tension) {
        this.addClosedCardinalSplineSegments(LinePoints.fromFloatPoints(points), tension);
    }

    private void addCardinalSpline(LinePoints[] points, int offset, int numberOfSegments, float tension) {
        if (points == null) {
            throw new ArgumentNullException3("Value of 'points' cannot be null");
        } else if (points.length < 2) {
            throw new ArgumentException2("Value of 'points' is not valid");
        } else if (numberOfSegments <= 0) {
            throw new ArgumentException2("Value of 'numberOfSegments' is not valid");
        } else if (offset < 0) {
            throw new ArgumentException2("Value of 'offset' is not valid");
        } else if (offset + numberOfSegments >= points.length) {
            throw new ArgumentException2("Value of 'offset' or 'numberOfSegments' is not valid");
        } else {
            int count = numberOfSegments + 1;
            int nelem = count * 2 + 4;
            float[] v = new float[nelem];
            int i = offset + count;
            // past the last point: repeat the last point as the trailing neighbour
            if (i == points.length) {
                --i;
                --nelem;
                v[nelem] = points[i].getY().floatValue();
                --nelem;
                v[nelem] = points[i].getX().floatValue();
            }

            while (nelem > 0 && i >= 0) {
                --nelem;
                v[nelem] = points[i].getY().floatValue();
                --nelem;
                v[nelem] = points[i].getX().floatValue();
                --i;
            }

            if (nelem > 0) {
                v[1] = points[0].getY().floatValue();
                v[0] = points[0].getX().floatValue();
            }

            this.addCardinalSplineSegments(v, !this.consumeNewFigureFlag() && !this.getPathData().isFigureClosed(), tension);
        }
    }

    public void addCardinalSpline(IntPoint[] points, int offset, int numberOfSegments, float tension) {
        this.addCardinalSpline(LinePoints.fromIntPoints(points), offset, numberOfSegments, tension);
    }

    public void addCardinalSpline(FloatPoint[] points, int offset, int numberOfSegments, float tension) {
        this.addCardinalSpline(LinePoints.fromFloatPoints(points), offset, numberOfSegments, tension);
    }

    private void addCardinalSplineSegments(float[] p, boolean connect, float tension) {
        float ttense = tension / 3.0F;
        if (connect) {
            if (p[2] != this.getLastPoint().getX() || p[3] != this.getLastPoint().getY()) {
                this.getPathData().lineTo(p[2], p[3]);
            }
        } else {
            this.getPathData().moveTo(p[2], p[3]);
        }

        float dx1 = p[4] - p[0];
        float dy1 = p[5] - p[1];
        float x2 = p[2] + ttense * dx1;
        float y2 = p[3] + ttense * dy1;

        for (int l = 2; l < p.length - 4; l += 2) {
            int xa0 = l;
            int ya0 = l + 1;
            int xb0 = l + 2;
            int yb0 = l + 3;
            int xa1 = l + 4;
            int ya1 = l + 5;
            // tangent at the segment end runs from the previous to the next point
            float dx2 = p[xa1] - p[xa0];
            float dy2 = p[ya1] - p[ya0];
            float x1 = p[xb0] - ttense * dx2;
            float y1 = p[yb0] - ttense * dy2;
            this.getPathData().curveTo(x2, y2, x1, y1, p[xb0], p[yb0]);
            x2 = p[xb0] + ttense * dx2;
            y2 = p[yb0] + ttense * dy2;
        }

        this.modified = true;
    }

    public void addStringWithLayoutPoints(String s, FontFamily2 family, int style, float emSize, FloatPoint origin, StringFormat2 format) {
        this.addStringWithLayout(s, family, emSize, style, 2, origin.getX(), origin.getY(), Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY, format);
    }

    private void addStringWithLayout(String s, FontFamily2 family, float emSize, int style, int unit, float layoutRectX, float layoutRectY, float layoutRectWidth, float layoutRectHeight, StringFormat2 format) {
        this.addStringWithLayoutAndFlag(s, family, emSize, style, unit, layoutRectX, layoutRectY, layoutRectWidth, layoutRectHeight, format, false);
    }

    private void addStringWithLayoutAndFlag(String s, FontFamily2 family, float emSize, int style, int unit, float layoutRectX, float layoutRectY, float layoutRectWidth, float layoutRectHeight, StringFormat2 format, boolean glyphsAsPath) {
        if (s == null) {
            throw new ArgumentNullException2("Value of 's' cannot be null");
        } else if (family == null) {
            throw new ArgumentException2("Value of 'family' cannot be null");
        } else {
            String ms = s.replaceAll("\u0000", "");
            String txt = null;
            StyledFont originalFont = null;
            StyledFont font;
            // non-positive sizes fall back to a tiny font size
            if (emSize <= 0.0F) {
                font = new StyledFont(family, 1.0E-4F, style, unit);
            } else {
                font = new StyledFont(family, emSize, style, unit);
            }

            originalFont = font;
            txt = FontUtils.adaptText(font, FontUtils.filterText(font.getName(), ms));
            font = FontUtils.fontForText(font, txt);
            font = FontMapper.adjustFont(font, format, 4);
            GraphicsPath path = new GraphicsPath();
            path.addStringPath(null, font, originalFont, txt, layoutRectX, layoutRectY, layoutRectWidth, layoutRectHeight, format);
            this.appendPath(path);
        }
    }

    private void addStringPath(GraphicsPath original, StyledFont font, StyledFont originalFont, String s, float layoutRectX, float layoutRectY, float layoutRectWidth, float layoutRectHeight, StringFormat2 format) {
        this.buildStringPath(false, original, font, originalFont, s, layoutRectX, layoutRectY, layoutRectWidth, layoutRectHeight, format);
    }

    private GraphicsPath buildStringPath(boolean create, GraphicsPath original, StyledFont font, StyledFont originalFont, String s, float layoutRectX, float layoutRectY, float layoutRectWidth, float layoutRectHeight, StringFormat2 format) {
        GraphicsPath path = create ? new GraphicsPath() : this;
        FontRenderContext frc = new FontRenderContext(null, true, true);
        TextLayout2 tl = new TextLayout2(null, s, font, originalFont, frc, format, layoutRectWidth, layoutRectHeight, false);
        int psize = path.getPathData().getPointCount();
        int pointTypesCount = psize * 2;
        if (pointTypesCount > 0) {
            path.getPathData().reserve(psize);
        }

        if (original == null) {
            // italic style without a slanted face: the outline is slanted per glyph
            boolean decompose = font.isItalic11() && font.getNativeFont().getItalicAngle() == 0.0F && !FontUtils.skipsSyntheticItalic(font.getFamily());
            GlyphShape layout = tl.nextLine();

            while (layout != null) {
                Shape outlines;
                if (decompose) {
                    outlines = layout.getOutlineWithFont(layoutRectX, layoutRectY, font);
                } else {
                    outlines = layout.getOutline(layoutRectX, layoutRectY);
                }

                path.getPathData().append(outlines, false);
                layout = tl.nextLine();
            }
        } else {
            path.addPath(original, false);
        }

        path.finish();
        AffineTransform baselineTranslation = tl.getOffset();
        if (baselineTranslation != null) {
            path.getPathData().transformRange(baselineTranslation, pointTypesCount, path.getPathData().getCoordinateCount() - pointTypesCount);
        }

        path.modified = true;
        return path;
    }

    private void appendPath(GraphicsPath path) {
        GraphicsPath tempPath = new GraphicsPath();
        int psize = this.getPathData().getPointCount();
        int pointTypesCount = psize * 2;
        if (pointTypesCount > 0) {
            this.getPathData().reserve(psize);
        }

        tempPath.addPath(path, false);
        this.addPath(tempPath, false);
        this.finish();
    }

    public void closeFigure() {
        if (new Path2(this.getPathData()).getTypes().length > 0) {
            this.getPathData().closePath();
        }

        this.newFigurePending = true;
        this.modified = true;
    }

    public void flatten() {
        this.flattenWithTransform((Matrix2) null, 0.25F);
    }

    public void flattenWithTransform(Matrix2 matrix, float flatness) {
        AffineTransform transform = null;
        if (matrix != null) {
            transform = matrix.getTransform();
        }

        if (this.getPathData().needsFlattening()) {
            this.appendIterator(this.getPathData().getPathIterator(transform, flatness));
            this.modified = true;
        } else if (transform != null) {
            this.getPathData().transform(transform);
            this.modified = true;
        }
    }

    public void finish() {
        this.getPathData().setMarker();
    }

    public void startNewFigure() {
        this.newFigurePending = true;
    }

    private boolean consumeNewFigureFlag() {
        boolean b = this.newFigurePending;
        this.newFigurePending = false;
        return b;
    }

    private void appendIterator(PathIterator iterator) {
        ClipContext shape = new ClipContext();
        shape.appendPathIterator(iterator, false);
        this.setShape(shape);
    }

    void setPath(FloatPoint[] pts, byte[] types) {
        this.setPathData(LinePoints.fromFloatPoints(pts), types);
    }

    private void setPathData(LinePoints[] pts, byte[] types) {
        if (pts == null) {
            throw new ArgumentNullException3("Value of 'pts' cannot be null");
        } else if (types == null) {
            throw new ArgumentNullException2("Value of 'types' cannot be null");
        } else if (pts.length != types.length) {
            throw new ArgumentException2("Value of 'pts.length' must be equal to 'types.length'");
        } else {
            this.getPathData().reset();
            if (types.length > 0 && (types[0] & 255 & 7) != 0) {
                types[0] = 0;
            }

            for (int i = 0; i < pts.length; ++i) {
                // the low three bits hold the point type
                switch (types[i] & 255 & 7) {
                    case 0:
                        this.getPathData().moveTo(pts[i].getX().floatValue(), pts[i].getY().floatValue());
                        break;
                    case 1:
                        this.getPathData().lineTo(pts[i].getX().floatValue(), pts[i].getY().floatValue());
                        break;
                    case 2:
                    default:
                        break;
                    case 3:
                        if (i + 2 >= pts.length || (types[i + 1] & 255 & 7) != 3 || (types[i + 2] & 255 & 7) != 3) {
                            this.setPath(new FloatPoint[0], new byte[0]);
                            this.modified = true;
                            return;
                        }

                        float c2x = pts[i].getX().floatValue();
                        float c2y = pts[i].getY().floatValue();
                        ++i;
                        float c3x = pts[i].getX().floatValue();
                        float c3y = pts[i].getY().floatValue();
                        ++i;
                        float c4x = pts[i].getX().floatValue();
                        float c4y = pts[i].getY().floatValue();
                        this.getPathData().curveTo(c2x, c2y, c3x, c3y, c4x, c4y);
                }

                if ((types[i] & 255 & 128) != 0) {
                    this.getPathData().closePath();
                }

                if ((types[i] & 255 & 4) != 0) {
                    this.getPathData().closePath();
                }

                if (i == pts.length - 1 && pts.length == types.length - 1) {
                    if ((types[i + 1] & 255 & 128) != 0) {
                        this.getPathData().closePath();
                    }

                    if ((types[i + 1] & 255 & 4) != 0) {
                        this.getPathData().closePath();
                    }
                }

                if ((types[i] & 255 & 32) != 0) {
                    this.finish();
                }
            }

            this.modified = true;
        }
    }

    public GraphicsPath[] split(boolean scale) {
        if (this.getPathData().getFigureCount() < 2) {
            return new GraphicsPath[]{(GraphicsPath) this.clone()};
        } else {
            byte[] types = this.getTypes();
            int[] starts = new int[types.length];
            int nFigures = 0;

            for (int i = 0; i < types.length; ++i) {
                if (types[i] == 0) {
                    starts[nFigures++] = i;
                }
            }

            if (nFigures == 1) {
                return new GraphicsPath[]{(GraphicsPath) this.clone()};
            } else {
                FloatPoint[] points = this.getPoints();
                List figures = new ArrayList<>();

                for (int i = 0; i < nFigures; ++i) {
                    int endIndex = i == nFigures - 1 ? types.length : starts[i + 1];
                    int figSize = endIndex - starts[i];
                    byte[] figTypes = new byte[figSize];
                    FloatPoint[] figPoints = new FloatPoint[figSize];

                    for (int j = 0; j < figSize; ++j) {
                        figPoints[j] = points[starts[i] + j].copy();
                        figTypes[j] = types[starts[i] + j];
                    }

                    GraphicsPath res = new GraphicsPath(figPoints, figTypes);
                    if (scale) {
                        throw new NotImplementedException2();
                    }

                    figures.add(res);
                }

                return (GraphicsPath[]) figures.toArray(new GraphicsPath[figures.size()]);
            }
        }
    }

    public boolean hasOpenFigure() {
        if (!this.getPathData().isFigureClosed()) {
            return true;
        } else {
            byte[] types = this.getTypes();

            for (int i = 1; i < types.length; ++i) {
                if (types[i] == 0 && (types[i - 1] & 128) == 0) {
                    return true;
                }
            }

            return false;
        }
    }

    public boolean hasCurves() {
        if (this.getPointCount() == 0) {
            return false;
        } else if (this.getPathData().isFigureClosed()) {
            return true;
        } else {
            byte[] types = this.getTypes();

            for (byte type : types) {
                if ((type & 128) != 0) {
                    return true;
                }
            }

            return false;
        }
    }

    boolean hasNonFlatCurves() {
        if (!this.getPathData().isFigureClosed()) {
            return false;
        } else {
            byte[] types = this.getTypes();
            FloatPoint[] points = this.getPoints();
            int start = 0;
            final float FLAT_MODIFIER = 0.499F;

            for (int i = 0; i < types.length; ++i) {
                if ((types[i] & 128) != 0) {
                    if (i - start >= 2) {
                        for (int j = start; j + 2 <= i; ++j) {
                            if (!PathUtils3.isCollinear(points[j], points[j + 1], points[j + 2], FLAT_MODIFIER)) {
                                return true;
                            }
                        }
                    }

                    start = i + 1;
                }
            }

            return false;
        }
    }

    public static Shape toShape(GraphicsPath path) {
        return path == null ? null : path.getPathData().asShape();
    }

    public static GraphicsPath fromObject(Object obj) {
        return obj == null ? null : (obj instanceof GeneralPath ?
                new GraphicsPath((GeneralPath) obj) : (obj instanceof Shape ? new
                GraphicsPath(new ClipContext((Shape) obj)) : null));
    }
}
