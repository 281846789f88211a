/*
 * Builds and queries a vector path of moves, lines, cubic curves and closes, stored in the
 * ShapePath that the DelegatingShape parent wraps. Figures come from line and polygon point lists,
 * rectangles, elliptical arcs split into Arc2D pieces of at most 90 degrees, tension-based splines
 * turned into cubic Beziers, text outlines from a TextLayout2, and point/type byte arrays. A
 * moveRequired flag is set by the closing operations and cleared by the next append. It decides
 * whether new geometry joins the current figure or starts another one. Every mutator sets the
 * inherited modified flag, so the cached PathGeometry2 snapshot is rebuilt on the next read. Point
 * queries, bounds and subpath splitting all read through that snapshot.
 */
package com.belvovio.viewer.internal.drawing.paint;

import com.belvovio.viewer.internal.c.a.a.c.font.TextFontUtils;
import com.belvovio.viewer.internal.c.a.a.c.graphics.FontHelper2;
import com.belvovio.viewer.internal.c.a.a.c.misc.IDeepCloneable;
import com.belvovio.viewer.internal.c.a.a.c.text3.LayoutLine;
import com.belvovio.viewer.internal.c.a.a.c.text3.TextLayout2;
import com.belvovio.viewer.internal.drawing.DelegatingShape;
import com.belvovio.viewer.internal.drawing.FontFamily2;
import com.belvovio.viewer.internal.drawing.FontSpec;
import com.belvovio.viewer.internal.drawing.Pen;
import com.belvovio.viewer.internal.drawing.PointF2;
import com.belvovio.viewer.internal.drawing.PointInt;
import com.belvovio.viewer.internal.drawing.Rectangle2;
import com.belvovio.viewer.internal.drawing.RectangleF2;
import com.belvovio.viewer.internal.drawing.StringFormat2;
import com.belvovio.viewer.internal.exceptions.ArgumentException2;
import com.belvovio.viewer.internal.exceptions.ArgumentNullException2;
import com.belvovio.viewer.internal.exceptions.InvalidEnumArgumentException2;
import com.belvovio.viewer.internal.exceptions.NotImplementedException2;
import com.belvovio.viewer.internal.exceptions.NullReferenceException2;
import com.belvovio.viewer.internal.geometry.EllipseShape;
import com.belvovio.viewer.internal.shapes.GeometryMath;
import com.belvovio.viewer.internal.shapes.PointD;
import com.belvovio.viewer.internal.shapes.ShapePath;

import java.awt.Shape;
import java.awt.font.FontRenderContext;
import java.awt.geom.AffineTransform;
import java.awt.geom.CubicCurve2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.PathIterator;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;

/**
 * Final wrapper whose geometry lives in the ShapePath returned by getShape. Each mutator works on
 * getPath() and then sets the inherited modified flag, so getPathData rebuilds its snapshot.
 */
public final class VectorPath extends DelegatingShape implements IDeepCloneable {

    /**
     * Last winding rule requested through a constructor or setWindingRule. The path's own fill
     * mode is only updated for the values 0 and 1, so the two can differ, and getWindingRule then
     * reports this field.
     */
    private int windingRule = 0;
    /**
     * When true, the next append that calls consumeMoveRequired starts a new figure instead of
     * joining the current one. closeFigure, addRect, addRect2, appendPolygon and addArc set it. It
     * starts true, so the first segment of a new path never connects.
     */
    private boolean moveRequired = true;

    /**
     * The cast relies on the delegate being a ShapePath; every constructor and appendIterator
     * install one.
     */
    public ShapePath getPath() {
        return (ShapePath) getShape();
    }

    /**
     * Snapshot of points and type bytes built from the path. It is stale whenever modified is true
     * and is only refreshed inside getPathData.
     */
    private PathGeometry2 pathData;

    public VectorPath() {
        this(0);
    }

    /**
     * Values other than 0 and 1 are stored without touching the fill mode, whereas setWindingRule
     * throws for them.
     */
    public VectorPath(int windingRule) {
        this(new ShapePath());

        if (windingRule == 0 || windingRule == 1) {
            getPath().setFillMode(ShapePath.toWindingRule(windingRule));
        }
        this.windingRule = windingRule;
        // Built again after the fill mode is set, so the snapshot matches the configured path.
        this.pathData = new PathGeometry2(getPath());
    }

    public VectorPath(PointF2[] pts, byte[] types) {
        this(pts, types, 0);
    }

    public VectorPath(PointF2[] pts, byte[] types, int fillMode) {
        this(PointD.fromFloatPoints(pts), types, fillMode);
    }

    /**
     * The fill mode goes to ShapePath.toWindingRule without a range check here. setPathData may
     * overwrite types[0] in the caller's array.
     */
    VectorPath(PointD[] pts, byte[] types, int fillMode) {
        this(new ShapePath());
        getPath().setFillMode(ShapePath.toWindingRule(fillMode));
        this.windingRule = fillMode;
        setPathData(pts, types);
        // The snapshot made by the chained constructor predates setPathData, so it is replaced
        // with one taken from the filled path.
        this.pathData = new PathGeometry2(getPath());
    }

    private VectorPath(ShapePath path) {
        super(path);
        this.pathData = new PathGeometry2(path);
    }

    private VectorPath(GeneralPath generalPath) {
        super(new ShapePath(generalPath));
        this.pathData = new PathGeometry2(generalPath);
    }

    /**
     * Copies the path through its deepClone and carries over modified, windingRule and
     * moveRequired. The copy therefore connects or starts figures exactly as the original would on
     * its next append. The private constructor builds the copy's own snapshot.
     */
    @Override
    public Object deepClone() {
        VectorPath copy = new VectorPath((ShapePath) getPath().deepClone());
        copy.modified = this.modified;
        copy.windingRule = this.windingRule;
        copy.moveRequired = this.moveRequired;
        return copy;
    }

