/*
 * Computes the extent of a metafile drawing with a canvas that draws nothing. Each supported
 * drawing call is reduced to a few key points, which are mapped through the host renderer's
 * current world transform and widened by half a width taken from the device state. Text is
 * measured through the host's device context and boxed through that context's own text transform.
 * Arcs, chords and line segments add their end points plus the ellipse axis extremes their sweep
 * crosses. State-changing calls such as save, restore and mapping-mode changes throw, and
 * getBounds reads the box accumulated so far.
 */
package com.belvovio.viewer.internal.c.a.n.internal.gdi;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.ArrayUtils;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.MathUtils;
import com.belvovio.viewer.internal.c.a.n.internal.common.BrushInfo;
import com.belvovio.viewer.internal.c.a.n.internal.common.Color2;
import com.belvovio.viewer.internal.c.a.n.internal.common.Matrix2;
import com.belvovio.viewer.internal.c.a.n.internal.common.ScaledHandle;
import com.belvovio.viewer.internal.c.a.n.internal.graphics.FloatPoint;
import com.belvovio.viewer.internal.c.a.n.internal.graphics.Rectangle2;
import com.belvovio.viewer.internal.c.a.n.internal.graphics.SizeF2;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.InvalidOperationException;

/*
 * Drawing canvas used to effectively calculate WMF image dimension
 */
public class MetafileSizeScanner extends DrawingCanvas {
    /*
     * Associated metafile render
     */
    private MetafileRenderer host;
    /*
     * Minimal by X coordinate of border corners
     */
    private float minX = Float.MAX_VALUE;
    /*
     * Minimal by Y coordinate of border corners
     */
    private float minY = Float.MAX_VALUE;
    /*
     * Maximal by X coordinate of border corners
     */
    private float maxX = -Float.MAX_VALUE;
    /*
     * Maximal by Y coordinate of border corners
     */
    private float maxY = -Float.MAX_VALUE;

    /**
     * The host is read again on every include step through host.getState(), so each record is
     * measured with the transform and width active at the moment it is replayed.
     */
    MetafileSizeScanner(MetafileRenderer host) {
        this.host = host;
    }

    @Override
    void drawString(FloatPoint point, String text) {
        // A copy is passed because renderText writes the adjusted anchor back into its location
        // argument.
        renderText(point.copy(), text);
    }

    @Override
    void drawText(FloatPoint point, String text) {
        renderText(point.copy(), text);
    }

    @Override
    void drawStringAt(FloatPoint point, Color2 brush) {
        // Only the anchor point is included, padded by half the width; the text is not measured
        // and the colour is not read.
        includePoint(point.copy(), halfStrokeWidth());
    }

    @Override
    void moveTo(FloatPoint position) {
        float offset = halfStrokeWidth();
        // The host's current position and the target are both included, so a move adds to the box
        // like a line segment between them.
        includePoints(new FloatPoint[] { host.getPosition(),
                position }, offset);
    }

    @Override
    void drawRectangle(Rectangle2 rect) {
        // Only the top-left and bottom-right corners are passed on; see includeBoundsCorners.
        includeBoundsCorners(rect.toRectangle());
    }

    @Override
    void drawRect(Rectangle2 rect) {
        includeBoundsCorners(rect.toRectangle());
    }

    @Override
    void fillEllipse(Rectangle2 rect) {
        includeBoundsCorners(rect.toRectangle());
    }

    @Override
    void drawRecord(RegionRecord region, BrushInfo brush, ScaledHandle font) {
        // Only the region's bounding rectangle counts; brush and font are not read.
        includeBoundsCorners(region.getBounds().toRectangle());
    }

    @Override
    void drawPolyBezier(FloatPoint[] points) {
        // Every control point is included, not just the curve's end points, so before padding the
        // box can be larger than the curve but never smaller.
        includePoints(points, halfStrokeWidth());
    }

    @Override
    void drawPolyline(FloatPoint[] points) {
        includePoints(points, halfStrokeWidth());
    }

