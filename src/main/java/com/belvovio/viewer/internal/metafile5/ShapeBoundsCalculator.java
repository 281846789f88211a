/*
 * Accumulates an axis-aligned bounding box over the drawing calls the parser makes during
 * playback. Each handler reduces its shape to a few key points: corners, vertices, arc ends plus
 * the axis extremes the arc crosses, or the four corners of an estimated text box. Those points go
 * through the parser's current combined matrix, are padded by half the current pen width, and are
 * folded into four running min/max fields that getBounds reads. Path, clip-path, arc-direction and
 * transformed-bitmap records throw instead of being measured. Text calls also bump a counter, and
 * extTextOut may set a flag.
 */
package com.belvovio.viewer.internal.metafile5;

import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.imaging.api.shared.common.playback.ArcTo;
import com.belvovio.viewer.internal.c.a.s.c.metafile.DeviceContext;
import com.belvovio.viewer.internal.c.a.s.c.metafile.GdiRegion;
import com.belvovio.viewer.internal.c.a.s.c.metafile.MetafileParser;
import com.belvovio.viewer.internal.c.a.s.c.drawing2.StrokeBase;
import com.belvovio.viewer.internal.c.a.s.c.drawing2.Matrix2;
import com.belvovio.viewer.internal.c.a.s.c.drawing2.StyledPen;
import com.belvovio.viewer.internal.drawing8.FloatPoint;
import com.belvovio.viewer.internal.drawing8.RectangleF2;
import com.belvovio.viewer.internal.drawing8.SizeF2;
import com.belvovio.viewer.internal.c.a.s.c.color.Color2;
import com.belvovio.viewer.internal.arrays2.SystemArray;
import com.belvovio.viewer.internal.arrays2.MathUtils;
import com.belvovio.viewer.internal.render.geometry.ShapeTransforms;
import com.belvovio.viewer.internal.imaging.api.shared.base.ImageFormatException;

/**
 * Collects the bounds of everything drawn while a metafile is played.
 */
public class ShapeBoundsCalculator extends ArcTo {
    /**
     * These start at the largest float and its negation, so the first point added replaces all
     * four; while nothing has been added, minX exceeds maxX and getBounds returns an inverted
     * rectangle.
     */
    private float minX = Float.MAX_VALUE;
    private float minY = Float.MAX_VALUE;
    private float maxX = -Float.MAX_VALUE;
    private float maxY = -Float.MAX_VALUE;

    /**
     * The parser being played, read for its device-context state (pen, font, combined matrix) and
     * its current point, and also written to by drawText when the lowest extra-spacing bit is set.
     */
    private MetafileParser context;
    /**
     * Becomes true on the first extTextOut whose offsets array is non-null and is never reset.
     */
    private boolean hasShortData = false;
    /**
     * Only textOut and extTextOut increment this; no shape handler touches it.
     */
    private int callCount = 0;

    public ShapeBoundsCalculator(MetafileParser parser) {
        this.context = parser;
    }

    @Override
    public void textOut(FloatPoint position, String unicode) {
        // The position is copied because drawText can overwrite the point it receives, so the
        // caller's point is left as it was.
        callCount++;
        this.drawText(position.copy(), unicode, null);
    }

    @Override
    public void extTextOut(FloatPoint position, String unicode, short[] offsets) {
        callCount++;
        this.drawText(position.copy(), unicode, offsets);
    }

    @Override
    public void setPixel(FloatPoint currentPoint, Color2 color) {
        // Half the pen width pads the pixel on every side; with no pen the pad is 0.
        float widthHalf = getPenHalfWidth();
        this.addPoint(currentPoint.copy(), widthHalf);
    }

    @Override
    public void lineTo(FloatPoint position) {
        float widthHalf = getPenHalfWidth();
        // The segment runs from the parser's current point to position; both ends are transformed
        // and padded, and the current point is not advanced here.
        this.addPoints(new FloatPoint[]{context.getCurrentPoint(), position}, widthHalf);
    }

