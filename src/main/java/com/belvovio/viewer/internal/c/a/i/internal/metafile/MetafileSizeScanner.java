/*
 * Works out the rectangle a metafile's drawing covers by overriding MetafileRenderer's drawing
 * callbacks so that each one folds points into four running limits instead of painting. Shapes are
 * reduced to points, mapped through the world transform and widened by half the current pen width.
 * Text is measured and placed through the state's text transform, and arcs add their end points
 * plus the ellipse axis extremes their sweep passes. Pen, transforms and text metrics come from
 * the reader's state stack at the moment of each call, so each record counts with the state in
 * force when it is scanned. toRectangle returns the limits gathered so far, and flushPath is the
 * one path call that does not throw.
 */
package com.belvovio.viewer.internal.c.a.i.internal.metafile;

import com.belvovio.viewer.internal.core.lib.imaging.internal.Exceptions.InvalidOperationException;
import com.belvovio.viewer.internal.core.lib.imaging.internal.drawing.Brush;
import com.belvovio.viewer.internal.core.lib.imaging.internal.drawing.Color;
import com.belvovio.viewer.internal.core.lib.imaging.internal.drawing.Matrix;
import com.belvovio.viewer.internal.drawing5.Pen;
import com.belvovio.viewer.internal.drawing6.FloatPoint;
import com.belvovio.viewer.internal.drawing6.RectF;
import com.belvovio.viewer.internal.core.lib.imaging.internal.geometry.RenderState;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;

/**
 * Accumulates the bounds of everything a WMF metafile draws instead of
 * drawing it. Records that are not expected in WMF files throw.
 */
class MetafileSizeScanner extends MetafileRenderer
{
    /**
     * This is the message for addQuadBounds' default branches; quadrantOf returns only 1 to 4.
     */
    private static final String UNKNOWN_QUARTER = "Unknown quarter.";

    /**
     * Source of every state value read while scanning: its state stack supplies the pen, world
     * transform, text measurement and text layout, read fresh on each call.
     */
    private final MetafileReader context;

    // The bounds start inverted so that the first point sets them.
    private float minX = Float.MAX_VALUE;
    private float minY = Float.MAX_VALUE;
    private float maxX = -Float.MAX_VALUE;
    private float maxY = -Float.MAX_VALUE;

    MetafileSizeScanner(MetafileReader context)
    {
        this.context = context;
    }

    /**
     * Both text calls go through addTextBounds, so text that advances and text that does not
     * produce identical bounds.
     */
    @Override
    void drawText(FloatPoint position, String text)
    {
        addTextBounds(position, text);
    }

    @Override
    void drawTextNoAdvance(FloatPoint position, String text)
    {
        addTextBounds(position, text);
    }

    /**
     * Only the position point is added, widened by half the pen width; the signature carries no
     * image size, and the background colour is not used.
     */
    @Override
    void drawImage(FloatPoint position, Color background)
    {
        this.addPoint(position, this.halfPenWidth());
    }

    /**
     * Adds two points, the one from the reader and the target, each widened by half the pen width
     * and mapped through the world transform by addPoints.
     */
    @Override
    void lineTo(FloatPoint point)
    {
        float halfPen = this.halfPenWidth();
        this.addPoints(new FloatPoint[]{context.getIdentityMatrix(), point}, halfPen);
    }

    /**
     * Filled, clip, and filled-and-stroked rectangles all add their corners the same way, so a
     * clip rectangle widens the bounds like a drawn one.
     */
    @Override
    void fillRect(RectF rectangle)
    {
        addRectBounds(rectangle);
    }

    @Override
    void clipRect(RectF rectangle)
    {
        addRectBounds(rectangle);
    }

    @Override
    void fillAndStrokeRect(RectF rectangle)
    {
        addRectBounds(rectangle);
    }

    /**
     * The pen and brush arguments are not used: the margin comes from the state stack's pen via
     * addRectBounds, and the rectangle is whatever getTransform returns.
     */
    @Override
    void drawPathObject(GraphicsObject pathObject, Pen pen, Brush brush)
    {
        addRectBounds(pathObject.getTransform());
    }

    /**
     * Polylines, polygons and filled polygon paths all add every vertex with the half-pen margin.
     */
    @Override
    void polyline(FloatPoint[] points)
    {
        this.addPoints(points, this.halfPenWidth());
    }

    @Override
    void polygon(FloatPoint[] points)
    {
        this.addPoints(points, this.halfPenWidth());
    }

