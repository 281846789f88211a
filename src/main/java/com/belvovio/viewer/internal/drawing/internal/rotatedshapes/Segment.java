/*
 * Models an axis-aligned stroke segment between two points, with a stroke width and a colour,
 * built either from a path whose first figure starts with a two-point polyline or from two points.
 * Orientation, bounds and the left, top, right and bottom endpoints are derived on each call from
 * start and end. Horizontal and vertical tests use a fixed 0.01 tolerance, while proximity tests
 * use the stroke width. merge and intersectsAt handle only horizontal and vertical segments: a
 * mixed pair makes merge throw, and any other segment is never reported as intersecting.
 */
package com.belvovio.viewer.internal.drawing.internal.rotatedshapes;

import com.belvovio.viewer.internal.c.a.pd.internal.fonts4.ConstructorLoader;
import com.belvovio.viewer.internal.foundation.drawing.SolidBrush2;
import com.belvovio.viewer.internal.foundation.rendering.Path2;
import com.belvovio.viewer.internal.foundation.rendering.PathFigure2;
import com.belvovio.viewer.internal.foundation.rendering.PolyLineSegment2;
import com.belvovio.viewer.internal.c.a.pd.internal.geometry.GeometryUtil;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Canvas2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Color2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Pen;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.FloatHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;

import java.util.Comparator;

/**
 * Extended line segment
 */
public class Segment extends Shape2 {
    /**
     * Width kept by a segment built from two points rather than from a stroked path.
     */
    private static final float DEFAULT_WIDTH = 0.01f;
    private PointF2 start = new PointF2();
    private PointF2 end = new PointF2();
    /**
     * Stroke colour; it keeps its default Color2 when a path's brush is not type 0, and is
     * Color2.EMPTY for a segment built from two points.
     */
    private Color2 attachment = new Color2();
    private float width = DEFAULT_WIDTH;
    /**
     * Shared comparator instances handed out by getHorizontalOrder and getVerticalOrder.
     */
    private static final Comparator<Segment> HORIZONTAL_ORDER = new HorizontalComparator();
    private static final Comparator<Segment> VERTICAL_ORDER = new VerticalComparator();

    /**
     * Creates new Edge from path
     *
     * @param path Source path
     */
    public Segment(Path2 path) {
        // Rejects a missing path, a path without a stroke, or one with no figures, before any
        // field is read.
        if (path == null || path.getStroke() == null || (path.getFigureCount() == 0)) {
            throw new ArgumentException3();
        }
        // Only brush type 0 is read as a solid brush and supplies the colour; any other brush
        // leaves the default colour in place.
        if (path.getStroke().getBrush().getType() == 0) {
            ConstructorLoader.wrap(((SolidBrush2) path.getStroke().getBrush()).getColor()).copyTo(attachment);
        }
        width = path.getStroke().getWidth();

        // Only the first segment of the first figure is inspected; unless it is a polyline of
        // exactly two points, start and end keep their initial values.
        PolyLineSegment2 pls = TypeHelper.cast(TypeHelper.cast(path.getFigure(0), PathFigure2.class).getSegment(0), PolyLineSegment2.class);
        if (pls != null && pls.getPoints().size() == 2) {
            ((PointF2) pls.getPoints().get(0)).copyTo(this.start);
            ((PointF2) pls.getPoints().get(1)).copyTo(this.end);
        }
    }

    /**
     * Creates new Segment
     *
     * @param start start position
     * @param end   end position
     */
    public Segment(PointF2 start, PointF2 end) {
        // Coordinates are copied into the segment's own point objects, and width stays at
        // DEFAULT_WIDTH.
        start.copyTo(this.start);
        end.copyTo(this.end);
        Color2.EMPTY.copyTo(attachment);
    }

    @Override
    public boolean equals(Object obj) {
        boolean result = false;
        Segment segment = TypeHelper.cast(obj, Segment.class);
        if (segment != null) {
            // Tolerance is the wider of the two strokes, endpoints may match in the same or
            // reversed order, and colours must be equal; e.g. (0,0)-(10,0) matches (10,0)-(0,0)
            // when the colours agree.
            float width = MathHelper.max(this.getWidth(), segment.getWidth());
            result = (isNearPoint(this.getStart().copy(), segment.getStart().copy(), width) && isNearPoint(this.getEnd().copy(), segment.getEnd().copy(), width)
                    || (isNearPoint(this.getEnd().copy(), segment.getStart().copy(), width) && isNearPoint(this.getStart().copy(), segment.getEnd().copy(), width)))
                    & Color2.equal(this.getAttachment(), segment.getAttachment());
        }
        return result;
    }