    // Handlers
    @Override
    public void drawRectangle(RectangleF2 rect) {
        this.includeRect(rect.copy());
    }

    @Override
    public void drawEllipse(RectangleF2 rect) {
        // An ellipse lies inside its bounding rectangle, so the rectangle's corners bound it.
        this.includeRect(rect.copy());
    }

    @Override
    public void fillRectangle(RectangleF2 rect) {
        this.includeRect(rect.copy());
    }

    @Override
    public void drawRegion(GdiRegion region, StyledPen pen, StrokeBase brush) {
        // Only the region's bounding box is measured, and the padding comes from the state's pen
        // rather than the pen argument.
        this.includeRect(region.getBounds().copy());
    }

    @Override
    public void drawPolyline(FloatPoint[] points) {
        float widthHalf = getPenHalfWidth();
        this.addPoints(points, widthHalf);
    }

    @Override
    public void drawPolygon(FloatPoint[] points) {
        float widthHalf = getPenHalfWidth();
        this.addPoints(points, widthHalf);
    }

    @Override
    public void drawPolyPolygon(FloatPoint[][] points) {
        float widthHalf = getPenHalfWidth();
        this.addPointGroups(points, widthHalf);
    }

    @Override
    public void drawPolyBezier(FloatPoint[] points) {
        float widthHalf = getPenHalfWidth();
        // Control points are added as they are; a Bézier curve stays inside the convex hull of its
        // control points, so the box can be larger than the curve but never smaller.
        this.addPoints(points, widthHalf);
    }

    @Override
    public void drawPolyPolyline(FloatPoint[][] points) {
        float widthHalf = getPenHalfWidth();
        // Each group is transformed and padded separately through addPoints; an empty outer array
        // adds nothing.
        this.addPointGroups(points, widthHalf);
    }

    @Override
    public void drawArc(RectangleF2 rect, FloatPoint startPoint, FloatPoint endPoint) {
        // drawArc, drawPie and drawChord all share this measure: the two ends plus any axis
        // extremes the sweep crosses.
        this.includeArc(rect.copy(), startPoint.copy(), endPoint.copy());
    }

    @Override
    public void patternBlit(RectangleF2 rect) {
        this.includeRect(rect.copy());
    }

    @Override
    public void drawPie(RectangleF2 rect, FloatPoint startPoint, FloatPoint endPoint) {
        this.includeArc(rect.copy(), startPoint.copy(), endPoint.copy());
    }

    @Override
    public void drawChord(RectangleF2 rect, FloatPoint startPoint, FloatPoint endPoint) {
        this.includeArc(rect.copy(), startPoint.copy(), endPoint.copy());
    }

    @Override
    public void drawRoundRect(RectangleF2 rect, SizeF2 size) {
        // Rounded corners lie inside rect, so the corner size is not needed for the bounds.
        this.includeRect(rect.copy());
    }

    @Override
    public void drawBitmap(RectangleF2 destRect, RectangleF2 srcRect, byte[] bmp) {
        this.includeRect(srcRect.copy());
    }

    // Records that are not expected while scanning a WMF file
    @Override
    public void drawTransformedBitmap(RectangleF2 rect1, RectangleF2 rect2, Matrix2 matrix, Color2 bgColor, int mode, byte[] bmp) {
        throwWmfOnly();
    }

    @Override
    public void beginPath() {
        throwWmfOnly();
    }

    @Override
    public void endPath() {
        throwWmfOnly();
    }

    @Override
    public void closeFigure() {
        throwWmfOnly();
    }

    @Override
    public void fillPath() {
        throwWmfOnly();
    }

    @Override
    public void strokePath() {
        throwWmfOnly();
    }

    @Override
    public void strokeAndFillPath() {
        throwWmfOnly();
    }

    @Override
    public void abortPath() {
        throwWmfOnly();
    }