    /**
     * Each sub-path is added through addPathPoints, so a multi-part shape covers the union of its
     * parts.
     */
    @Override
    void polyPolyline(FloatPoint[][] paths)
    {
        this.addPathPoints(paths, this.halfPenWidth());
    }

    @Override
    void fillPolygonPath(FloatPoint[] points)
    {
        this.addPoints(points, this.halfPenWidth());
    }

    @Override
    void polyPolygon(FloatPoint[][] paths)
    {
        this.addPathPoints(paths, this.halfPenWidth());
    }

    /**
     * Arcs, filled arcs and chords all go through addQuadBounds, which adds only the end points
     * and the axis extremes the sweep passes, not the whole ellipse rectangle.
     */
    @Override
    void drawArc(RectF rectangle, FloatPoint start, FloatPoint end)
    {
        addQuadBounds(rectangle, start, end);
    }

    @Override
    void fillEllipse(RectF rectangle)
    {
        addRectBounds(rectangle);
    }

    @Override
    void fillArc(RectF rectangle, FloatPoint start, FloatPoint end)
    {
        addQuadBounds(rectangle, start, end);
    }

    @Override
    void drawChord(RectF rectangle, FloatPoint start, FloatPoint end)
    {
        addQuadBounds(rectangle, start, end);
    }

    @Override
    void drawImageSized(RectF bounds, RenderState graphicsState)
    {
        addRectBounds(bounds);
    }

    @Override
    void drawImageData(RectF bounds, RectF source, byte[] bitmapData)
    {
        addRectBounds(source);
    }

    // Records that should not occur in WMF files end up here.
    private static void rejectUnsupported()
    {
        throw new InvalidOperationException(
                "Metafile size scanning is expected to be used for WMF only.");
    }

    /**
     * Transformed image drawing, with its matrix and raster operation, is one of the calls that
     * always throws here.
     */
    @Override
    void drawImageTransformed(
            RectF bounds,
            RectF source,
            Matrix transform,
            Color background,
            int rop,
            byte[] trailingData)
    {
        rejectUnsupported();
    }

    /**
     * Path building and finishing calls throw, so a record stream that starts a path ends the scan
     * with InvalidOperationException.
     */
    @Override
    void syncPath() { rejectUnsupported(); }

    @Override
    void beginPath() { rejectUnsupported(); }

    @Override
    void finishPath() { rejectUnsupported(); }

    @Override
    void endPath() { rejectUnsupported(); }

    @Override
    void commitPathFill(int polygonFillMode) { rejectUnsupported(); }

    /**
     * Unlike the path calls around it, this does nothing instead of throwing, so a flush during
     * scanning leaves the bounds untouched whatever the flag.
     */
    @Override
    public void flushPath(boolean resetToDefaults) { }

    /**
     * Pen application, fill application, the combined call and endGroup below all throw as well.
     */
    @Override
    void applyPen() { rejectUnsupported(); }

    @Override
    void applyFillPaint() { rejectUnsupported(); }

    @Override
    void applyFillAndPen() { rejectUnsupported(); }

    @Override
    void endGroup(int color) { rejectUnsupported(); }

    /**
     * Measures the text, widens it by the character spacing, places it with the state's text
     * transform and adds the four transformed corners with no pen margin.
     */
    private void addTextBounds(FloatPoint position, String text)
    {
        FloatPoint origin = position.copy();
        MaskSpec state = this.context.getStateStack();

        RenderState size = state.measureString(text);
        // The width grows by the spacing times the character count: a 40-unit string of 5
        // characters with spacing 2 becomes 50 wide, and the height is kept.
        size = new RenderState(size.getWidth() + state.getCharSpacing() * text.length(), size.getHeight());

        // getTextTransform receives the origin in a one-element array, and the code reads the
        // origin back from anchor[0] afterwards, so any adjustment the call makes is taken up.
        FloatPoint[] anchor = new FloatPoint[]{ origin.copy() };
        Matrix transform = state.getTextTransform(anchor, size, state.getTextAlign());
        origin = anchor[0];

        // The box runs right by the width and vertically by the height times MathHelper.sign of
        // the origin's Y, so which side of the origin it extends to depends on that Y.
        FloatPoint[] corners = new FloatPoint[]{
                new FloatPoint(origin.getX(), origin.getY()),
                new FloatPoint(origin.getX() + size.getWidth(), origin.getY()),
                new FloatPoint(origin.getX(),
                        origin.getY() + MathHelper.sign(origin.getY()) * size.getHeight()),
                new FloatPoint(origin.getX() + size.getWidth(),
                        origin.getY() + MathHelper.sign(origin.getY()) * size.getHeight())
        };

        // The corners pass through the text transform only: addPointList skips the world transform
        // that addPoint and addPoints apply, and the margin of 0 ignores the pen.
        transform.transformPoints(corners);

        addPointList(corners, 0f);
    }