    @Override
    void drawPolyPolygon(FloatPoint[][] polygons) {
        // Each polygon is passed on as its own array through includePointGroups.
        includePointGroups(polygons, halfStrokeWidth());
    }

    @Override
    void drawPolygon(FloatPoint[] points) {
        includePoints(points, halfStrokeWidth());
    }

    @Override
    void drawPolyPolyline(FloatPoint[][] lines) {
        includePointGroups(lines, halfStrokeWidth());
    }

    @Override
    void drawArc(Rectangle2 rect, FloatPoint startPoint, FloatPoint endPoint) {
        // Copies are passed because includeQuarterCurve hands its start and end points to
        // includePoints, whose transform works on the array it is given.
        includeQuarterCurve(rect.toRectangle(), startPoint.copy(), endPoint.copy());
    }

    @Override
    void fillRect(Rectangle2 rect) {
        includeBoundsCorners(rect.toRectangle());
    }

    @Override
    void drawLineSegment(Rectangle2 rect, FloatPoint startPoint, FloatPoint endPoint) {
        includeQuarterCurve(rect.toRectangle(), startPoint.copy(), endPoint.copy());
    }

    @Override
    void drawChord(Rectangle2 rect, FloatPoint startPoint, FloatPoint endPoint) {
        includeQuarterCurve(rect.toRectangle(), startPoint.copy(), endPoint.copy());
    }

    @Override
    void drawImage(Rectangle2 bounds, SizeF2 imageSize) {
        // Only the destination bounds count; imageSize is not read.
        includeBoundsCorners(bounds.toRectangle());
    }

    @Override
    void drawBitmap(Rectangle2 bounds, Rectangle2 rect, byte[] bitmapData) {
        // Only rect is included; bounds and the bitmap bytes are not read.
        includeBoundsCorners(rect.toRectangle());
    }

    @Override
    void drawDib(Rectangle2 dstRect, Rectangle2 srcRect, Matrix2 mask, Color2 bkColor, int colorUsage, byte[] dibData) {
        // Unlike drawBitmap, this call stops the scan with an InvalidOperationException.
        rejectNonWmf();
    }

    @Override
    void save() {
        // A record stream that reaches save, or any of the state-changing calls below, ends
        // scanning with the same exception.
        rejectNonWmf();
    }

    @Override
    void restore() {
        rejectNonWmf();
    }

    @Override
    void transformStart() {
        rejectNonWmf();
    }

    @Override
    void transformEnd() {
        rejectNonWmf();
    }

    @Override
    void setWindow() {
        rejectNonWmf();
    }

    @Override
    void setViewport() {
        rejectNonWmf();
    }

    @Override
    void setMapMode() {
        rejectNonWmf();
    }

    @Override
    void setBkMode(int wmfBackgroundMode) {
        rejectNonWmf();
    }

    @Override
    void setPolyFillMode(int polygonFillingMode) {
        rejectNonWmf();
    }

    /**
     * Nothing is rasterised here, so the flag cannot affect the box and is ignored.
     */
    @Override
    public void setAntiAlias(boolean antiAlias) {
    }

    /**
     * Always throws; it returns void so that each unsupported override can consist of this single
     * call.
     */
    private static void rejectNonWmf() {
        throw new InvalidOperationException("Metafile size scanning is expected to be used for WMF only.");
    }