    /**
     * Unlike the other path records, the path-open flag is accepted without throwing.
     */
    @Override
    public void setPathOpen(boolean param) {
        // Do nothing
    }

    @Override
    public void selectClipPath(int size) {
        throwWmfOnly();
    }

    @Override
    public void setArcDirection(int size) {
        throwWmfOnly();
    }

    /**
     * Called by every handler for path, clip-path, arc-direction and transformed-bitmap records,
     * so meeting any of them ends the scan with an ImageFormatException rather than an
     * approximation.
     */
    private static void throwWmfOnly() {
        throw new ImageFormatException("Metafile size scanning is expected to be used for WMF only.");
    }

    /**
     * Estimates a text box instead of measuring glyphs: width is the measured width plus
     * per-character spacing, height is the measured height, and the four corners are placed by the
     * alignment matrix. For example, "abc" measuring 30 wide with character spacing 2 gives a box
     * 36 wide.
     */
    @SuppressWarnings("Duplicates")
    private void drawText(FloatPoint position, String unicode, short[] offsets) {
        FloatPoint startPt = position;
        // Any offsets array sets the flag, but the offsets themselves do not change the estimated
        // width.
        if (offsets != null) {
            hasShortData = true;
        }

        // This local named context is the parser's state; the parser itself stays reachable as
        // this.context.
        DeviceContext context = this.context.getState();
        SizeF2 baseSize = context.measureText(unicode).duplicate();

        // Update the current position first
        if ((context.getExtraSpacing() & 1) != 0) {
            // With the lowest extra-spacing bit set, the text starts at the parser's current point
            // instead of position. The parser is then given a point advanced by the measured
            // width, before character spacing is added.
            this.context.getCurrentPoint().copyTo(startPt);
            this.context.setViewTransform(new FloatPoint(startPt.getX() + baseSize.getWidth(), startPt.getY()));
        }

        // And now estimate the string bounds
        float spaceWidth = unicode.length() * context.getCharSpacing();
        SizeF2 size = new SizeF2(baseSize.getWidth() + spaceWidth, baseSize.getHeight());

        // Calculate the current point (origin of the first char)
        FloatPoint[] wrapper = (FloatPoint[]) SystemArray.createView(SystemArray.createArray(TypeUtil.typeOf(FloatPoint.class), 1));
        startPt.copyTo(wrapper[0]);
        // The matrix is built from the combined matrix, the box size, the font face, the
        // extra-spacing flags and the font's escapement.
        Matrix2 matrix = ShapeTransforms.applyAlignedTransform(wrapper[0].copy(), context.getCombinedMatrix(), size.duplicate(), context.getFontFace(), context.getExtraSpacing(), context.getCurrentFont().getEscapement());
        wrapper[0].copyTo(startPt);

        // Calculate bounds coordinates
        FloatPoint[] rect = (FloatPoint[]) SystemArray.createView(SystemArray.createArray(TypeUtil.typeOf(FloatPoint.class), 4));
        // The corners are built relative to startPt; rect[0] and rect[1] share its y, while
        // rect[2] and rect[3] are offset vertically, and all four are then mapped through matrix
        // together.
        rect[0] = new FloatPoint(startPt.getX(), startPt.getY());
        rect[1] = new FloatPoint(startPt.getX() + size.getWidth(), startPt.getY());
        rect[2] = new FloatPoint(startPt.getX(), startPt.getY() + MathUtils.signFloat(startPt.getY()) * size.getHeight());
        rect[3] = new FloatPoint(startPt.getX() + size.getWidth(), startPt.getY() + MathUtils.signFloat(startPt.getY()) * size.getHeight());
        matrix.transformPoints(rect);

        // extendPoints adds the corners exactly as matrix left them, without the combined matrix
        // that addPoints applies and with no pen padding.
        this.extendPoints(rect, 0);
    }