    /**
     * Adds only the two opposite corners: for x 10, y 20, width 30, height 40 and pen width 4
     * these are (10, 20) and (40, 60), widened by 2, giving 8 to 42 by 18 to 62 under an identity
     * world transform.
     */
    private void addRectBounds(RectF rect)
    {
        float halfPen = this.halfPenWidth();
        this.addPoints(
                new FloatPoint[]
                        {
                                new FloatPoint(rect.getX(), rect.getY()),
                                new FloatPoint(
                                        rect.getX() + rect.getWidth(),
                                        rect.getY() + rect.getHeight())
                        },
                halfPen);
    }

    /**
     * Adds the arc's two end points, then uses the quadrants of start and end relative to the
     * ellipse centre to decide which of the rectangle's four axis extremes the sweep crosses, and
     * adds those too.
     */
    private void addQuadBounds(
            RectF rect,
            FloatPoint start,
            FloatPoint end)
    {
        float halfPen = this.halfPenWidth();
        // Copies are passed because addPoints transforms its array's points in place, while start
        // and end are needed again below for the quadrant test.
        this.addPoints(new FloatPoint[] { start.copy(), end.copy() }, halfPen);

        FloatPoint topLeft = new FloatPoint(rect.getX(), rect.getY());
        FloatPoint bottomRight =
                new FloatPoint(rect.getX() + rect.getWidth(), rect.getY() + rect.getHeight());
        FloatPoint center = new FloatPoint(
                (topLeft.getX() + bottomRight.getX()) / 2f,
                (topLeft.getY() + bottomRight.getY()) / 2f);

        FloatPoint relStart = new FloatPoint(
                start.getX() - center.getX(), start.getY() - center.getY());
        FloatPoint relEnd = new FloatPoint(
                end.getX() - center.getX(), end.getY() - center.getY());
        // The sweep is taken as running through quadrants 1, 2, 3, 4 and back to 1, and each
        // boundary it passes adds one extreme: 1 to 2 adds (centre X, rect Y), 2 to 3 adds (rect
        // X, centre Y), 3 to 4 adds (centre X, rect Y plus height), and 4 to 1 adds (rect X plus
        // width, centre Y).
        int quarterStart = quadrantOf(relStart);
        int quarterEnd = quadrantOf(relEnd);

        // include the extremal ellipse points crossed by the arc sweep
        switch (quarterStart)
        {
            case 1:
                switch (quarterEnd)
                {
                    case 1:
                        // When start and end are both in quadrant 1 and the end lies further along
                        // the sweep (smaller X and smaller Y offset), the arc stays inside the
                        // quadrant and adds nothing more; otherwise it is taken to wrap round, and
                        // all four extremes are added.
                        if (relEnd.getX() < relStart.getX()
                                && relEnd.getY() < relStart.getY())
                        {
                            break;
                        }

                        this.addPoint(
                                new FloatPoint(bottomRight.getX(), center.getY()),
                                halfPen);
                        this.addPoint(
                                new FloatPoint(center.getX(), bottomRight.getY()),
                                halfPen);
                        this.addPoint(
                                new FloatPoint(topLeft.getX(), center.getY()),
                                halfPen);
                        this.addPoint(
                                new FloatPoint(center.getX(), topLeft.getY()),
                                halfPen);
                        break;
                    // Example: a rect at 0, 0 sized 100 by 100 has centre (50, 50); start (100,
                    // 50) has offset (50, 0), which is quadrant 1, and end (50, 0) has offset (0,
                    // -50), which is quadrant 2, so only (50, 0) is added.
                    case 2:
                        this.addPoint(
                                new FloatPoint(center.getX(), topLeft.getY()),
                                halfPen);
                        break;
                    case 3:
                        this.addPoint(
                                new FloatPoint(topLeft.getX(), center.getY()),
                                halfPen);
                        this.addPoint(
                                new FloatPoint(center.getX(), topLeft.getY()),
                                halfPen);
                        break;
                    case 4:
                        this.addPoint(
                                new FloatPoint(center.getX(), bottomRight.getY()),
                                halfPen);
                        this.addPoint(
                                new FloatPoint(topLeft.getX(), center.getY()),
                                halfPen);
                        this.addPoint(
                                new FloatPoint(center.getX(), topLeft.getY()),
                                halfPen);
                        break;
                    default:
                        throw new InvalidOperationException(UNKNOWN_QUARTER);
                }
                break;
            case 2:
                switch (quarterEnd)
                {
                    // Going from 2 to 1 passes quadrants 3, 4 and back to 1, so the left, bottom
                    // and right extremes are added but not the top one.
                    case 1:
                        this.addPoint(
                                new FloatPoint(bottomRight.getX(), center.getY()),
                                halfPen);
                        this.addPoint(
                                new FloatPoint(center.getX(), bottomRight.getY()),
                                halfPen);
                        this.addPoint(
                                new FloatPoint(topLeft.getX(), center.getY()),
                                halfPen);
                        break;
                    case 2:
                        // The same test as in quadrant 1, where moving along the sweep in quadrant
                        // 2 means a smaller X and a larger Y offset.
                        if (relEnd.getX() < relStart.getX()
                                && relEnd.getY() > relStart.getY())
                        {
                            break;
                        }

                        this.addPoint(
                                new FloatPoint(center.getX(), topLeft.getY()),
                                halfPen);
                        this.addPoint(
                                new FloatPoint(bottomRight.getX(), center.getY()),
                                halfPen);
                        this.addPoint(
                                new FloatPoint(center.getX(), bottomRight.getY()),
                                halfPen);
                        this.addPoint(
                                new FloatPoint(topLeft.getX(), center.getY()),
                                halfPen);
                        break;
                    case 3:
                        this.addPoint(
                                new FloatPoint(topLeft.getX(), center.getY()),
                                halfPen);
                        break;
                    case 4:
                        this.addPoint(
                                new FloatPoint(center.getX(), bottomRight.getY()),
                                halfPen);
                        this.addPoint(
                                new FloatPoint(topLeft.getX(), center.getY()),
                                halfPen);
                        break;
                    default:
                        throw new InvalidOperationException(UNKNOWN_QUARTER);
                }
                break;
            case 3:
                switch (quarterEnd)
                {
                    case 1:
                        this.addPoint(
                                new FloatPoint(bottomRight.getX(), center.getY()),
                                halfPen);
                        this.addPoint(
                                new FloatPoint(center.getX(), bottomRight.getY()),
                                halfPen);
                        break;
                    case 2:
                        this.addPoint(
                                new FloatPoint(center.getX(), topLeft.getY()),
                                halfPen);
                        this.addPoint(
                                new FloatPoint(bottomRight.getX(), center.getY()),
                                halfPen);
                        this.addPoint(
                                new FloatPoint(center.getX(), bottomRight.getY()),
                                halfPen);
                        break;
                    case 3:
                        // In quadrant 3, moving along the sweep means a larger X and a larger Y
                        // offset.
                        if (relEnd.getX() > relStart.getX()
                                && relEnd.getY() > relStart.getY())
                        {
                            break;
                        }

                        this.addPoint(
                                new FloatPoint(topLeft.getX(), center.getY()),
                                halfPen);
                        this.addPoint(
                                new FloatPoint(center.getX(), topLeft.getY()),
                                halfPen);
                        this.addPoint(
                                new FloatPoint(bottomRight.getX(), center.getY()),
                                halfPen);
                        this.addPoint(
                                new FloatPoint(center.getX(), bottomRight.getY()),
                                halfPen);
                        break;
                    case 4:
                        this.addPoint(
                                new FloatPoint(center.getX(), bottomRight.getY()),
                                halfPen);
                        break;
                    default:
                        throw new InvalidOperationException(UNKNOWN_QUARTER);
                }
                break;
            case 4:
                switch (quarterEnd)
                {
                    case 1:
                        this.addPoint(
                                new FloatPoint(bottomRight.getX(), center.getY()),
                                halfPen);
                        break;
                    case 2:
                        this.addPoint(
                                new FloatPoint(center.getX(), topLeft.getY()),
                                halfPen);
                        this.addPoint(
                                new FloatPoint(bottomRight.getX(), center.getY()),
                                halfPen);
                        break;
                    case 3:
                        this.addPoint(
                                new FloatPoint(topLeft.getX(), center.getY()),
                                halfPen);
                        this.addPoint(
                                new FloatPoint(center.getX(), topLeft.getY()),
                                halfPen);
                        this.addPoint(
                                new FloatPoint(bottomRight.getX(), center.getY()),
                                halfPen);
                        break;
                    case 4:
                        // In quadrant 4, moving along the sweep means a larger X and a smaller Y
                        // offset.
                        if (relEnd.getX() > relStart.getX()
                                && relEnd.getY() < relStart.getY())
                        {
                            break;
                        }

                        this.addPoint(
                                new FloatPoint(center.getX(), bottomRight.getY()),
                                halfPen);
                        this.addPoint(
                                new FloatPoint(topLeft.getX(), center.getY()),
                                halfPen);
                        this.addPoint(
                                new FloatPoint(center.getX(), topLeft.getY()),
                                halfPen);
                        this.addPoint(
                                new FloatPoint(bottomRight.getX(), center.getY()),
                                halfPen);
                        break;
                    default:
                        throw new InvalidOperationException(UNKNOWN_QUARTER);
                }
                break;
            default:
                throw new InvalidOperationException(UNKNOWN_QUARTER);
        }
    }