    /**
     * Two nulls are equal; a null and a non-null segment never are.
     */
    public static boolean nullSafeEquals(Segment obj1, Segment obj2) {
        return obj1 == null ? obj2 == null : obj1.equals(obj2);
    }

    public static boolean nullSafeNotEquals(Segment obj1, Segment obj2) {
        return !nullSafeEquals(obj1, obj2);
    }

    @Override
    public int hashCode() {
        // Points match within a tolerance, so only the exactly compared colour is hashed.
        return attachment.hashCode();
    }

    @Override
    public void render(Canvas2 g, PointF2 offset) {
        // The pen is disposed in the finally block even if drawing throws.
        Pen pen = new Pen(getAttachment().toColor(), getWidth());
        try {
            // Endpoints are shifted by subtracting the offset, e.g. start (15,20) with offset
            // (10,5) is drawn at (5,15).
            PointF2 copy = new PointF2(getStart().getX() - offset.getX(), getStart().getY() - offset.getY());
            PointF2 copy1 = new PointF2(getEnd().getX() - offset.getX(), getEnd().getY() - offset.getY());
            g.drawLine(pen, copy.copy(), copy1.copy());
        } finally {
            if (pen != null)
                pen.dispose();
        }
    }

    public boolean intersects(Segment other) {
        // intersectsAt needs a non-null point in slot 0 of the array, so a fresh one is supplied;
        // only the boolean is returned.
        PointF2 point = new PointF2();
        PointF2[] inter = new PointF2[]{point};
        boolean intersects = intersectsAt(other, inter);
        inter[0].copyTo(point);
        return intersects;
    }

    public boolean overlapsRect(Rectangle2 rect) {
        // True when the overlap of the rectangle with the stroke-padded bounds has a non-zero
        // width or height.
        Rectangle2 res = Rectangle2.intersect(rect.toRectangle(), getBounds().toRectangle()).toRectangle();
        return res.getWidth() != 0 || res.getHeight() != 0;
    }

    public Rectangle2 getBounds() {
        // The endpoints' extent is padded by half the stroke width on every side: (0,0)-(10,0)
        // with width 2 gives corners (-1,-1) and (11,1).
        float halfWidth = this.getWidth() / 2.0f;
        return Rectangle2.fromCorners(this.getLeftPoint().getX() - halfWidth,
                this.getTopPoint().getY() - halfWidth,
                this.getRightPoint().getX() + halfWidth,
                this.getBottomPoint().getY() + halfWidth);
    }

    public boolean isNear(PointF2 other) {
        // A vertical segment compares only the x of the point with its end x, and any other
        // segment compares only y, with the stroke width as tolerance.
        return this.isVertical() ? approximatelyEqual(other.getX(), this.getEnd().getX(), width) : approximatelyEqual(other.getY(), this.getEnd().getY(), width);
    }

    public static boolean isNearPoint(PointF2 point1, PointF2 point2, float width) {
        return approximatelyEqual(point1.getX(), point2.getX(), width) && approximatelyEqual(point1.getY(), point2.getY(), width);
    }

    /**
     * Both tests use the fixed 0.01 tolerance, so a pair whose points nearly coincide is neither
     * vertical nor horizontal.
     */
    public static boolean isVerticalPair(PointF2 first, PointF2 second) {
        return approximatelyEqual(first.getX(), second.getX()) && !approximatelyEqual(first.getY(), second.getY());
    }

    public static boolean isHorizontalPair(PointF2 first, PointF2 second) {
        return approximatelyEqual(first.getY(), second.getY()) && !approximatelyEqual(first.getX(), second.getX());
    }

    public static boolean approximatelyEqual(double val1, double val2) {
        return approximatelyEqual(val1, val2, 0.01f);
    }

    public static boolean approximatelyEqual(double val1, double val2, double value) {
        return GeometryUtil.nearlyEqual(val1, val2, value);
    }

