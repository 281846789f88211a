/*
 * Accumulates an axis-aligned bounding box over the drawing calls made by a MetafileRenderer,
 * whose current GraphicsState and position are read on every call. Each supported call reduces its
 * geometry to points, maps them through the state's transform matrix, and widens the box by half
 * the current pen width around each point. Text is measured instead and mapped through a matrix
 * from computeDrawTransform, with no pen padding. Arcs also add the side midpoints of their
 * rectangle that the sweep passes. Path, state-stack, map-mode, pattern and object-selection calls
 * throw InvalidOperationException2, and getBounds reports the box gathered so far.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.metafile;

import com.belvovio.viewer.internal.foundation.drawing.Brush2;
import com.belvovio.viewer.internal.foundation.drawing.DrColor;
import com.belvovio.viewer.internal.foundation.drawing.Matrix2;
import com.belvovio.viewer.internal.foundation.drawing.Pen;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.SizeF2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArrayFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.InvalidOperationException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;

/// <summary>
/// Calculates the bounding rectangle covered by the drawing operations.
/// </summary>
public class GraphicsTarget extends RenderTarget {
    private MetafileRenderer renderer;
    /**
     * The running bounds start inverted, so the first included point sets all four. They only
     * widen and nothing in the class resets them, so one instance accumulates over its whole life.
     */
    private float minX = Float.MAX_VALUE;
    private float minY = Float.MAX_VALUE;
    private float maxX = -Float.MAX_VALUE;
    private float maxY = -Float.MAX_VALUE;

    GraphicsTarget(MetafileRenderer renderer) {
        this.renderer = renderer;
    }

    @Override
    void drawTextRun(PointF2 origin, String textString) {
        // The origin is cloned because includeText writes the adjusted position back into the
        // point it receives.
        includeText((PointF2) origin.Clone(), textString);
    }

    @Override
    void drawText(PointF2 origin, String textString) {
        includeText((PointF2) origin.Clone(), textString);
    }

    @Override
    void setTextColor(PointF2 origin, DrColor color) {
        // Only the origin is recorded, padded by half the pen width; the color itself does not
        // affect the bounds.
        addTransformedPoint((PointF2) origin.Clone(), halfPenWidth());
    }

    @Override
    void moveTo(PointF2 point) {
        float halfPenWidth = halfPenWidth();
        // Covers both ends of the move, the renderer's current position and the target point, as
        // one transformed pair.
        addTransformedPoints(new PointF2[]{renderer.getPosition19(), point}, halfPenWidth);
    }

    @Override
    void fillRectangle(Rectangle2 rect) {
        includeRectangle((Rectangle2) rect.Clone());
    }

    @Override
    void closeFigure(Rectangle2 path) {
        includeRectangle((Rectangle2) path.Clone());
    }

    @Override
    void setClipRect(Rectangle2 clip) {
        includeRectangle((Rectangle2) clip.Clone());
    }

    @Override
    void pushState() {
        throwWmfOnly();
    }

    @Override
    void popState() {
        throwWmfOnly();
    }

    @Override
    void resetPath() {
        throwWmfOnly();
    }

    @Override
    void drawImage(RegionRecord record, Pen pen, Brush2 brush) {
        includeRectangle((Rectangle2) record.getBounds().Clone());
    }

    @Override
    void beginPath() {
        throwWmfOnly();
    }

    @Override
    void strokePath() {
        throwWmfOnly();
    }

    /**
     * The caller's array goes straight to addTransformedPoints, which reads the transformed
     * coordinates back from that same array, so its entries end up in transformed form.
     */
    @Override
    void drawPolyBezier(PointF2[] points) {
        addTransformedPoints(points, halfPenWidth());
    }

    @Override
    void drawPolyline(PointF2[] points) {
        addTransformedPoints(points, halfPenWidth());
    }

    @Override
    void fillPolyPolygon(PointF2[][] points) {
        addTransformedPolygons(points, halfPenWidth());
    }

    @Override
    void drawPolygon(PointF2[] points) {
        addTransformedPoints(points, halfPenWidth());
    }

    @Override
    void drawPolyPolygon(PointF2[][] points) {
        addTransformedPolygons(points, halfPenWidth());
    }
	
	@Override
	void drawLine(Rectangle2 rect, PointF2 origin, PointF2 dest)
	{
		// Clones are passed because addArcPoints runs start and end through the transform in place
		// before deriving the quadrants from them.
		addArcPoints((Rectangle2)rect.Clone(), (PointF2)origin.Clone(), (PointF2)dest.Clone());
	}

    @Override
    void endPath() {
        throwWmfOnly();
    }

    @Override
    void fillPath(Rectangle2 rect) {
        includeRectangle((Rectangle2) rect.Clone());
    }

    @Override
    void fillPathEvenOdd() {
        throwWmfOnly();
    }

    @Override
    void drawRectangle(Rectangle2 rect, PointF2 origin, PointF2 dest) {
        addArcPoints((Rectangle2) rect.Clone(), (PointF2) origin.Clone(), (PointF2) dest.Clone());
    }

    @Override
    void drawEllipse(Rectangle2 rect, PointF2 origin, PointF2 dest) {
        addArcPoints((Rectangle2) rect.Clone(), (PointF2) origin.Clone(), (PointF2) dest.Clone());
    }

    @Override
    void drawPixel(Rectangle2 rect, SizeF2 size) {
        includeRectangle((Rectangle2) rect.Clone());
    }

    @Override
    void setMapMode(int mode) {
        throwWmfOnly();
    }

    @Override
    void drawBitmap(Rectangle2 destRect, Rectangle2 srcRect, byte[] stream) {
        includeRectangle((Rectangle2) srcRect.Clone());
    }

    @Override
    void drawBitmapPattern(Rectangle2 destRect, Rectangle2 srcRect, Matrix2 mask, DrColor textColor, int bkColor,
                           byte[] stream) {
        throwWmfOnly();
    }

    @Override
    void selectObject(int record) {
        throwWmfOnly();
    }

    /**
     * Accepted and ignored; the flag has no effect on the bounds.
     */
    @Override
    public void setFlag(boolean value) {
    }

    /**
     * Shared by the overrides that have no bounds-scanning behaviour. Reaching any of them
     * propagates InvalidOperationException2 out of the drawing call instead of silently skipping
     * the record.
     */
    private static void throwWmfOnly() {
        throw new InvalidOperationException2("Metafile size scanning is expected to be used for WMF only.");
    }

    /**
     * Width is the measured width plus character spacing per character. For example, "abc"
     * measured at 40 wide with spacing 2 gives 40 + 2 * 3 = 46.
     */
    private void includeText(PointF2 position, String textString) {
        GraphicsState state = renderer.getState();
        SizeF2 size = ((SizeF2) state.measureString(textString).Clone());
        size = new SizeF2(size.getWidth() + state.getCharSpacing() * textString.length(), size.getHeight());
        PointF2[] pt = ArrayFactory.newArray(PointF2.class, 1);
        position.copyTo(pt[0]);
        // The position is handed to computeDrawTransform inside a one-element array and copied
        // back afterwards, so any adjustment made there moves the corners built below.
        Matrix2 matrix = state.computeDrawTransform(pt, (SizeF2) size.Clone(), state.getCachedFont());
        pt[0].copyTo(position);
        PointF2[] rect = ArrayFactory.newArray(PointF2.class, 4);
        rect[0] = new PointF2(position.getX(), position.getY());
        rect[1] = new PointF2(position.getX() + size.getWidth(), position.getY());
        // The vertical extent is multiplied by the sign of the y coordinate. For y = -10 and
        // height 12, the lower corners sit at -10 - 12 = -22, so the box grows away from zero.
        rect[2] = new PointF2(position.getX(), position.getY() + MathHelper.sign(position.getY()) * size.getHeight());
        rect[3] = new PointF2(position.getX() + size.getWidth(),
                              position.getY() + MathHelper.sign(position.getY()) * size.getHeight());
        matrix.transform(rect);
        // The draw matrix is applied here instead of the state transform, and the pen width is 0,
        // so text corners are never padded.
        includePoints(rect, 0);
    }

    /**
     * Only the top-left and bottom-right corners are used. For example, left 10, top 20, width 30
     * and height 5 give (10,20) and (40,25), each transformed and padded by half the pen width.
     */
    private void includeRectangle(Rectangle2 rect) {
        float halfPenWidth = halfPenWidth();
        addTransformedPoints(new PointF2[]{
                new PointF2(rect.getLeft(), rect.getTop()),
                new PointF2(rect.getLeft() + rect.getWidth(), rect.getTop() + rect.getHeight())
        }, halfPenWidth);
    }

    /**
     * Includes the arc's endpoints, then adds each side midpoint of the rectangle that the sweep
     * from start to end crosses. These midpoints are the extremes of an ellipse inscribed in that
     * rectangle.
     */
    private void addArcPoints(Rectangle2 rect, PointF2 start, PointF2 end) {
        float halfPenWidth = halfPenWidth();
        addTransformedPoints(new PointF2[]{start, end}, halfPenWidth);
        PointF2 lt = new PointF2(rect.getLeft(), rect.getTop());
        PointF2 rb = new PointF2(rect.getLeft() + rect.getWidth(), rect.getTop() + rect.getHeight());
        PointF2 center = new PointF2((lt.getX() + rb.getX()) / 2, (lt.getY() + rb.getY()) / 2);
        // Offsets from the rectangle centre, which getQuadrant classifies. Negative y counts as
        // the upper half, matching the comments on the cases.
        PointF2 origin = new PointF2(start.getX() - center.getX(), start.getY() - center.getY());
        PointF2 dest = new PointF2(end.getX() - center.getX(), end.getY() - center.getY());
        int fromQuarter = getQuadrant((PointF2) origin.Clone());
        int toQuarter = getQuadrant((PointF2) dest.Clone());
        // The arc is treated as running from quadrant 1 through 2, 3 and 4 back to 1, adding the
        // extreme crossed at each boundary: top between 1 and 2, left between 2 and 3, bottom
        // between 3 and 4, right between 4 and 1. For example, 3 to 1 crosses bottom then right.
        switch (fromQuarter) {
            case 1: // upper right
                switch (toQuarter) {
                    case 1:
                        // When both ends share a quadrant, the sweep is short only if dest lies
                        // further along than origin. Origin (10,-1) and dest (1,-10) add nothing.
                        // Swapping them means the arc wraps all the way round, so all four
                        // extremes are added.
                        if (!(dest.getX() < origin.getX() && dest.getY() < origin.getY())) {
                            addTransformedPoint(new PointF2(rb.getX(), center.getY()), halfPenWidth);
                            addTransformedPoint(new PointF2(center.getX(), rb.getY()), halfPenWidth);
                            addTransformedPoint(new PointF2(lt.getX(), center.getY()), halfPenWidth);
                            addTransformedPoint(new PointF2(center.getX(), lt.getY()), halfPenWidth);
                        }

                        break;
                    case 2:
                        addTransformedPoint(new PointF2(center.getX(), lt.getY()), halfPenWidth);
                        break;
                    case 3:
                        addTransformedPoint(new PointF2(lt.getX(), center.getY()), halfPenWidth);
                        addTransformedPoint(new PointF2(center.getX(), lt.getY()), halfPenWidth);
                        break;
                    case 4:
                        addTransformedPoint(new PointF2(center.getX(), rb.getY()), halfPenWidth);
                        addTransformedPoint(new PointF2(lt.getX(), center.getY()), halfPenWidth);
                        addTransformedPoint(new PointF2(center.getX(), lt.getY()), halfPenWidth);
                        break;
                    default:
                        throw new InvalidOperationException2("Unknown quarter.");
                }

                break;
            case 2: // upper left
                switch (toQuarter) {
                    case 1:
                        addTransformedPoint(new PointF2(rb.getX(), center.getY()), halfPenWidth);
                        addTransformedPoint(new PointF2(center.getX(), rb.getY()), halfPenWidth);
                        addTransformedPoint(new PointF2(lt.getX(), center.getY()), halfPenWidth);
                        break;
                    case 2:
                        if (!(dest.getX() < origin.getX() && dest.getY() > origin.getY())) {
                            addTransformedPoint(new PointF2(center.getX(), lt.getY()), halfPenWidth);
                            addTransformedPoint(new PointF2(rb.getX(), center.getY()), halfPenWidth);
                            addTransformedPoint(new PointF2(center.getX(), rb.getY()), halfPenWidth);
                            addTransformedPoint(new PointF2(lt.getX(), center.getY()), halfPenWidth);
                        }

                        break;
                    case 3:
                        addTransformedPoint(new PointF2(lt.getX(), center.getY()), halfPenWidth);
                        break;
                    case 4:
                        addTransformedPoint(new PointF2(center.getX(), rb.getY()), halfPenWidth);
                        addTransformedPoint(new PointF2(lt.getX(), center.getY()), halfPenWidth);
                        break;
                    default:
                        throw new InvalidOperationException2("Unknown quarter.");
                }

                break;
            case 3: // bottom left
                switch (toQuarter) {
                    case 1:
                        addTransformedPoint(new PointF2(rb.getX(), center.getY()), halfPenWidth);
                        addTransformedPoint(new PointF2(center.getX(), rb.getY()), halfPenWidth);
                        break;
                    case 2:
                        addTransformedPoint(new PointF2(center.getX(), lt.getY()), halfPenWidth);
                        addTransformedPoint(new PointF2(rb.getX(), center.getY()), halfPenWidth);
                        addTransformedPoint(new PointF2(center.getX(), rb.getY()), halfPenWidth);
                        break;
                    case 3:
                        if (!(dest.getX() > origin.getX() && dest.getY() > origin.getY())) {
                            addTransformedPoint(new PointF2(lt.getX(), center.getY()), halfPenWidth);
                            addTransformedPoint(new PointF2(center.getX(), lt.getY()), halfPenWidth);
                            addTransformedPoint(new PointF2(rb.getX(), center.getY()), halfPenWidth);
                            addTransformedPoint(new PointF2(center.getX(), rb.getY()), halfPenWidth);
                        }

                        break;
                    case 4:
                        addTransformedPoint(new PointF2(center.getX(), rb.getY()), halfPenWidth);
                        break;
                    default:
                        throw new InvalidOperationException2("Unknown quarter.");
                }

                break;
            case 4: // bottom right
                switch (toQuarter) {
                    case 1:
                        addTransformedPoint(new PointF2(rb.getX(), center.getY()), halfPenWidth);
                        break;
                    case 2:
                        addTransformedPoint(new PointF2(center.getX(), lt.getY()), halfPenWidth);
                        addTransformedPoint(new PointF2(rb.getX(), center.getY()), halfPenWidth);
                        break;
                    case 3:
                        addTransformedPoint(new PointF2(lt.getX(), center.getY()), halfPenWidth);
                        addTransformedPoint(new PointF2(center.getX(), lt.getY()), halfPenWidth);
                        addTransformedPoint(new PointF2(rb.getX(), center.getY()), halfPenWidth);
                        break;
                    case 4:
                        if (!(dest.getX() > origin.getX() && dest.getY() < origin.getY())) {
                            addTransformedPoint(new PointF2(center.getX(), rb.getY()), halfPenWidth);
                            addTransformedPoint(new PointF2(lt.getX(), center.getY()), halfPenWidth);
                            addTransformedPoint(new PointF2(center.getX(), lt.getY()), halfPenWidth);
                            addTransformedPoint(new PointF2(rb.getX(), center.getY()), halfPenWidth);
                        }

                        break;
                    default:
                        throw new InvalidOperationException2("Unknown quarter.");
                }

                break;
            default:
                throw new InvalidOperationException2("Unknown quarter.");
        }
    }

    /**
     * The boundaries are half-open so each point falls in exactly one quadrant. The positive x
     * axis is 1, the negative y axis is 2, and the negative x axis is 3. The positive y axis and
     * the centre itself are 4.
     */
    private static int getQuadrant(PointF2 pt) {
        if (pt.getX() > 0 && pt.getY() <= 0) {
            return 1;
        } else if (pt.getX() <= 0 && pt.getY() < 0) {
            return 2;
        } else if (pt.getX() < 0 && pt.getY() >= 0) {
            return 3;
        } else {
            return 4;
        }
    }

    /**
     * The pen comes from the state's getBrush. A null pen pads nothing, and a width of 3 pads
     * every point by 1.5 on each side.
     */
    private float halfPenWidth() {
        Pen pen = renderer.getState().getBrush();
        return pen != null ? pen.getWidth() / 2 : 0;
    }

    /**
     * Wraps the point in a one-element array for the matrix, then copies the result back. The
     * argument therefore holds transformed coordinates when the method returns.
     */
    public void addTransformedPoint(PointF2 point, float penWidth) {
        PointF2[] points = ArrayFactory.newArray(PointF2.class, 1);
        point.copyTo(points[0]);
        renderer.getState().getTransformMatrix().transform(points);
        points[0].copyTo(point);
        includePoint((PointF2) point.Clone(), penWidth);
    }

    /**
     * The whole array is transformed in one call, and the transformed entries are read back from
     * the same array. Each entry is cloned before inclusion so includePoint never holds the
     * array's objects.
     */
    public void addTransformedPoints(PointF2[] points, float penWidth) {
        renderer.getState().getTransformMatrix().transform(points);
        for (int i = 0; i < points.length; i++) {
            includePoint((PointF2) points[i].Clone(), penWidth);
        }
    }

    /**
     * Each ring is transformed and included independently, and an empty outer array leaves the
     * bounds unchanged.
     */
    public void addTransformedPolygons(PointF2[][] polygons, float penWidth) {
        for (int i = 0; i < polygons.length; i++)
        {
            addTransformedPoints(polygons[i], penWidth);
        }
    }

    /**
     * No transform is applied here, so the points must already be in the target coordinates, as
     * includeText arranges.
     */
    public void includePoints(PointF2[] points, float penWidth)
    {
        for (int i = 0; i < points.length; i++)
        {
            includePoint((PointF2)points[i].Clone(), penWidth);
        }
    }

    /**
     * Expands the box by penWidth on every side of the point. For example, (5,7) with 1.5 widens
     * the bounds to cover x 3.5 to 6.5 and y 5.5 to 8.5.
     */
    private void includePoint(PointF2 pt, float penWidth)
    {
        minX = Math.min(minX, pt.getX() - penWidth);
        minY = Math.min(minY, pt.getY() - penWidth);
        maxX = Math.max(maxX, pt.getX() + penWidth);
        maxY = Math.max(maxY, pt.getY() + penWidth);
    }

    /**
     * If nothing was included, the edges passed are left Float.MAX_VALUE and right
     * -Float.MAX_VALUE, so left lies beyond right.
     */
    Rectangle2 getBounds()
    {
        return Rectangle2.fromLTRB(minX, minY, maxX, maxY);
    }
}