    /**
     * Only two opposite corners are used, each transformed and padded. For example, rect
     * (10,10,20,5) with a 2-wide pen under the identity matrix widens the bounds to x 9..31 and y
     * 9..16.
     */
    private void includeRect(RectangleF2 rect) {
        float widthHalf = getPenHalfWidth();
        FloatPoint[] points = new FloatPoint[]{new FloatPoint(rect.getX(), rect.getY()),
                new FloatPoint(rect.getX() + rect.getWidth(), rect.getY() + rect.getHeight())};
        this.addPoints(points, widthHalf);
    }

    /**
     * Bounds an arc by its two ends plus whichever axis points of arcRect (right-middle,
     * bottom-middle, left-middle, top-middle) the sweep crosses. The quadrants of the ends
     * relative to the rectangle's center decide which, and each point is added through addPoint,
     * so it is transformed and padded.
     */
    @SuppressWarnings("Duplicates")
    private void includeArc(RectangleF2 arcRect, FloatPoint startPoint, FloatPoint endPoint) {
        float widthHalf = getPenHalfWidth();
        this.addPoints(new FloatPoint[]{startPoint, endPoint}, widthHalf);

        // Corners and center of the arc rectangle, arc ends relative to the center
        FloatPoint topLeft = new FloatPoint(arcRect.getX(), arcRect.getY());
        FloatPoint bottomRight = new FloatPoint(arcRect.getX() + arcRect.getWidth(), arcRect.getY() + arcRect.getHeight());
        // For example, arcRect (0,0,100,60) gives center (50,30); an end at (100,30) then sits at
        // (50,0) relative, which getQuadrant puts in 1.
        FloatPoint center = new FloatPoint((topLeft.getX() + bottomRight.getX()) / 2.0F, (topLeft.getY() + bottomRight.getY()) / 2.0F);
        FloatPoint start = new FloatPoint(startPoint.getX() - center.getX(), startPoint.getY() - center.getY());
        FloatPoint end = new FloatPoint(endPoint.getX() - center.getX(), endPoint.getY() - center.getY());

        int startQuadrant = getQuadrant(start.copy());
        int endQuadrant = getQuadrant(end.copy());

        // Find the extrumums depending on the start and ending arc point positions.
        switch (startQuadrant) {
            case 1:
                switch (endQuadrant) {
                    case 1:
                        // With end past start (smaller x and smaller y), the sweep stays inside
                        // quadrant 1 and adds nothing; otherwise it wraps fully around. Equal ends
                        // fail the test, so a closed arc adds all four.
                        if (end.getX() < start.getX() && end.getY() < start.getY()) {
                            break;
                        }

                        // The arc passes all four extreme points
                        this.addPoint(new FloatPoint(bottomRight.getX(), center.getY()), widthHalf);
                        this.addPoint(new FloatPoint(center.getX(), bottomRight.getY()), widthHalf);
                        this.addPoint(new FloatPoint(topLeft.getX(), center.getY()), widthHalf);
                        this.addPoint(new FloatPoint(center.getX(), topLeft.getY()), widthHalf);
                        break;

                    case 2:
                        this.addPoint(new FloatPoint(center.getX(), topLeft.getY()), widthHalf);
                        break;

                    case 3:
                        this.addPoint(new FloatPoint(topLeft.getX(), center.getY()), widthHalf);
                        this.addPoint(new FloatPoint(center.getX(), topLeft.getY()), widthHalf);
                        break;

                    case 4:
                        this.addPoint(new FloatPoint(center.getX(), bottomRight.getY()), widthHalf);
                        this.addPoint(new FloatPoint(topLeft.getX(), center.getY()), widthHalf);
                        this.addPoint(new FloatPoint(center.getX(), topLeft.getY()), widthHalf);
                        break;

                    default:
                        throw new ImageFormatException("Unknown quarter.");
                }

                break;

            case 2:
                switch (endQuadrant) {
                    case 1:
                        this.addPoint(new FloatPoint(bottomRight.getX(), center.getY()), widthHalf);
                        this.addPoint(new FloatPoint(center.getX(), bottomRight.getY()), widthHalf);
                        this.addPoint(new FloatPoint(topLeft.getX(), center.getY()), widthHalf);
                        break;

                    case 2:
                        // In quadrant 2, an end with smaller x and larger y than start stays
                        // inside the quadrant.
                        if (end.getX() < start.getX() && end.getY() > start.getY()) {
                            break;
                        }

                        // The arc passes all four extreme points
                        this.addPoint(new FloatPoint(center.getX(), topLeft.getY()), widthHalf);
                        this.addPoint(new FloatPoint(bottomRight.getX(), center.getY()), widthHalf);
                        this.addPoint(new FloatPoint(center.getX(), bottomRight.getY()), widthHalf);
                        this.addPoint(new FloatPoint(topLeft.getX(), center.getY()), widthHalf);
                        break;

                    case 3:
                        this.addPoint(new FloatPoint(topLeft.getX(), center.getY()), widthHalf);
                        break;

                    case 4:
                        this.addPoint(new FloatPoint(center.getX(), bottomRight.getY()), widthHalf);
                        this.addPoint(new FloatPoint(topLeft.getX(), center.getY()), widthHalf);
                        break;

                    default:
                        throw new ImageFormatException("Unknown quarter.");
                }

                break;

            case 3:
                switch (endQuadrant) {
                    case 1:
                        this.addPoint(new FloatPoint(bottomRight.getX(), center.getY()), widthHalf);
                        this.addPoint(new FloatPoint(center.getX(), bottomRight.getY()), widthHalf);
                        break;

                    case 2:
                        this.addPoint(new FloatPoint(center.getX(), topLeft.getY()), widthHalf);
                        this.addPoint(new FloatPoint(bottomRight.getX(), center.getY()), widthHalf);
                        this.addPoint(new FloatPoint(center.getX(), bottomRight.getY()), widthHalf);
                        break;

                    case 3:
                        // In quadrant 3, an end with larger x and larger y than start stays inside
                        // the quadrant.
                        if (end.getX() > start.getX() && end.getY() > start.getY()) {
                            break;
                        }

                        // The arc passes all four extreme points
                        this.addPoint(new FloatPoint(topLeft.getX(), center.getY()), widthHalf);
                        this.addPoint(new FloatPoint(center.getX(), topLeft.getY()), widthHalf);
                        this.addPoint(new FloatPoint(bottomRight.getX(), center.getY()), widthHalf);
                        this.addPoint(new FloatPoint(center.getX(), bottomRight.getY()), widthHalf);
                        break;

                    case 4:
                        this.addPoint(new FloatPoint(center.getX(), bottomRight.getY()), widthHalf);
                        break;

                    default:
                        throw new ImageFormatException("Unknown quarter.");
                }

                break;

            case 4:
                switch (endQuadrant) {
                    case 1:
                        this.addPoint(new FloatPoint(bottomRight.getX(), center.getY()), widthHalf);
                        break;

                    case 2:
                        this.addPoint(new FloatPoint(center.getX(), topLeft.getY()), widthHalf);
                        this.addPoint(new FloatPoint(bottomRight.getX(), center.getY()), widthHalf);
                        break;

                    case 3:
                        this.addPoint(new FloatPoint(topLeft.getX(), center.getY()), widthHalf);
                        this.addPoint(new FloatPoint(center.getX(), topLeft.getY()), widthHalf);
                        this.addPoint(new FloatPoint(bottomRight.getX(), center.getY()), widthHalf);
                        break;

                    case 4:
                        // In quadrant 4, an end with larger x and smaller y than start stays
                        // inside the quadrant.
                        if (end.getX() > start.getX() && end.getY() < start.getY()) {
                            break;
                        }

                        // The arc passes all four extreme points
                        this.addPoint(new FloatPoint(center.getX(), bottomRight.getY()), widthHalf);
                        this.addPoint(new FloatPoint(topLeft.getX(), center.getY()), widthHalf);
                        this.addPoint(new FloatPoint(center.getX(), topLeft.getY()), widthHalf);
                        this.addPoint(new FloatPoint(bottomRight.getX(), center.getY()), widthHalf);
                        break;

                    default:
                        throw new ImageFormatException("Unknown quarter.");
                }

                break;

            default:
                throw new ImageFormatException("Unknown quarter.");
        }
    }