    /**
     * Points on an axis belong to exactly one quadrant: +X to 1, -Y to 2, -X to 3, and +Y and the
     * center itself to 4.
     */
    private static int quadrantOf(FloatPoint point)
    {
        // Example offsets: (50, 0) gives 1, (0, -50) gives 2, (-50, 0) gives 3, and both (0, 50)
        // and (0, 0) give 4.
        if (point.getX() > 0f && point.getY() <= 0f)
        {
            return 1;
        }

        if (point.getX() <= 0f && point.getY() < 0f)
        {
            return 2;
        }

        if (point.getX() < 0f && point.getY() >= 0f)
        {
            return 3;
        }

        return 4;
    }

    /**
     * Reads the pen from the state stack at call time: a width of 3 gives 1.5, and no pen gives 0.
     */
    private float halfPenWidth()
    {
        Pen pen = this.context.getStateStack().getPen();
        return (pen != null) ? pen.getWidth() / 2f : 0f;
    }

    // Transforms a copy of the point, so the caller's point stays unchanged.
    void addPoint(FloatPoint point, float margin)
    {
        FloatPoint[] copy = new FloatPoint[]{ point.copy() };
        MaskSpec state = this.context.getStateStack();
        Matrix worldTransform = state.getWorldTransform();
        worldTransform.transformPoints(copy);
        this.extendBounds(copy[0], margin);
    }