    /**
     * On a tie, minXPoint and maxYPoint return point1, while maxXPoint and minYPoint return
     * point2.
     */
    public static PointF2 minXPoint(PointF2 point1, PointF2 point2) {
        return point2.getX() < point1.getX() ? point2 : point1;
    }

    public static PointF2 maxXPoint(PointF2 point1, PointF2 point2) {
        return point1.getX() > point2.getX() ? point1 : point2;
    }

    public static PointF2 minYPoint(PointF2 point1, PointF2 point2) {
        return point1.getY() < point2.getY() ? point1 : point2;
    }

    public static PointF2 maxYPoint(PointF2 point1, PointF2 point2) {
        return point2.getY() > point1.getY() ? point2 : point1;
    }

    /**
     * Returns null if either segment is null; otherwise both must be vertical or both horizontal,
     * or ArgumentException3 is thrown.
     */
    public static Segment merge(Segment first, Segment second) {
        if (first != null && second != null) {
            Segment seg;
            if (first.isVertical() && second.isVertical()) {
                // The merged span runs from the smaller to the larger extent on the shared axis
                // and takes its fixed coordinate from first's start, e.g. (2,0)-(2,5) with
                // (2,3)-(2,9) gives (2,0)-(2,9).
                float top = MathHelper.min(first.getTopPoint().getY(), second.getTopPoint().getY());
                float bottom = MathHelper.max(first.getBottomPoint().getY(), second.getBottomPoint().getY());
                seg = new Segment(new PointF2(first.getStart().getX(), top), new PointF2(first.getStart().getX(), bottom));
            } else if (first.isHorizontal() && second.isHorizontal()) {
                float left = MathHelper.min(first.getLeftPoint().getX(), second.getLeftPoint().getX());
                float right = MathHelper.max(first.getRightPoint().getX(), second.getRightPoint().getX());
                seg = new Segment(new PointF2(left, first.getStart().getY()), new PointF2(right, first.getStart().getY()));
            } else {
                throw new ArgumentException3("Please report exception.");
            }
            // Width and thickness take the larger of the two inputs, while the colour comes from
            // first only.
            seg.setWidth(MathHelper.max(first.getWidth(), second.getWidth()));
            seg.setThickness(MathHelper.maxValue(first.getThickness(), second.getThickness()));
            seg.setAttachment(first.getAttachment().toColor());
            return seg;
        }
        return null;
    }

    /**
     * Slot 0 must hold a non-null point, because it is reset by copying ZERO into it; it stays
     * ZERO when this segment is neither horizontal nor vertical.
     */
    public boolean intersectsAt(Segment other, PointF2[] intersection) {
        boolean intersects = false;
        PointF2.ZERO.copyTo(intersection[0]);
        // Both widths are added as slack on every comparison, e.g. this (0,5)-(10,5) and other
        // (4,0)-(4,4.5), both of width 1: delta is 2, y 5 lies in [-2, 6.5] and x 4 lies in [-2,
        // 12], so they meet at (4,5).
        float delta = this.getWidth() + other.getWidth();
        if (this.isHorizontal()) {
            if (other.isVertical()) {
                //this is horizontal, other is vertical
                intersects = (this.getStart().getY() >= (other.getTopPoint().getY() - delta) && this.getStart().getY() <= (other.getBottomPoint().getY() + delta))
                        && (other.getStart().getX() >= (this.getLeftPoint().getX() - delta) && other.getStart().getX() <= (this.getRightPoint().getX() + delta));
                if (intersects) {
                    // The crossing takes x from the vertical segment and y from the horizontal
                    // one; the array slot is replaced by a new point instead of being written
                    // into.
                    intersection[0] = new PointF2(other.getStart().getX(), this.getStart().getY());
                }
            } else if (other.isHorizontal()) {
                //this is horizontal, other is horizontal
                intersects = (GeometryUtil.distance(this.getLeftPoint().copy(), other.getRightPoint().copy()) <= delta);
                if (intersects) {
                    this.getLeftPoint().copyTo(intersection[0]);
                } else {
                    intersects = (GeometryUtil.distance(this.getRightPoint().copy(), other.getLeftPoint().copy()) <= delta);
                    this.getRightPoint().copyTo(intersection[0]);
                }
            }
        } else if (this.isVertical()) {
            if (other.isHorizontal()) {
                //this is vertical, other is horizontal
                intersects = (other.getStart().getY() >= (this.getTopPoint().getY() - delta) && other.getStart().getY() <= (this.getBottomPoint().getY() + delta))
                        && (this.getStart().getX() >= (other.getLeftPoint().getX() - delta) && this.getStart().getX() <= (other.getRightPoint().getX() + delta));
                if (intersects) {
                    intersection[0] = new PointF2(this.getStart().getX(), other.getStart().getY());
                }
            } else if (other.isVertical()) {
                //this is vertical, other is vertical
                intersects = (GeometryUtil.distance(this.getTopPoint().copy(), other.getBottomPoint().copy()) <= delta);
                if (intersects) {
                    this.getTopPoint().copyTo(intersection[0]);
                } else {
                    intersects = (GeometryUtil.distance(this.getBottomPoint().copy(), other.getTopPoint().copy()) <= delta);
                    this.getBottomPoint().copyTo(intersection[0]);
                }
            }
        }
        return intersects;
    }