    private void renderText(FloatPoint location, String text) {
        // The device context supplies measurement, character spacing, font and the text transform.
        DeviceContext font = host.getState();
        SizeF2 textSize = font.measureString(text).toSize();
        // Spacing is added once per character, e.g. measured width 40, spacing 2 and "abc" give
        // width 46; the height is unchanged.
        SizeF2 renderedSize = new SizeF2(textSize.getWidth()
                + font.getTextSpacing() * text.length(), textSize.getHeight());
        FloatPoint[] corners = ArrayUtils.newArray(FloatPoint.class, 1);
        // The anchor is passed to computeTransform in a one-element array and copied back
        // afterwards, so any change computeTransform makes to it becomes the anchor used for the
        // corners.
        location.copyTo(corners[0]);
        Matrix2 transform = font.computeTransform(corners, renderedSize.toSize(), font.getFont());
        corners[0].copyTo(location);
        corners = ArrayUtils.newArray(FloatPoint.class, 4);
        corners[0] = new FloatPoint(location.getX(), location.getY());
        corners[1] = new FloatPoint(location.getX() + renderedSize.getWidth(), location.getY());
        // signum makes the box extend towards larger y for a positive anchor y and towards smaller
        // y for a negative one, e.g. anchor y -5 with height 12 gives -17; at y 0 the box has zero
        // height.
        corners[2] = new FloatPoint(location.getX(), location.getY()
                + MathUtils.signum(location.getY()) * renderedSize.getHeight());
        corners[3] = new FloatPoint(location.getX() + renderedSize.getWidth(), location.getY()
                + MathUtils.signum(location.getY()) * renderedSize.getHeight());
        // The corners go through the text transform returned above, not the world transform, and
        // includeEach adds them with no further mapping and no padding.
        transform.transformPoints(corners);
        includeEach(corners, 0);
    }

    private void includeBoundsCorners(Rectangle2 rect) {
        // Two opposite corners are used: (x, y) and (x+w, y+h). With an identity transform, rect
        // (2, 3, 10, 4) and offset 1 give the box (1, 2) to (13, 8).
        float offset = halfStrokeWidth();
        includePoints(new FloatPoint[] { new FloatPoint(rect.getX(),
                rect.getY()), new FloatPoint(rect.getX() + rect.getWidth(),
                rect.getY() + rect.getHeight()) }, offset);
    }