    /**
     * When the stored rule and the path's fill mode disagree, the stored value wins. Otherwise the
     * path's value is returned; the switch maps 0 and 1 to themselves.
     */
    public int getWindingRule() {
        int innerRule = getPath().getFillMode();
        if (innerRule != windingRule) {
            return windingRule;
        }
        switch (innerRule) {
            case 0:
                return 0;
            case 1:
                return 1;
        }
        return innerRule;
    }

    /**
     * Only 0 and 1 are accepted. Both the path and the field are updated, so getWindingRule then
     * sees them agree.
     */
    public void setWindingRule(int value) {
        if (value >= 0 && value <= 1) {
            getPath().setFillMode(ShapePath.toWindingRule(value));
            this.windingRule = value;
            return;
        }
        throw new InvalidEnumArgumentException2("value");
    }

    /**
     * Rebuilds the cache only when a mutator has set modified, then clears the flag. Callers
     * receive deepClone of the cache rather than the cached object, so arrays they edit (addArc
     * rewrites points and types) are taken from that clone.
     */
    public PathGeometry2 getPathData() {
        if (modified) {
            pathData = new PathGeometry2(getPath());
            modified = false;
        }
        return (PathGeometry2) pathData.deepClone();
    }

    public PointF2[] getPoints() {
        // An empty path throws instead of returning an empty array. getPointCount builds and
        // clones a full snapshot for this check, so a snapshot is produced twice per call.
        if (getPointCount() < 1) {
            throw new ArgumentException2("Parameter is invalid");
        }
        return getPathData().getPoints();
    }

    public byte[] getPointTypes() {
        // Same rule as getPoints: a path with no type bytes throws.
        if (getPathData().getSegmentTypes().length < 1) {
            throw new ArgumentException2("Parameter is invalid");
        }
        return getPathData().getSegmentTypes();
    }

    public int getPointCount() {
        PointF2[] pts = getPathData().getPoints();
        return pts.length;
    }

    /**
     * Draws an elliptical arc inside the bounds x, y, width, height, with angles in degrees that
     * createArcPath converts for Arc2D. The arc joins the current figure unless a new figure is
     * pending, and the pending flag is cleared either way.
     */
    public void curveTo(float x, float y, float width, float height, float startAngle, float sweepAngle) {
        VectorPath arc = createArcPath(x, y, width, height, startAngle, sweepAngle, false);
        getPath().append(arc, (consumeMoveRequired()) ? false : true);

        // quarter arcs of a non-circular ellipse get a degenerate curve at the last point
        if (width != height && (startAngle == 270.0f || startAngle == 90.0f) && sweepAngle == 90.0f) {
            // Example: width 100, height 50, start 90 and sweep 90 add a cubic whose control
            // points and end point all equal the arc's last point.
            PointF2 lastPt = getPath().getLastPoint();
            if (lastPt != null) {
                getPath().curveTo(lastPt.getX(), lastPt.getY(), lastPt.getX(), lastPt.getY(), lastPt.getX(), lastPt.getY());
            }
        }

        modified = true;
    }

    /**
     * Converts an angle measured from the ellipse centre into the angle Arc2D uses for its framing
     * rectangle. It computes atan(sqrt(aspect)·|tan x|), folds the result back into the quadrant
     * of x, and restores the sign of x and its whole turns. Example: aspect 4 (width twice height)
     * and x 45 give acos(1/√5) ≈ 63.43. x 135 gives 63.43 in quadrant 1, so 180 − 63.43 = 116.57.
     * For a circle (aspect 1), x 400 gives 40 + 360 = 400.
     */
    static double arcAngle(double aspect, double x) {
        double angle = Math.tan(Math.toRadians(x));
        double angle1 = Math.toDegrees(Math.acos(1 / Math.sqrt(aspect * (angle * angle) + 1)));
        // The quadrant comes from the truncated magnitude: 0–89 gives 0, 90–179 gives 1, and the &
        // 3 mask repeats this every 360 degrees.
        switch ((Math.abs((int) x) / 90) & 3) {
            case 1:
                angle1 = 180 - angle1;
                break;
            case 2:
                angle1 = 180 + angle1;
                break;
            case 3:
                angle1 = 360 - angle1;
                break;
        }
        if (x < 0) {
            angle1 = -angle1;
        }
        // Integer division keeps the whole turns with the sign of x; for example, −400 contributes
        // −360.
        return angle1 + ((((int) x) / 360) * 360);
    }

    /**
     * The eight values go straight to CubicCurve2D.Float, in the order start point, first control,
     * second control, end point. The curve joins the current figure unless a new figure is
     * pending.
     */
    public void cubicTo(float cx0, float cy0, float cx1, float cy1, float x1, float y1, float x2, float y2) {
        CubicCurve2D.Float curve = new CubicCurve2D.Float(cx0, cy0, cx1, cy1, x1, y1, x2, y2);
        getPath().append(curve, (!consumeMoveRequired()));
        modified = true;
    }