    public void swapEnds() {
        // The old start is saved first, because copying end into start overwrites it.
        PointF2 temp = this.start.copy();
        this.end.copyTo(this.start);
        temp.copyTo(this.end);
    }

    public PointF2 getStart() {
        return start;
    }

    public PointF2 getEnd() {
        return end;
    }

    public Color2 getAttachment() {
        return this.attachment;
    }

    public void setAttachment(Color2 value) {
        // Copies into the existing colour object, so the field keeps the same instance.
        value.copyTo(this.attachment);
    }

    public boolean isHorizontal() {
        // Recomputed on each call, so the result follows any change to start or end.
        return isHorizontalPair(start.copy(), end.copy());
    }

    public boolean isVertical() {
        return isVerticalPair(start.copy(), end.copy());
    }

    public PointF2 getLeftPoint() {
        return minXPoint(start.copy(), end.copy());
    }

    public PointF2 getTopPoint() {
        return minYPoint(start.copy(), end.copy());
    }

    public PointF2 getBottomPoint() {
        return maxYPoint(start.copy(), end.copy());
    }

    PointF2 getRightPoint() {
        return maxXPoint(start.copy(), end.copy());
    }

    static Comparator<Segment> getHorizontalOrder() {
        return HORIZONTAL_ORDER;
    }

    static Comparator<Segment> getVerticalOrder() {
        return VERTICAL_ORDER;
    }

    float getWidth() {
        return width;
    }

    void setWidth(float value) {
        width = value;
    }

    /**
     * If the primary values are equal, the result is -1 when coord3 < coord4, 1 when coord3 >
     * coord4 and 0 otherwise. (5,5,1,2) gives -1, (5,5,2,1) gives 1, (3,5,...) gives -1.
     */
    public static int compareCoordinates(float coord1, float coord2, float coord3, float coord4) {
        if (FloatHelper.isEqual(coord1, coord2))
            return coord3 < coord4 ? -1 : (coord3 > coord4 ? 1 : 0);
        else
            return coord1 < coord2 ? -1 : 1;
    }

    /**
     * Orders by start y, then by the left end's x when FloatHelper.isEqual finds the start y
     * values equal.
     */
    static class VerticalComparator implements Comparator {

        public int compareSegments(Segment first, Segment second) {
            return compareCoordinates(first.getStart().getY(), second.getStart().getY(), first.getLeftPoint().getX(), second.getLeftPoint().getX());
        }


        /**
         * Raw Comparator: the casts throw ClassCastException for anything that is not a Segment.
         */
        public int compare(Object o1, Object o2) {
            return compareSegments((Segment) o1, (Segment) o2);
        }

    }

    /**
     * Orders by start x, then by the top end's y.
     */
    private static class HorizontalComparator implements Comparator {

        public int compareSegments(Segment first, Segment second) {
            return compareCoordinates(first.getStart().getX(), second.getStart().getX(), first.getTopPoint().getY(), second.getTopPoint().getY());
        }


        public int compare(Object o1, Object o2) {
            return compareSegments((Segment) o1, (Segment) o2);
        }
    }
}