    /*
     * Includes the curve end points and those axis extremes of the ellipse
     * that the curve passes between its start and end quarters.
     */
    private void includeQuarterCurve(Rectangle2 rect, FloatPoint startPoint, FloatPoint endPoint) {
        float offset = halfStrokeWidth();
        includePoints(new FloatPoint[] { startPoint,
                endPoint }, offset);
        FloatPoint leftTop = new FloatPoint(rect.getX(), rect.getY());
        FloatPoint rightBottom = new FloatPoint(rect.getX() + rect.getWidth(), rect.getY() + rect.getHeight());
        // Center and axis extremes come from the untransformed rectangle; each extreme goes
        // through includePoint, which maps it with the world transform.
        FloatPoint center = new FloatPoint((leftTop.getX() + rightBottom.getX()) / 2,
                (leftTop.getY() + rightBottom.getY()) / 2);
        startPoint = new FloatPoint(startPoint.getX() - center.getX(), startPoint.getY() - center.getY());
        endPoint = new FloatPoint(endPoint.getX() - center.getX(), endPoint.getY() - center.getY());
        // The tables treat the curve as running through quarters in the order 1, 2, 3, 4, 1.
        // Passing from 1 to 2 crosses (center.x, leftTop.y), from 2 to 3 crosses (leftTop.x,
        // center.y), from 3 to 4 crosses (center.x, rightBottom.y) and from 4 to 1 crosses
        // (rightBottom.x, center.y). For example, rect (0, 0, 10, 6) has center (5, 3); start (9,
        // 2) becomes (4, -1), which is quarter 1, and end (2, 5) becomes (-3, 2), which is quarter
        // 3. With an identity transform, (5, 0) and (0, 3) are then added.
        int startPointQuarter = quadrantOf(startPoint.copy());
        int endPointQuarter = quadrantOf(endPoint.copy());
        switch (startPointQuarter) {
        case 1:
            switch (endPointQuarter) {
            case 1:
                // If both ends are in the same quarter and the end lies further along the order,
                // here at smaller x and smaller y, the sweep stays inside the quarter and no
                // extreme is added. For example, start (4, -1) with end (1, -4) adds nothing.
                // Otherwise, including equal points, the curve goes all the way round and all four
                // extremes are added.
                if (endPoint.getX() < startPoint.getX() && endPoint.getY() < startPoint.getY()) {
                    break;
                }
                includePoint(new FloatPoint(rightBottom.getX(), center.getY()), offset);
                includePoint(new FloatPoint(center.getX(), rightBottom.getY()), offset);
                includePoint(new FloatPoint(leftTop.getX(), center.getY()), offset);
                includePoint(new FloatPoint(center.getX(), leftTop.getY()), offset);
                break;
            case 2:
                includePoint(new FloatPoint(center.getX(), leftTop.getY()), offset);
                break;
            case 3:
                includePoint(new FloatPoint(leftTop.getX(), center.getY()), offset);
                includePoint(new FloatPoint(center.getX(), leftTop.getY()), offset);
                break;
            case 4:
                includePoint(new FloatPoint(center.getX(), rightBottom.getY()), offset);
                includePoint(new FloatPoint(leftTop.getX(), center.getY()), offset);
                includePoint(new FloatPoint(center.getX(), leftTop.getY()), offset);
                break;
            default:
                throw new InvalidOperationException("Unknown quarter.");
            }

            break;
        case 2:
            switch (endPointQuarter) {
            case 1:
                // From quarter 2 back to 1 the sweep wraps through quarters 3 and 4, so it crosses
                // the left, bottom and right extremes but not the top one.
                includePoint(new FloatPoint(rightBottom.getX(), center.getY()), offset);
                includePoint(new FloatPoint(center.getX(), rightBottom.getY()), offset);
                includePoint(new FloatPoint(leftTop.getX(), center.getY()), offset);
                break;
            case 2:
                if (endPoint.getX() < startPoint.getX() && endPoint.getY() > startPoint.getY()) {
                    break;
                }
                includePoint(new FloatPoint(center.getX(), leftTop.getY()), offset);
                includePoint(new FloatPoint(rightBottom.getX(), center.getY()), offset);
                includePoint(new FloatPoint(center.getX(), rightBottom.getY()), offset);
                includePoint(new FloatPoint(leftTop.getX(), center.getY()), offset);
                break;
            case 3:
                includePoint(new FloatPoint(leftTop.getX(), center.getY()), offset);
                break;
            case 4:
                includePoint(new FloatPoint(center.getX(), rightBottom.getY()), offset);
                includePoint(new FloatPoint(leftTop.getX(), center.getY()), offset);
                break;
            default:
                throw new InvalidOperationException("Unknown quarter.");
            }

            break;
        case 3:
            switch (endPointQuarter) {
            case 1:
                includePoint(new FloatPoint(rightBottom.getX(), center.getY()), offset);
                includePoint(new FloatPoint(center.getX(), rightBottom.getY()), offset);
                break;
            case 2:
                includePoint(new FloatPoint(center.getX(), leftTop.getY()), offset);
                includePoint(new FloatPoint(rightBottom.getX(), center.getY()), offset);
                includePoint(new FloatPoint(center.getX(), rightBottom.getY()), offset);
                break;
            case 3:
                if (endPoint.getX() > startPoint.getX() && endPoint.getY() > startPoint.getY()) {
                    break;
                }
                includePoint(new FloatPoint(leftTop.getX(), center.getY()), offset);
                includePoint(new FloatPoint(center.getX(), leftTop.getY()), offset);
                includePoint(new FloatPoint(rightBottom.getX(), center.getY()), offset);
                includePoint(new FloatPoint(center.getX(), rightBottom.getY()), offset);
                break;
            case 4:
                includePoint(new FloatPoint(center.getX(), rightBottom.getY()), offset);
                break;
            default:
                throw new InvalidOperationException("Unknown quarter.");
            }

            break;
        case 4:
            switch (endPointQuarter) {
            case 1:
                includePoint(new FloatPoint(rightBottom.getX(), center.getY()), offset);
                break;
            case 2:
                includePoint(new FloatPoint(center.getX(), leftTop.getY()), offset);
                includePoint(new FloatPoint(rightBottom.getX(), center.getY()), offset);
                break;
            case 3:
                includePoint(new FloatPoint(leftTop.getX(), center.getY()), offset);
                includePoint(new FloatPoint(center.getX(), leftTop.getY()), offset);
                includePoint(new FloatPoint(rightBottom.getX(), center.getY()), offset);
                break;
            case 4:
                // In quarter 4, moving further along the order means larger x and smaller y, so
                // that case adds nothing.
                if (endPoint.getX() > startPoint.getX() && endPoint.getY() < startPoint.getY()) {
                    break;
                }
                includePoint(new FloatPoint(center.getX(), rightBottom.getY()), offset);
                includePoint(new FloatPoint(leftTop.getX(), center.getY()), offset);
                includePoint(new FloatPoint(center.getX(), leftTop.getY()), offset);
                includePoint(new FloatPoint(rightBottom.getX(), center.getY()), offset);
                break;
            default:
                throw new InvalidOperationException("Unknown quarter.");
            }

            break;
        default:
            throw new InvalidOperationException("Unknown quarter.");
        }
    }