    /**
     * Takes a start point followed by groups of three (control, control, end), so the valid
     * lengths are 4, 7, 10 and so on; 5 or 6 points throw. The first curve goes through cubicTo,
     * so it follows the connect rule and sets modified. Later groups continue from the previous
     * end point.
     */
    private void appendCubicPoints(PointD[] points) {
        if (points == null) {
            throw new ArgumentNullException2("points");
        }
        if (points.length < 4 || points.length % 3 != 1) {
            throw new ArgumentException2("points");
        }
        cubicTo((points[0]).getX().floatValue(), (points[0]).getY().floatValue(), (points[1]).getX().floatValue(), (points[1]).getY().floatValue(),
                (points[2]).getX().floatValue(), (points[2]).getY().floatValue(), (points[3]).getX().floatValue(), (points[3]).getY().floatValue());
        for (int i = 4; i < points.length; i += 3) {
            getPath().curveTo((points[i]).getX().floatValue(), (points[i]).getY().floatValue(),
                    (points[i + 1]).getX().floatValue(), (points[i + 1]).getY().floatValue(),
                    (points[i + 2]).getX().floatValue(), (points[i + 2]).getY().floatValue());
        }
    }

    public void appendCubicPoints(PointF2[] ptfArray) {
        appendCubicPoints(PointD.fromFloatPoints(ptfArray));
    }

    /**
     * Appends the EllipseShape built from these bounds as a separate, unconnected figure and makes
     * the next append start a new figure.
     */
    public void addRect(float x, float y, float width, float height) {
        EllipseShape ellipse = new EllipseShape(x, y, width, height);
        getPath().append(ellipse, false);
        moveRequired = true;
        modified = true;
    }

    /**
     * Adds a straight segment from (x1,y1) to (x2,y2); when connected, its start joins the current
     * figure.
     */
    public void lineTo(float x1, float y1, float x2, float y2) {
        Line2D.Float line = new Line2D.Float(x1, y1, x2, y2);
        getPath().append(line, (!consumeMoveRequired()));
        modified = true;
    }

    public void addLine(PointF2 p1, PointF2 p2) {
        lineTo(p1.getX(), p1.getY(), p2.getX(), p2.getY());
    }

    public void lineTo(int x1, int y1, int x2, int y2) {
        lineTo((float) x1, (float) y1, (float) x2, (float) y2);
    }

    /**
     * Needs at least one point. consumeMoveRequired is evaluated first in the condition below, so
     * the pending flag is cleared even when the path is empty.
     */
    private void appendLinePoints(PointD[] clipperPts) {
        if (clipperPts == null) {
            throw new ArgumentNullException2("Value of 'points' cannot be null");
        }
        if (clipperPts.length == 0) {
            throw new ArgumentException2("Value of 'points' cannot be empty");
        }
        // A new figure places the first point with a move. Otherwise that point is added as a line
        // only when it differs from the last point, which avoids a zero-length segment. For
        // example, continuing from (5,5) with first point (5,5) adds nothing for that point.
        if (consumeMoveRequired() || getPath().isEmpty()) {
            getPath().moveTo((clipperPts[0]).getX().floatValue(), (clipperPts[0]).getY().floatValue());
        } else if ((clipperPts[0]).getX().floatValue() != getLastPoint().getX() || (clipperPts[0]).getY().floatValue() != getLastPoint().getY()) {
            getPath().lineTo((clipperPts[0]).getX().floatValue(), (clipperPts[0]).getY().floatValue());
        }
        for (int i = 1; i < clipperPts.length; i++) {
            getPath().lineTo((clipperPts[i]).getX().floatValue(), (clipperPts[i]).getY().floatValue());
        }
        modified = true;
    }

    public void appendLinePoints(PointInt[] pts) {
        appendLinePoints(PointD.fromIntPoints(pts));
    }

    public void appendLinePoints(PointF2[] pts) {
        appendLinePoints(PointD.fromFloatPoints(pts));
    }

    /**
     * Builds a pie-slice arc, then rotates its point list by one so the last point comes first.
     * Index 1 becomes a line from that point to the arc's first point. The last entry gets 0x83,
     * which setPathData reads as a Bezier point carrying the close flag. The result is appended
     * unconnected, and the next append starts a new figure.
     */
    public void addArc(float x, float y, float width, float height, float startAngle, float sweepAngle) {
        VectorPath arc = createArcPath(x, y, width, height, startAngle, sweepAngle, true);
        PointF2[] pts = arc.getPoints();
        byte[] types = arc.getPointTypes();
        PointF2 lastPt = pts[pts.length - 1];
        // Shifting from the end backwards keeps each point from being overwritten before it has
        // moved.
        for (int k = types.length - 1; k >= 1; k--) {
            pts[k] = pts[k - 1];
        }
        pts[0] = lastPt;
        types[1] = 1;
        types[types.length - 1] = (byte) 0x83;

        // a full circle starting at angle 0 starts at the vertical middle of the bounds
        if (startAngle == 0 && (sweepAngle % 360) == 0) {
            // The cast truncates, so y 10 and height 5 put the first, second and last points at y
            // 12 rather than 12.5.
            pts[0].setY((int) (y + (height / 2)));
            pts[1].setY(pts[0].getY());
            pts[pts.length - 1].setY(pts[0].getY());
        }

        // Going through the point/type constructor reuses setPathData to turn the edited arrays
        // into path segments.
        VectorPath filler1 = new com.belvovio.viewer.internal.drawing.paint.VectorPath(pts, types);
        ShapePath filler2 = filler1.getPath();
        getPath().append(filler2, false);
        moveRequired = true;
        modified = true;
    }