    /**
     * Axis points go to the quadrant they open: positive x to 1, negative y to 2, negative x to 3,
     * positive y and the center itself to 4.
     */
    private static int getQuadrant(FloatPoint point) {
        if (point.getX() > 0.0F && point.getY() <= 0.0F) {
            return 1;
        }

        if (point.getX() <= 0.0F && point.getY() < 0.0F) {
            return 2;
        }

        if (point.getX() < 0.0F && point.getY() >= 0.0F) {
            return 3;
        }

        return 4;
    }

    /**
     * A null pen gives 0; otherwise half its width, so width 3 pads 1.5. The width is used as
     * stored, not mapped through the matrix.
     */
    private float getPenHalfWidth() {
        StyledPen pen = this.context.getState().getStroke();
        return pen != null ? pen.getWidth() / 2.0F : 0.0F;
    }

    /**
     * Maps one point through a one-element array, since transformPoints works on arrays, then
     * writes the result back into point, so the caller's object holds mapped coordinates
     * afterwards.
     */
    public final void addPoint(FloatPoint point, float widthHalf) {
        FloatPoint[] wrapper = (FloatPoint[]) SystemArray.createView(SystemArray.createArray(TypeUtil.typeOf(FloatPoint.class), 1));
        point.copyTo(wrapper[0]);
        context.getState().getCombinedMatrix().transformPoints(wrapper);
        wrapper[0].copyTo(point);
        this.expandBounds(point.copy(), widthHalf);
    }

