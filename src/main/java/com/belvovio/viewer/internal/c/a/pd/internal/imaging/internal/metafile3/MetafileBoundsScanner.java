/*
 * Measures the area a WMF metafile would draw instead of drawing it: each PathOperation2 drawing
 * callback turns its geometry into points, runs them through the current RenderState transformer,
 * and widens a running box held in four float fields, mostly inflated by half the current pen
 * width. Text is placed through the state's text matrix, and arcs, pies and chords add the ellipse
 * extreme points their sweep crosses. Path, bitmap, fill-mode and map-mode callbacks throw
 * InvalidOperationException, so only metafiles that avoid them can be measured. State is read from
 * the renderer on every call, and getBounds() reports the box gathered so far.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.metafile3;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.InvalidOperationException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.MathHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.ClosedPathSource;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.FloatPoint;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.FloatSize;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.graphics.Brush2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.graphics.Color2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.graphics.Matrix2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.graphics.Pen;

class MetafileBoundsScanner extends PathOperation2 {
    /**
     * Message used by every default branch of the quadrant switches.
     */
    private static final String UNKNOWN_QUARTER = "Unknown quarter.";
    /**
     * Renderer whose current RenderState supplies the pen, transformer and text metrics; it is
     * queried on every call, so each record is measured against whatever state the renderer holds
     * at that moment.
     */
    private final MetafileRenderer context;
    /**
     * Start at the extremes so the first included point sets all four bounds; until then minX is
     * greater than maxX.
     */
    private float minX = Float.MAX_VALUE;
    private float minY = Float.MAX_VALUE;
    /**
     * Uses -Float.MAX_VALUE rather than Float.MIN_VALUE, which is the smallest positive float and
     * would keep negative coordinates from lowering the maximum.
     */
    private float maxX = -Float.MAX_VALUE;
    private float maxY = -Float.MAX_VALUE;

    MetafileBoundsScanner(MetafileRenderer context) {
        this.context = context;
    }

    @Override
    void drawText(FloatPoint location, String text) {
        this.addTextBounds(location, text);
    }

    @Override
    void drawTextAligned(FloatPoint referencePoint, String text) {
        // Aligned and plain text share the same measuring; alignment is applied inside
        // addTextBounds through the state's text align setting.
        this.addTextBounds(referencePoint, text);
    }

    @Override
    void drawPoint(FloatPoint p1, Color2 lineColor) {
        // The color is ignored; a single point still grows the box by half the pen width on every
        // side.
        this.includeTransformedPoint(p1, this.getHalfPenWidth());
    }

    @Override
    void lineTo(FloatPoint pt) {
        float halfPenWidth = this.getHalfPenWidth();
        // Includes both the FloatPoint returned by context.getMatrix() and the target, so both
        // ends of the segment are covered.
        this.includeTransformedPoints(new FloatPoint[]{this.context.getMatrix(), pt}, halfPenWidth);
    }

    @Override
    void drawRectangle(ClosedPathSource rect) {
        this.addRect(rect);
    }

    @Override
    void fillRectangle(ClosedPathSource rect) {
        // Fills are inflated by the pen half-width just like outlines, so the box can be slightly
        // larger than the filled area.
        this.addRect(rect);
    }

    @Override
    void drawEllipse(ClosedPathSource rect) {
        this.addRect(rect);
    }

    @Override
    void drawElement(ElementList3 record, Pen pen, Brush2 brush) {
        // Only the record's rectangle counts; the pen and brush arguments are not read, while
        // getHalfPenWidth inside addRect uses the state's pen.
        this.addRect(record.getRect());
    }

    @Override
    void drawPolyline(FloatPoint[] points) {
        this.includeTransformedPoints(points, this.getHalfPenWidth());
    }

    @Override
    void drawPolygon(FloatPoint[] points) {
        this.includeTransformedPoints(points, this.getHalfPenWidth());
    }

    @Override
    void drawPolyPolyline(FloatPoint[][] polylines) {
        // Each sub-array is transformed and included on its own, sharing the one inflation value.
        this.includeTransformedPolygons(polylines, this.getHalfPenWidth());
    }

    @Override
    void fillPolygon(FloatPoint[] points) {
        this.includeTransformedPoints(points, this.getHalfPenWidth());
    }

    @Override
    void fillPolyPolygon(FloatPoint[][] polygons) {
        this.includeTransformedPolygons(polygons, this.getHalfPenWidth());
    }

    @Override
    void drawArc(ClosedPathSource rect, FloatPoint start, FloatPoint end) {
        // Arcs, pies and chords share one bound: the two endpoints plus the ellipse extreme points
        // the sweep passes.
        this.addArcSegments(rect, start, end);
    }

    @Override
    void fillEllipse(ClosedPathSource rect) {
        this.addRect(rect);
    }

    @Override
    void fillPie(ClosedPathSource rect, FloatPoint start, FloatPoint end) {
        this.addArcSegments(rect, start, end);
    }

    @Override
    void drawChord(ClosedPathSource rect, FloatPoint start, FloatPoint end) {
        this.addArcSegments(rect, start, end);
    }

    @Override
    void addRectangle(ClosedPathSource rect, FloatSize radius) {
        // The corner radius is ignored; the square corners enclose any rounded ones.
        this.addRect(rect);
    }

    @Override
    void drawDibBits(ClosedPathSource sourceBounds, ClosedPathSource destBounds, byte[] imageData) {
        // Only the destination rectangle moves the bounds; the source rectangle and pixel data are
        // not read.
        this.addRect(destBounds);
    }

    @Override
    void drawBitmapBits(ClosedPathSource sourceBounds, ClosedPathSource destBounds, Matrix2 transform, Color2 color, int mode, byte[] imageData) {
        // Like the path and mode callbacks below, this one throws through rejectNonWmf, so a
        // metafile whose records reach any of them cannot be measured with this scanner.
        MetafileBoundsScanner.rejectNonWmf();
    }

    @Override
    void beginPath() {
        MetafileBoundsScanner.rejectNonWmf();
    }

    @Override
    void endPath() {
        MetafileBoundsScanner.rejectNonWmf();
    }

    @Override
    void closeFigure() {
        MetafileBoundsScanner.rejectNonWmf();
    }

    @Override
    void strokePath() {
        MetafileBoundsScanner.rejectNonWmf();
    }

    @Override
    void fillPath() {
        MetafileBoundsScanner.rejectNonWmf();
    }

    @Override
    void strokeAndFillPath() {
        MetafileBoundsScanner.rejectNonWmf();
    }

    @Override
    void flattenPath() {
        MetafileBoundsScanner.rejectNonWmf();
    }

    @Override
    void setPolyFillMode(int mode) {
        MetafileBoundsScanner.rejectNonWmf();
    }

    @Override
    void setMapMode(int mode) {
        MetafileBoundsScanner.rejectNonWmf();
    }

    @Override
    public void setEnabled(boolean enabled) {
    }

    private static void rejectNonWmf() {
        throw new InvalidOperationException("Metafile size scanning is expected to be used for WMF only.");
    }

    private void addTextBounds(FloatPoint point, String text) {
        point = point.copy();
        RenderState state = this.context.getState();
        FloatSize size = state.measureString(text);
        // Widens the measured width by text.length() times the state's char width; for example a
        // measured width of 10 with 3 characters and char width 2 gives 16.
        size = new FloatSize(size.getWidth() + (float) text.length() * state.getCharWidth(), size.getHeight());
        FloatPoint[] placement = new FloatPoint[]{point.copy()};
        // computeTextMatrix receives the placement array along with the size and alignment; the
        // corners below are read from placement[0] after that call.
        Matrix2 matrix = state.computeTextMatrix(placement, size, state.getTextAlign());
        // Four corners of the text box: the placement point, that point shifted right by the
        // width, and both of them shifted along y by the height times MathHelper.signOf of the
        // placement's y, so the sign of y decides which side the height extends toward.
        FloatPoint[] textPoints = new FloatPoint[]{new FloatPoint(placement[0].getX(), placement[0].getY()), new FloatPoint(placement[0].getX() + size.getWidth(), placement[0].getY()), new FloatPoint(placement[0].getX(), placement[0].getY() + MathHelper.signOf(placement[0].getY()) * size.getHeight()), new FloatPoint(placement[0].getX() + size.getWidth(), placement[0].getY() + MathHelper.signOf(placement[0].getY()) * size.getHeight())};
        // Corners go through the text matrix rather than the state transformer, and are then
        // included with zero inflation because no pen outline is added to text.
        matrix.transformPoints(textPoints);
        this.includePoints(textPoints, 0.0f);
    }

    private void addRect(ClosedPathSource rect) {
        float halfPenWidth = this.getHalfPenWidth();
        // Corners are taken as (getBottom(), getRight()) and that point plus (getLeft(),
        // getHeight()); for example values 10, 20, 30 and 40 give (10,20) and (40,60) before
        // transforming and inflating.
        this.includeTransformedPoints(new FloatPoint[]{new FloatPoint(rect.getBottom(), rect.getRight()), new FloatPoint(rect.getBottom() + rect.getLeft(), rect.getRight() + rect.getHeight())}, halfPenWidth);
    }

    // Adds the arc end points and the extreme points of the ellipse the arc passes through.
    private void addArcSegments(ClosedPathSource rect, FloatPoint start, FloatPoint end) {
        float halfPenWidth = this.getHalfPenWidth();
        // Endpoints are included first; the switch below adds only the extreme points the sweep
        // crosses between them.
        this.includeTransformedPoints(new FloatPoint[]{start, end}, halfPenWidth);
        // Same corner convention as addRect, so the extremes lie on the edges of the box that
        // addRect would produce for this rectangle.
        FloatPoint topLeft = new FloatPoint(rect.getBottom(), rect.getRight());
        FloatPoint bottomRight = new FloatPoint(rect.getBottom() + rect.getLeft(), rect.getRight() + rect.getHeight());
        FloatPoint center = new FloatPoint((topLeft.getX() + bottomRight.getX()) / 2.0f, (topLeft.getY() + bottomRight.getY()) / 2.0f);
        FloatPoint firstVector = new FloatPoint(start.getX() - center.getX(), start.getY() - center.getY());
        FloatPoint secondVector = new FloatPoint(end.getX() - center.getX(), end.getY() - center.getY());
        // Quadrants are numbered so a sweep runs 1, 2, 3, 4 and back to 1: crossing from 1 to 2
        // passes the min-y point (center.x, topLeft.y), 2 to 3 the min-x point, 3 to 4 the max-y
        // point, and 4 to 1 the max-x point; each case adds the points passed on the way from the
        // start quadrant to the end quadrant.
        int firstIndex = MetafileBoundsScanner.getQuadrant(firstVector);
        int secondIndex = MetafileBoundsScanner.getQuadrant(secondVector);
        switch (firstIndex) {
            case 1: {
                switch (secondIndex) {
                    case 1: {
                        // Both in quadrant 1: if the end vector has smaller x and smaller y than
                        // the start, the end is reached without leaving the quadrant and nothing
                        // is added; otherwise the sweep wraps fully and all four extremes are
                        // added, e.g. start (10,-1) to end (1,-10) stops early while the swapped
                        // pair adds all four.
                        if (secondVector.getX() < firstVector.getX() && secondVector.getY() < firstVector.getY()) break;
                        this.includeTransformedPoint(new FloatPoint(bottomRight.getX(), center.getY()), halfPenWidth);
                        this.includeTransformedPoint(new FloatPoint(center.getX(), bottomRight.getY()), halfPenWidth);
                        this.includeTransformedPoint(new FloatPoint(topLeft.getX(), center.getY()), halfPenWidth);
                        this.includeTransformedPoint(new FloatPoint(center.getX(), topLeft.getY()), halfPenWidth);
                        break;
                    }
                    case 2: {
                        // From 1 to 2 only the min-y point is crossed.
                        this.includeTransformedPoint(new FloatPoint(center.getX(), topLeft.getY()), halfPenWidth);
                        break;
                    }
                    case 3: {
                        this.includeTransformedPoint(new FloatPoint(topLeft.getX(), center.getY()), halfPenWidth);
                        this.includeTransformedPoint(new FloatPoint(center.getX(), topLeft.getY()), halfPenWidth);
                        break;
                    }
                    case 4: {
                        // From 1 to 4 the sweep passes min-y, min-x and max-y; the order they are
                        // added in does not change the box.
                        this.includeTransformedPoint(new FloatPoint(center.getX(), bottomRight.getY()), halfPenWidth);
                        this.includeTransformedPoint(new FloatPoint(topLeft.getX(), center.getY()), halfPenWidth);
                        this.includeTransformedPoint(new FloatPoint(center.getX(), topLeft.getY()), halfPenWidth);
                        break;
                    }
                    default: {
                        throw new InvalidOperationException(UNKNOWN_QUARTER);
                    }
                }
                break;
            }
            case 2: {
                switch (secondIndex) {
                    case 1: {
                        // From 2 back to 1 the sweep wraps through 3 and 4, passing min-x, max-y
                        // and max-x.
                        this.includeTransformedPoint(new FloatPoint(bottomRight.getX(), center.getY()), halfPenWidth);
                        this.includeTransformedPoint(new FloatPoint(center.getX(), bottomRight.getY()), halfPenWidth);
                        this.includeTransformedPoint(new FloatPoint(topLeft.getX(), center.getY()), halfPenWidth);
                        break;
                    }
                    case 2: {
                        // Within quadrant 2 the end stays ahead of the start when it has smaller x
                        // and larger y; any other pair wraps fully.
                        if (secondVector.getX() < firstVector.getX() && secondVector.getY() > firstVector.getY()) break;
                        this.includeTransformedPoint(new FloatPoint(center.getX(), topLeft.getY()), halfPenWidth);
                        this.includeTransformedPoint(new FloatPoint(bottomRight.getX(), center.getY()), halfPenWidth);
                        this.includeTransformedPoint(new FloatPoint(center.getX(), bottomRight.getY()), halfPenWidth);
                        this.includeTransformedPoint(new FloatPoint(topLeft.getX(), center.getY()), halfPenWidth);
                        break;
                    }
                    case 3: {
                        this.includeTransformedPoint(new FloatPoint(topLeft.getX(), center.getY()), halfPenWidth);
                        break;
                    }
                    case 4: {
                        this.includeTransformedPoint(new FloatPoint(center.getX(), bottomRight.getY()), halfPenWidth);
                        this.includeTransformedPoint(new FloatPoint(topLeft.getX(), center.getY()), halfPenWidth);
                        break;
                    }
                    default: {
                        throw new InvalidOperationException(UNKNOWN_QUARTER);
                    }
                }
                break;
            }
            case 3: {
                switch (secondIndex) {
                    case 1: {
                        this.includeTransformedPoint(new FloatPoint(bottomRight.getX(), center.getY()), halfPenWidth);
                        this.includeTransformedPoint(new FloatPoint(center.getX(), bottomRight.getY()), halfPenWidth);
                        break;
                    }
                    case 2: {
                        this.includeTransformedPoint(new FloatPoint(center.getX(), topLeft.getY()), halfPenWidth);
                        this.includeTransformedPoint(new FloatPoint(bottomRight.getX(), center.getY()), halfPenWidth);
                        this.includeTransformedPoint(new FloatPoint(center.getX(), bottomRight.getY()), halfPenWidth);
                        break;
                    }
                    case 3: {
                        // Within quadrant 3 the end stays ahead of the start when both of its
                        // coordinates are larger.
                        if (secondVector.getX() > firstVector.getX() && secondVector.getY() > firstVector.getY()) break;
                        this.includeTransformedPoint(new FloatPoint(topLeft.getX(), center.getY()), halfPenWidth);
                        this.includeTransformedPoint(new FloatPoint(center.getX(), topLeft.getY()), halfPenWidth);
                        this.includeTransformedPoint(new FloatPoint(bottomRight.getX(), center.getY()), halfPenWidth);
                        this.includeTransformedPoint(new FloatPoint(center.getX(), bottomRight.getY()), halfPenWidth);
                        break;
                    }
                    case 4: {
                        this.includeTransformedPoint(new FloatPoint(center.getX(), bottomRight.getY()), halfPenWidth);
                        break;
                    }
                    default: {
                        throw new InvalidOperationException(UNKNOWN_QUARTER);
                    }
                }
                break;
            }
            case 4: {
                switch (secondIndex) {
                    case 1: {
                        // From 4 to 1 only the max-x point is crossed.
                        this.includeTransformedPoint(new FloatPoint(bottomRight.getX(), center.getY()), halfPenWidth);
                        break;
                    }
                    case 2: {
                        this.includeTransformedPoint(new FloatPoint(center.getX(), topLeft.getY()), halfPenWidth);
                        this.includeTransformedPoint(new FloatPoint(bottomRight.getX(), center.getY()), halfPenWidth);
                        break;
                    }
                    case 3: {
                        this.includeTransformedPoint(new FloatPoint(topLeft.getX(), center.getY()), halfPenWidth);
                        this.includeTransformedPoint(new FloatPoint(center.getX(), topLeft.getY()), halfPenWidth);
                        this.includeTransformedPoint(new FloatPoint(bottomRight.getX(), center.getY()), halfPenWidth);
                        break;
                    }
                    case 4: {
                        // Within quadrant 4 the end stays ahead of the start when its x is larger
                        // and its y smaller.
                        if (secondVector.getX() > firstVector.getX() && secondVector.getY() < firstVector.getY()) break;
                        this.includeTransformedPoint(new FloatPoint(center.getX(), bottomRight.getY()), halfPenWidth);
                        this.includeTransformedPoint(new FloatPoint(topLeft.getX(), center.getY()), halfPenWidth);
                        this.includeTransformedPoint(new FloatPoint(center.getX(), topLeft.getY()), halfPenWidth);
                        this.includeTransformedPoint(new FloatPoint(bottomRight.getX(), center.getY()), halfPenWidth);
                        break;
                    }
                    default: {
                        throw new InvalidOperationException(UNKNOWN_QUARTER);
                    }
                }
                break;
            }
            default: {
                throw new InvalidOperationException(UNKNOWN_QUARTER);
            }
        }
    }

    // Quadrant (1..4) of a vector relative to the ellipse center.
    private static int getQuadrant(FloatPoint v) {
        // Axes are split so every vector has exactly one quadrant: +X belongs to 1, -Y to 2, -X to
        // 3 and +Y to 4. The zero vector falls through to 4.
        if (v.getX() > 0.0f && v.getY() <= 0.0f) {
            return 1;
        }
        if (v.getX() <= 0.0f && v.getY() < 0.0f) {
            return 2;
        }
        if (v.getX() < 0.0f && v.getY() >= 0.0f) {
            return 3;
        }
        return 4;
    }

    /**
     * Half the current pen width, or 0 when the state has no pen; a width of 3 inflates each side
     * by 1.5.
     */
    private float getHalfPenWidth() {
        Pen pen = this.context.getState().getPen();
        return pen != null ? pen.getWidth() / 2.0f : 0.0f;
    }

    void includeTransformedPoint(FloatPoint point, float inflate) {
        // Copies the point first so the caller's point is kept; includeTransformedPoints instead
        // hands the caller's own array to transformPoints and reads it back.
        FloatPoint[] transformedPoint = new FloatPoint[]{point.copy()};
        this.context.getState().getTransformer().transformPoints(transformedPoint);
        this.includePoint(transformedPoint[0], inflate);
    }

    void includeTransformedPoints(FloatPoint[] points, float inflate) {
        // The caller's array itself is passed to transformPoints, then each entry is read back and
        // added to the box.
        this.context.getState().getTransformer().transformPoints(points);
        for (FloatPoint p : points) {
            this.includePoint(p, inflate);
        }
    }

    void includeTransformedPolygons(FloatPoint[][] polygons, float inflate) {
        for (FloatPoint[] polygon : polygons) {
            this.includeTransformedPoints(polygon, inflate);
        }
    }

    /**
     * For points already in final coordinates; no transform is applied here.
     */
    void includePoints(FloatPoint[] points, float inflate) {
        for (FloatPoint p : points) {
            this.includePoint(p, inflate);
        }
    }

    private void includePoint(FloatPoint point, float inflate) {
        // Inflation pushes the point outward on both axes: (5,5) with inflate 1.5 covers 3.5 to
        // 6.5 in x and in y.
        this.minX = MathHelper.min(this.minX, point.getX() - inflate);
        this.minY = MathHelper.min(this.minY, point.getY() - inflate);
        this.maxX = MathHelper.max(this.maxX, point.getX() + inflate);
        this.maxY = MathHelper.max(this.maxY, point.getY() + inflate);
    }

    ClosedPathSource getBounds() {
        // With nothing included the sentinel values are passed as they are, so min is greater than
        // max.
        return ClosedPathSource.fromBounds(this.minX, this.minY, this.maxX, this.maxY);
    }
}