    // Transforms the given points in place.
    void addPoints(FloatPoint[] points, float margin)
    {
        MaskSpec state = this.context.getStateStack();
        Matrix worldTransform = state.getWorldTransform();
        // Every point is transformed before any is added, and the margin is applied afterwards, in
        // transformed units, without scaling.
        worldTransform.transformPoints(points);

        for (FloatPoint point : points)
        {
            this.extendBounds(point, margin);
        }
    }

    void addPathPoints(FloatPoint[][] paths, float margin)
    {
        for (FloatPoint[] path : paths)
        {
            // each sub-path transformed separately
            this.addPoints(path, margin);
        }
    }

    /**
     * Adds the points as given, with no world transform; in this class only addTextBounds calls
     * it, with corners already mapped by the text transform.
     */
    void addPointList(FloatPoint[] points, float margin)
    {
        for (FloatPoint point : points)
        {
            this.extendBounds(point, margin);
        }
    }

    /**
     * Widens the limits by the margin on every side: point (10, 20) with margin 2 pushes them to
     * cover at least 8 to 12 by 18 to 22.
     */
    private void extendBounds(FloatPoint point, float margin)
    {
        this.minX = MathHelper.min(
                this.minX, point.getX() - margin);
        this.minY = MathHelper.min(
                this.minY, point.getY() - margin);
        this.maxX = MathHelper.max(
                this.maxX, point.getX() + margin);
        this.maxY = MathHelper.max(
                this.maxY, point.getY() + margin);
    }

    /**
     * If no point was ever added, the limits are still at their starting extremes, so the
     * rectangle's left exceeds its right and its top exceeds its bottom.
     */
    RectF toRectangle()
    {
        return RectF.fromLTRB(this.minX, this.minY, this.maxX, this.maxY);
    }
}