    /**
     * The loop reads the same array transformPoints just mapped, so the mapping lands in the
     * caller's array.
     */
    public final void addPoints(FloatPoint[] points, float widthHalf) {
        context.getState().getCombinedMatrix().transformPoints(points);

        for (int i = 0; i < points.length; i++) {
            this.expandBounds(points[i].copy(), widthHalf);
        }
    }

    public final void addPointGroups(FloatPoint[][] pointGroups, float widthHalf) {
        for (int i = 0; i < pointGroups.length; i++) {
            this.addPoints(pointGroups[i], widthHalf);
        }
    }

    /**
     * Adds points as given, with no combined matrix; drawText uses this for corners already placed
     * by its own matrix.
     */
    public final void extendPoints(FloatPoint[] points, float widthHalf) {
        for (int i = 0; i < points.length; i++) {
            this.expandBounds(points[i].copy(), widthHalf);
        }
    }

    /**
     * For example, point (10,20) with widthHalf 1.5 widens the box to cover x 8.5..11.5 and y
     * 18.5..21.5.
     */
    private void expandBounds(FloatPoint point, float widthHalf) {
        minX = MathUtils.minFloat(minX, point.getX() - widthHalf);
        minY = MathUtils.minFloat(minY, point.getY() - widthHalf);
        maxX = MathUtils.maxFloat(maxX, point.getX() + widthHalf);
        maxY = MathUtils.maxFloat(maxY, point.getY() + widthHalf);
    }

    /**
     * It can be read at any time and reflects only the calls made so far.
     */
    public final RectangleF2 getBounds() {
        return RectangleF2.fromLTRB(minX, minY, maxX, maxY);
    }

    public final boolean hasShortData() {
        return this.hasShortData;
    }

    public final int getCallCount() {
        return this.callCount;
    }
}