    /**
     * Converts both ends with arcAngle so the angles follow the ellipse's shape. Arc2D angles are
     * negated because Arc2D measures them counterclockwise; after negation, positive sweeps run
     * clockwise in Java 2D's y-down space. Sweeps over 90 degrees are built from open 90-degree
     * pieces plus a remainder, and only the remainder may use the PIE type. Example: a circle with
     * sweep 200 gives pieces of 90, 90 and 20.
     */
    private static VectorPath createArcPath(float x, float y, float width, float height, float startAngle, float sweepAngle, boolean pieSlice) {
        VectorPath arcPath = new VectorPath();
        double aspectRatio = width / height;
        double aspect = aspectRatio * aspectRatio;
        double startAng = arcAngle(aspect, startAngle);
        double sweepAng = arcAngle(aspect, startAngle + sweepAngle) - startAng;
        // Whether the figure is closed is decided on the converted sweep, before min caps it at
        // one turn.
        boolean closed = sweepAng >= 360;
        sweepAng = Math.min(sweepAng, 360);

        java.awt.geom.Arc2D.Double arc;
        final double MAX_ANGLE = 90;
        if (sweepAng <= MAX_ANGLE) {
            arc = new java.awt.geom.Arc2D.Double(x, y, width, height, -startAng, -sweepAng, pieSlice ? java.awt.geom.Arc2D.PIE : java.awt.geom.Arc2D.OPEN);
            arcPath.getPath().append(arc, false);
        } else {
            boolean first = true;
            // Only the first piece keeps its move; later pieces drop theirs, so each one continues
            // from where the previous piece ended.
            for (; sweepAng > MAX_ANGLE; sweepAng -= MAX_ANGLE) {
                arc = new java.awt.geom.Arc2D.Double(x, y, width, height, -startAng, -MAX_ANGLE, java.awt.geom.Arc2D.OPEN);
                appendShape(arcPath, arc, first);
                first = false;
                startAng += MAX_ANGLE;
            }
            arc = new java.awt.geom.Arc2D.Double(x, y, width, height, -startAng, -sweepAng, pieSlice ? java.awt.geom.Arc2D.PIE : java.awt.geom.Arc2D.OPEN);
            appendShape(arcPath, arc, first);
        }
        if (closed) {
            arcPath.closeFigure();
        }
        arcPath.modified = true;
        return arcPath;
    }

    /**
     * Replays the shape's segments onto target's path and skips the shape's moves unless move is
     * true, so the shape can continue the current figure. Quadratic segments stay quadratic.
     */
    private static void appendShape(VectorPath target, Shape shape, boolean move) {
        PathIterator it = shape.getPathIterator(null);
        double[] coords = new double[6];
        while (!it.isDone()) {
            switch (it.currentSegment(coords)) {
                case PathIterator.SEG_MOVETO:
                    if (move) {
                        target.getPath().moveTo(coords[0], coords[1]);
                    }
                    break;
                case PathIterator.SEG_LINETO:
                    target.getPath().lineTo(coords[0], coords[1]);
                    break;
                case PathIterator.SEG_QUADTO:
                    target.getPath().quadTo(coords[0], coords[1], coords[2], coords[3]);
                    break;
                case PathIterator.SEG_CUBICTO:
                    target.getPath().curveTo(coords[0], coords[1], coords[2], coords[3], coords[4], coords[5]);
                    break;
                case PathIterator.SEG_CLOSE:
                    target.getPath().closePath();
                    break;
            }
            it.next();
        }
        target.modified = true;
    }

    /**
     * Requires three points. It always opens with a move and ends with a close, so it never joins
     * earlier geometry, and the next append starts fresh.
     */
    private void appendPolygon(PointD[] clipperPts) {
        if (clipperPts == null) {
            throw new ArgumentNullException2("points");
        }
        if (clipperPts.length < 3) {
            throw new ArgumentException2("Invalid parameter used.");
        }
        getPath().moveTo((clipperPts[0]).getX().floatValue(), (clipperPts[0]).getY().floatValue());
        for (int i = 1; i < clipperPts.length; i++) {
            // With more than three points, a last point equal to the first is dropped because
            // closePath already returns there. Five square corners whose fifth equals the first
            // become a move, three lines and a close.
            if (clipperPts.length > 3 && i == clipperPts.length - 1 && (clipperPts[i]).isSameAs(clipperPts[0])) {
                break;
            }
            getPath().lineTo((clipperPts[i]).getX().floatValue(), (clipperPts[i]).getY().floatValue());
        }
        getPath().closePath();
        moveRequired = true;
        modified = true;
    }

    public void appendPolygon(PointF2[] points) {
        appendPolygon(PointD.fromFloatPoints(points));
    }

    public void addRect2(float x, float y, float width, float height) {
        // A non-positive width or height adds nothing and leaves the pending-figure flag
        // unchanged. Otherwise the corners are added from (x,y) clockwise in y-down space as one
        // closed figure.
        if ((width > 0) && (height > 0)) {
            getPath().moveTo(x, y);
            getPath().lineTo((x + width), y);
            getPath().lineTo((x + width), (y + height));
            getPath().lineTo(x, (y + height));
            getPath().closePath();
            moveRequired = true;
            modified = true;
        }
    }