    /**
     * Sorts a center-relative point into quarters 1 to 4 by the signs of x and y. Each half-axis
     * belongs to exactly one quarter: (5,0) gives 1, (0,-5) gives 2, (-5,0) gives 3, and (0,5) and
     * the center (0,0) both give 4. Every input therefore returns a value, so this method never
     * reaches the "Unknown quarter." defaults.
     */
    private static int quadrantOf(FloatPoint point) {
        if (point.getX() > 0 && point.getY() <= 0) {
            return 1;
        }

        if (point.getX() <= 0 && point.getY() < 0) {
            return 2;
        }

        if (point.getX() < 0 && point.getY() >= 0) {
            return 3;
        }

        return 4;
    }

    /**
     * Half the width of the BrushInfo returned by getFontInfo, or 0 when it is null. A width of 4
     * pads every included point by 2 on each side.
     */
    private float halfStrokeWidth() {
        DeviceContext state = host.getState();
        BrushInfo fontInfo = state.getFontInfo();
        return fontInfo != null ? fontInfo.getWidth() / 2.0f : 0f;
    }

    /**
     * The world-transformed value is written back into point itself, so callers see point changed;
     * a copy of it is what expandBounds receives.
     */
    public void includePoint(FloatPoint point, float offset) {
        FloatPoint[] points = ArrayUtils.newArray(FloatPoint.class, 1);
        point.copyTo(points[0]);
        Matrix2 transform = host.getState().getWorldTransform();
        transform.transformPoints(points);
        points[0].copyTo(point);
        this.expandBounds(point.copy(), offset);
    }

    /**
     * transformPoints is given the caller's array directly rather than a copy, and its elements
     * are then read as the mapped points; an empty array adds nothing.
     */
    public void includePoints(final FloatPoint[] points, final float offset) {
        final Matrix2 transform = host.getState().getWorldTransform();
        transform.transformPoints(points);
        for (int i = 0; i < points.length; i++) {
            this.expandBounds(points[i].copy(), offset);
        }

    }

    /**
     * Each group is transformed and included separately; an empty outer array or empty groups
     * leave the bounds unchanged.
     */
    public void includePointGroups(final FloatPoint[][] groups, final float offset) {
        for (int i = 0; i < groups.length; i++) {
            this.includePoints(groups[i], offset);
        }

    }

    /**
     * No world transform is applied here, so this suits points that are already mapped, as in
     * renderText.
     */
    public void includeEach(final FloatPoint[] points, final float offset) {
        for (int i = 0; i < points.length; i++) {
            this.expandBounds(points[i].copy(), offset);
        }

    }

    /**
     * The edges start at Float.MAX_VALUE and -Float.MAX_VALUE (not Float.MIN_VALUE, which is
     * positive), so the first point replaces all four. A point (10, 10) with delta 2 then gives
     * edges 8 and 12 on both axes.
     */
    private void expandBounds(FloatPoint point, float delta) {
        minX = Math.min(minX, point.getX() - delta);
        minY = Math.min(minY, point.getY() - delta);
        maxX = Math.max(maxX, point.getX() + delta);
        maxY = Math.max(maxY, point.getY() + delta);
    }

    /**
     * The edges are read without being reset, so calls may repeat during a scan. If nothing has
     * been included yet, the left edge is still greater than the right edge.
     */
    Rectangle2 getBounds() {
        return Rectangle2.fromLTRB(minX, minY, maxX, maxY);
    }
}