    public void addRect(RectangleF2 rect) {
        addRect2(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
    }

    public void addRect(Rectangle2 re) {
        addRect2(re.getX(), re.getY(), re.getWidth(), re.getHeight());
    }

    public void addPath(VectorPath addingPath, boolean connect) {
        if (addingPath == null) {
            throw new ArgumentNullException2("Value of 'addingPath' cannot be null");
        }
        // Connecting is turned off when a new figure is pending, when this path is empty, or when
        // the added path is empty. consumeMoveRequired runs first in the condition, so the pending
        // flag is cleared on every call.
        if ((consumeMoveRequired()) || getPath().isEmpty() || addingPath.getPath().isEmpty()) {
            connect = false;
        }
        getPath().append(addingPath.getPath(), connect);
        modified = true;
    }

    public PointF2 getLastPoint() {
        return getPath().getLastPoint();
    }

    public RectangleF2 getBounds3() {
        return getBounds4(null, null);
    }

    public RectangleF2 getBounds4(Matrix matrix, Pen pen) {
        // Bounds come from the snapshot's points, which include Bezier control points. A curved
        // figure can therefore get a box larger than its drawn outline.
        PointF2[] points = getPathData().getPoints();
        if (points.length > 0) {
            float minX = points[0].getX();
            float minY = points[0].getY();
            float maxX = minX;
            float maxY = minY;
            for (int k = 1; k < points.length; k++) {
                if (points[k].getX() < minX) {
                    minX = points[k].getX();
                }
                if (points[k].getY() < minY) {
                    minY = points[k].getY();
                }
                if (points[k].getX() > maxX) {
                    maxX = points[k].getX();
                }
                if (points[k].getY() > maxY) {
                    maxY = points[k].getY();
                }
            }
            if (pen != null) {
                // Half the pen width, with a floor of 1, is added on every side: a pen of width
                // 0.5 or 1 adds 0.5, and a pen of width 4 adds 2.
                float w = (float) Math.max(pen.getWidth(), 1) / 2f;
                minX -= w;
                minY -= w;
                maxX += w;
                maxY += w;
            }
            if (matrix == null || matrix.isIdentity()) {
                return RectangleF2.fromLTRB(minX, minY, maxX, maxY);
            }
            Rectangle2D.Float rect = new Rectangle2D.Float(minX, minY, maxX - minX, maxY - minY);
            // With a non-identity matrix, the untransformed box is transformed and its
            // axis-aligned bounds are taken, so a rotation enlarges the result.
            Rectangle2D rect2d = matrix.getTransform().createTransformedShape(rect).getBounds2D();
            return new RectangleF2((float) rect2d.getX(), (float) rect2d.getY(), (float) rect2d.getWidth(), (float) rect2d.getHeight());
        }
        // A path with no points gives copy() of RectangleF2.empty rather than the shared instance.
        return RectangleF2.empty.copy();
    }

    public void transform(Matrix matrix) {
        if (matrix == null) {
            throw new ArgumentNullException2("matrix");
        }
        // Transforms every coordinate in place. The null check comes first, so nothing changes
        // when it throws.
        getPath().transform(matrix.getTransform());
        modified = true;
    }

    /**
     * Produces a closed spline through all the points. The coordinate array is filled from its end
     * backwards with n + 3 pairs: p(n−1), p0, p1 … p(n−1), p0, p1, so every point has a neighbour
     * on both sides. appendBezierSegments then moves to p0 and draws n curves ending at p1 …
     * p(n−1) and finally p0, and closeFigure closes the figure. Example: three points give six
     * pairs and three curves.
     */
    private void appendSmoothCurve(PointD[] points, float tension) {
        if (points == null) {
            throw new ArgumentNullException2("Value of 'points' cannot be null");
        }
        if (points.length < 3) {
            throw new ArgumentException2("Value of 'points' is not valid");
        }
        float[] coords = new float[(points.length + 3) << 1];
        int mark = coords.length;
        coords[--mark] = (points[1]).getY().floatValue();
        coords[--mark] = (points[1]).getX().floatValue();
        coords[--mark] = (points[0]).getY().floatValue();
        coords[--mark] = (points[0]).getX().floatValue();
        for (int i = points.length - 1; i >= 0; --i) {
            coords[--mark] = (points[i]).getY().floatValue();
            coords[--mark] = (points[i]).getX().floatValue();
        }
        coords[--mark] = (points[points.length - 1]).getY().floatValue();
        coords[--mark] = (points[points.length - 1]).getX().floatValue();
        appendBezierSegments(coords, false, tension);
        closeFigure();
        modified = true;
    }

    public void appendSmoothCurve(PointF2[] points, float tension) {
        appendSmoothCurve(PointD.fromFloatPoints(points), tension);
    }

    /**
     * Draws numberOfSegments curves starting at point offset, with one extra pair before and after
     * as tangent neighbours, so coords holds numberOfSegments + 3 pairs. offset + numberOfSegments
     * must be below the point count, so that the last end point exists.
     */
    private void appendSplineSegments(PointD[] clipperPts, int offset, int numberOfSegments, float tension) {
        if (clipperPts == null) {
            throw new ArgumentNullException2("Value of 'points' cannot be null");
        }
        if (clipperPts.length < 2) {
            throw new ArgumentException2("Value of 'points' is not valid");
        }
        if (numberOfSegments <= 0) {
            throw new ArgumentException2("Value of 'numberOfSegments' is not valid");
        }
        if (offset < 0) {
            throw new ArgumentException2("Value of 'offset' is not valid");
        }
        if (offset + numberOfSegments >= clipperPts.length) {
            throw new ArgumentException2("Value of 'offset' or 'numberOfSegments' is not valid");
        }
        float[] coords = new float[4 + ((numberOfSegments + 1) << 1)];
        int mark = coords.length;
        // i starts at the neighbour after the last end point. When that index is past the array,
        // the last point is written twice and serves as its own neighbour.
        int i = offset + numberOfSegments + 1;
        if (i == clipperPts.length) {
            --i;
            coords[--mark] = (clipperPts[i]).getY().floatValue();
            coords[--mark] = (clipperPts[i]).getX().floatValue();
        }
        // Copies points backwards until the array is full or index 0 has been written.
        while (mark > 0 && i >= 0) {
            coords[--mark] = (clipperPts[i]).getY().floatValue();
            coords[--mark] = (clipperPts[i]).getX().floatValue();
            --i;
        }
        // Room left over means offset is 0 and no point precedes the first one, so p0 is repeated
        // as its own leading neighbour. Example: four points, offset 0 and two segments give pairs
        // p0, p0, p1, p2, p3, which start at p0 and draw curves to p1 and p2.
        if (mark > 0) {
            coords[1] = (clipperPts[0]).getY().floatValue();
            coords[0] = (clipperPts[0]).getX().floatValue();
        }
        // Joins the current figure only when no new figure is pending and the path has content.
        // consumeMoveRequired is called first, so the flag is cleared on every call.
        appendBezierSegments(coords, (!consumeMoveRequired()) && !getPath().isEmpty(), tension);
    }

    public void appendSplineSegments(PointInt[] points, int offset, int numberOfSegments, float tension) {
        appendSplineSegments(PointD.fromIntPoints(points), offset, numberOfSegments, tension);
    }

    public void appendSplineSegments(PointF2[] points, int offset, int numberOfSegments, float tension) {
        appendSplineSegments(PointD.fromFloatPoints(points), offset, numberOfSegments, tension);
    }

    /**
     * Turns a run of pairs into cubic Beziers that start at pair 1. Pair 0 and the last pair act
     * only as neighbours. Each control point is offset along (next − previous) scaled by s =
     * tension / 3. With tension 0.5 and neighbours 12 units apart, a control point sits 2 units
     * from its end point.
     */
    private void appendBezierSegments(float[] coords, boolean connect, float tension) {
        float s = tension / 3f;
        // When connecting, the start is added as a line only if it differs from the last point;
        // otherwise a move begins a new figure. moveRequired is left unchanged here.
        if (connect) {
            if (coords[2] != getLastPoint().getX() || coords[3] != getLastPoint().getY()) {
                getPath().lineTo(coords[2], coords[3]);
            }
        } else {
            getPath().moveTo(coords[2], coords[3]);
        }
        // start
        float xDelta0 = coords[4] - coords[0];
        float yDelta0 = coords[5] - coords[1];
        float xa = coords[2] + (s * xDelta0);
        float ya = coords[3] + (s * yDelta0);
        // limit keeps the final pair from ever being an end point; i indexes the x of the current
        // start pair.
        for (int i = 2, limit = coords.length - 4; i < limit; i += 2) {
            int k = i;
            int x0 = k++;
            int y0 = k++;
            int x1 = k++;
            int y1 = k++;
            int x2 = k++;
            int y2 = k++;
            float xDelta = coords[x2] - coords[x0];
            float yDelta = coords[y2] - coords[y0];
            float xb = coords[x1] - (s * xDelta);
            float yb = coords[y1] - (s * yDelta);
            getPath().curveTo(xa, ya, xb, yb, coords[x1], coords[y1]);
            // The next curve's first control mirrors this curve's second control around the shared
            // point, so consecutive curves meet with a continuous tangent.
            xa = coords[x1] + (s * xDelta);
            ya = coords[y1] + (s * yDelta);
        }

        modified = true;
    }

    public void addText(String text, FontFamily2 fontFamily, int fontStyle, float emSize, RectangleF2 layoutRect, StringFormat2 format) {
        // The layout rectangle's origin and size are passed on, and 2 is forwarded unchanged as
        // emUnit to FontSpec.
        addText(text, fontFamily, emSize, fontStyle, 2, layoutRect.getX(), layoutRect.getY(), layoutRect.getWidth(), layoutRect.getHeight(), format);
    }

    private void addText(String text, FontFamily2 fontFamily, float emSize, int fontStyle, int emUnit, float x, float y, float width, float height, StringFormat2 format) {
        addText(text, fontFamily, emSize, fontStyle, emUnit, x, y, width, height, format, false);
    }

    /**
     * Null text throws NullReferenceException2, and a null family throws ArgumentException2. NUL
     * characters are stripped, symbol and ellipsis replacements are applied, a font able to render
     * the result is looked up, and tracking from format is applied. The outlines are built in a
     * separate VectorPath, then added here with appendPath.
     */
    private void addText(String text, FontFamily2 fontFamily, float emSize, int fontStyle, int emUnit, float x, float y, float width, float height, StringFormat2 format, boolean displayPathOnly) {
        if (text == null) {
            throw new NullReferenceException2("Value of 's' cannot be null");
        }
        if (fontFamily == null) {
            throw new ArgumentException2("Value of 'family' cannot be null");
        }

        text = text.replaceAll("\0", "");
        FontSpec metaFont;
        String txt = null;
        FontSpec font = null;
        // A non-positive size is replaced with 0.0001 so FontSpec gets a positive size; the two
        // branches otherwise run the same steps.
        if (emSize <= 0) {
            metaFont = new FontSpec(fontFamily, 0.0001f, fontStyle, emUnit);
            txt = TextFontUtils.replaceEllipsis(metaFont, TextFontUtils.toSymbolChars(metaFont.getFontName(), text));
            font = TextFontUtils.findFontFor(metaFont, txt);
        } else {
            metaFont = new FontSpec(fontFamily, emSize, fontStyle, emUnit);
            txt = TextFontUtils.replaceEllipsis(metaFont, TextFontUtils.toSymbolChars(metaFont.getFontName(), text));
            font = TextFontUtils.findFontFor(metaFont, txt);
        }
        FontSpec fontfinal = FontHelper2.applyTracking(font, format, 4);
        VectorPath path = new VectorPath();
        path.addText(null, fontfinal, metaFont, txt, x, y, width, height, format);
        appendPath(path);
    }

    private void addText(VectorPath parent, FontSpec font, FontSpec fontSpec, String text, float x, float y, float width, float height, StringFormat2 format) {
        addText(false, parent, font, fontSpec, text, x, y, width, height, format);
    }

    /**
     * Adds outlines for text laid out by TextLayout2 within width and height, either to this path
     * or to a new one. The point count before the call is recorded, so only the newly added
     * coordinates receive the layout's offset transform afterwards.
     */
    private VectorPath addText(boolean toNewPath, VectorPath parent, FontSpec font, FontSpec fontSpec, String text, float x, float y, float width, float height, StringFormat2 format) {
        VectorPath result = toNewPath ? new VectorPath() : this;
        FontRenderContext fontRenderContext = new FontRenderContext(null, true, true);
        TextLayout2 layout = new TextLayout2(null, text, font, fontSpec, fontRenderContext, format, width, height, false);
        int curve1Pos = result.getPath().getPointCount();
        // Coordinates are stored as x,y pairs, so the first new coordinate index is twice the
        // point count: 5 existing points put it at 10.
        int curve2Pos = curve1Pos * 2;
        if (curve2Pos > 0) {
            result.getPath().markStart(curve1Pos);
        }
        if (parent == null) {
            LayoutLine line;
            // Filled glyph outlines are used only for fonts that have outline data, no italic
            // angle and a non-symbol family. Otherwise each line contributes its highlight shape.
            boolean fill = font.hasOutline() && font.getAwtFont().getItalicAngle() == 0 && !TextFontUtils.isSymbolFont(font.getFamilyName());
            for (line = layout.nextLine(); line != null; line = layout.nextLine()) {
                Shape shape = fill ? line.getOutline(x, y, font) : line.getHighlight(x, y);
                result.getPath().append(shape, false);
            }
        } else {
            // With a parent, the parent's geometry is copied unconnected and no text lines are
            // read.
            result.addPath(parent, false);
        }
        result.invalidate();
        AffineTransform tfm = layout.getOffset();
        if (tfm != null) {
            // Transforms only the coordinates from curve2Pos to the end, which are the ones added
            // by this call.
            result.getPath().transformCoords(tfm, curve2Pos, result.getPath().getCoordCount() - curve2Pos);
        }
        result.modified = true;
        return result;
    }

    /**
     * Marks where the appended data begins and copies path into an intermediate VectorPath. That
     * copy is added unconnected, and invalidate then places a marker after the new data.
     */
    private void appendPath(VectorPath path) {
        VectorPath result = new VectorPath();
        int curve1Pos = getPath().getPointCount();
        int curve2Pos = curve1Pos * 2;
        if (curve2Pos > 0) {
            getPath().markStart(curve1Pos);
        }
        result.addPath(path, false);
        addPath(result, false);
        this.invalidate();
    }

    public void closeFigure() {
        // Closes only when the current geometry has segments, but always makes the next append
        // start a new figure. The PathGeometry2 built here reads the path directly and bypasses
        // the cache.
        PathGeometry2 data2 = new PathGeometry2(getPath());
        if (data2.getSegmentTypes().length > 0) {
            getPath().closePath();
        }
        moveRequired = true;
        modified = true;
    }

    public void flatten() {
        flatten(null, 0.25f);
    }

    /**
     * A path without curves is only transformed, and only if a matrix is given. Otherwise the path
     * is replaced, not appended to, by a flattened copy whose curves become line segments within
     * flatness (0.25 by default), with the matrix applied during iteration.
     */
    public void flatten(Matrix matrix, float flatness) {
        AffineTransform at = null;
        if (matrix != null) {
            at = matrix.getTransform();
        }
        if (!getPath().hasCurves()) {
            if (at != null) {
                getPath().transform(at);
                modified = true;
            }
            return;
        }
        PathIterator it = getPath().getPathIterator(at, flatness);
        appendIterator(it);
        modified = true;
    }

    /**
     * Puts a marker into the path through setMarker. setPathData calls this for type bytes
     * carrying 0x20, and the text appends call it after adding new geometry.
     */
    public void invalidate() {
        getPath().setMarker();
    }

    /**
     * Reads and clears moveRequired in one step. Callers place it first in their conditions, so it
     * runs even when a later operand would decide the result.
     */
    private boolean consumeMoveRequired() {
        boolean retVal = moveRequired;
        moveRequired = false;
        return retVal;
    }

    private void appendIterator(PathIterator pi) {
        // The delegate shape is swapped for a fresh ShapePath filled from the iterator, which
        // drops the old geometry.
        ShapePath newPath = new ShapePath();
        newPath.append(pi, false);
        setShape(newPath);
    }

    void setPathData(PointF2[] pts, byte[] types) {
        setPathData(PointD.fromFloatPoints(pts), types);
    }

    /**
     * Rebuilds the path from parallel arrays after clearing it. The low three bits of each type
     * choose a move (0), a line (1) or a cubic point (3); other values add no segment. Bits 0x80
     * and 0x4 each trigger closePath, and 0x20 triggers invalidate. A first type that is not a
     * move is overwritten with 0 in the caller's array, so the path always opens with a move.
     */
    private void setPathData(PointD[] clipperPoints, byte[] pointTypes) {
        if (clipperPoints == null) {
            throw new ArgumentNullException2("Value of 'pts' cannot be null");
        }
        if (pointTypes == null) {
            throw new NullReferenceException2("Value of 'types' cannot be null");
        }
        if (clipperPoints.length != pointTypes.length) {
            throw new ArgumentException2("Value of 'pts.length' must be equal to 'types.length'");
        }

        getPath().clear();

        if (pointTypes.length > 0 && (((pointTypes[0] & 0xFF) & 0x7) != 0)) {
            pointTypes[0] = 0;
        }

        for (int index = 0; index < clipperPoints.length; index++) {
            switch ((pointTypes[index] & 0xFF) & 0x7) {
                case 0:
                    getPath().moveTo((clipperPoints[index]).getX().floatValue(), (clipperPoints[index]).getY().floatValue());
                    break;
                case 1:
                    getPath().lineTo((clipperPoints[index]).getX().floatValue(), (clipperPoints[index]).getY().floatValue());
                    break;
                case 3:
                    // Bezier points must come in groups of three.
                    if (index + 2 < clipperPoints.length && ((pointTypes[index + 1] & 0xFF) & 0x7) == 3 && ((pointTypes[index + 2] & 0xFF) & 0x7) == 3) {
                        float x1 = (clipperPoints[index]).getX().floatValue();
                        float y1 = (clipperPoints[index]).getY().floatValue();
                        index++;
                        float x2 = (clipperPoints[index]).getX().floatValue();
                        float y2 = (clipperPoints[index]).getY().floatValue();
                        index++;
                        float x3 = (clipperPoints[index]).getX().floatValue();
                        float y3 = (clipperPoints[index]).getY().floatValue();
                        // index now points at the group's third point, so the close and marker
                        // flags below come from that point's type byte.
                        getPath().curveTo(x1, y1, x2, y2, x3, y3);
                        break;
                    } else {
                        // An incomplete Bezier group empties the whole path, including segments
                        // added earlier in this loop.
                        setPathData(new PointF2[0], new byte[0]);
                        modified = true;
                        return;
                    }
            }

            if (((pointTypes[index] & 0xFF) & 0x80) != 0) {
                getPath().closePath();
            }

            if (((pointTypes[index] & 0xFF) & 0x4) != 0) {
                getPath().closePath();
            }

            // if last, on last pair, the requested close
            if (index == clipperPoints.length - 1 && (clipperPoints.length == pointTypes.length - 1)) {
                if (((pointTypes[index + 1] & 0xFF) & 0x80) != 0) {
                    getPath().closePath();
                }

                if (((pointTypes[index + 1] & 0xFF) & 0x4) != 0) {
                    getPath().closePath();
                }
            }

            if (((pointTypes[index] & 0xFF) & 0x20) != 0) {
                invalidate();
            }
        }
        modified = true;
    }

    /**
     * Cuts the path into one VectorPath per figure, starting a new piece at every type byte
     * exactly equal to 0. Each piece runs up to the next such byte or to the end, and its points
     * are copied. With fewer than two subpaths, or only one start found, a single deep clone is
     * returned.
     */
    public VectorPath[] splitSubpaths(boolean treeify) {
        if (getPath().getSubpathCount() < 2) {
            return new VectorPath[]{(VectorPath) this.deepClone()};
        }
        byte[] types = getPointTypes();
        int[] indices = new int[types.length];
        int count = 0;
        for (int i = 0; i < types.length; i++) {
            if (types[i] == 0) {
                indices[count++] = i;
            }
        }
        if (count == 1) { // there is only one "m"
            return new VectorPath[]{(VectorPath) this.deepClone()};
        }
        PointF2[] pts = getPoints();
        java.util.List<VectorPath> paths = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            int len = i == count - 1 ? types.length - indices[i] : indices[i + 1] - indices[i];
            byte[] partialTypes = new byte[len];
            PointF2[] partialPoints = new PointF2[len];
            for (int j = 0; j < partialPoints.length; j++) {
                partialPoints[j] = pts[indices[i] + j].copy();
                partialTypes[j] = types[indices[i] + j];
            }
            // Pieces use the default fill mode 0, not this path's winding rule.
            VectorPath temp = new VectorPath(partialPoints, partialTypes);
            if (treeify) {
                throw new NotImplementedException2();
            }
            paths.add(temp);
        }
        return paths.toArray(new VectorPath[paths.size()]);
    }

    public boolean isMultiFigure() {
        if (!getPath().isEmpty()) {
            return true;
        }
        byte[] types = getPointTypes();
        for (int i = 1; i < types.length; i++) {
            // A move (type 0) that does not follow an entry carrying 0x80 counts as the start of
            // another figure.
            if (types[i] == 0 && (types[i - 1] & 0x80) == 0) {
                return true;
            }
        }
        return false;
    }

    public boolean hasCurves() {
        if (getPointCount() == 0) {
            return false;
        }
        if (getPath().isEmpty()) {
            return true;
        }
        byte[] types = getPointTypes();
        for (byte t : types) {
            if ((t & 0x80) != 0) {
                return true;
            }
        }
        return false;
    }

    boolean hasCorners() {
        if (!getPath().isEmpty()) {
            return false;
        }
        byte[] segtypes = getPointTypes();
        PointF2[] points = getPoints();
        // Each figure ends at a type carrying 0x80. Within it, every three consecutive points are
        // tested with GeometryMath.isNearlyCollinear at tolerance 0.499. The first triple that is
        // not nearly collinear counts as a corner, and figures with fewer than three points are
        // skipped.
        for (int i = 0, start = 0; i < segtypes.length; i++) {
            if ((segtypes[i] & 0x80) != 0) {
                if (i - start >= 2) {
                    for (int t = start; t + 2 <= i; t++) {
                        if (!GeometryMath.isNearlyCollinear(points[t], points[t + 1], points[t + 2], 0.499f)) {
                            return true;
                        }
                    }
                }
                start = i + 1;
            }
        }
        return false;
    }

    public static Shape toShape(VectorPath path) {
        // null maps to null; otherwise the result comes from the ShapePath's own toShape
        // conversion.
        return path == null ? null : path.getPath().toShape();
    }

    /**
     * A GeneralPath goes through the constructor that builds the snapshot from the GeneralPath
     * itself. Any other Shape is wrapped in a ShapePath, and null or a non-Shape object gives
     * null.
     */
    public static VectorPath of(Object shape) {
        if (shape == null) {
            return null;
        }
        if (shape instanceof GeneralPath) {
            return new VectorPath((GeneralPath) shape);
        }
        if (shape instanceof Shape) {
            return new VectorPath(new ShapePath((Shape) shape));
        }
        return null;
    }
}
