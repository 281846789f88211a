/*
 * Grows an axis-aligned bounding box over the geometry that metafile drawing callbacks would
 * cover. Most callbacks reduce their shape to a few points: rectangle corners, polyline vertices,
 * arc end points plus the ellipse extremes the arc sweeps past. Those points go through the world
 * matrix of the context's current state and widen the box by half the current pen width. Text runs
 * instead take the corners of a measured text box through the text matrix, with no padding. Path,
 * state-stack, mode, index and image-rectangle callbacks throw InvalidOperationException, and
 * getBounds reads the result once scanning is done.
 */
package com.belvovio.viewer.internal.c.a.cd.g.metafile2;

import com.belvovio.viewer.internal.core.common.imaging.render.drawing.Brush;
import com.belvovio.viewer.internal.core.common.imaging.render.drawing.Color;
import com.belvovio.viewer.internal.core.common.imaging.render.drawing.Matrix;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.Pen;
import com.belvovio.viewer.internal.core.common.imaging.render.exceptions.InvalidOperationException;
import com.belvovio.viewer.internal.geometry6.FloatDimension;
import com.belvovio.viewer.internal.geometry6.FloatPoint;
import com.belvovio.viewer.internal.geometry6.FloatRectangle;
import com.belvovio.viewer.internal.core.common.imaging.render.reflection.TypeResolver;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ArrayUtils2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.c.a.cd.g.path.Vector3;

class WmfBoundsScanner extends RenderSink {

    /**
     * Supplies the current graphics state that every callback reads: world matrix, pen, font
     * metrics and the current origin.
     */
    private MetafileRenderer context;

    /**
     * The four extremes start at the opposite ends of the float range, so the first point added
     * replaces all of them.
     */
    private float minX = Float.MAX_VALUE;
    private float minY = Float.MAX_VALUE;
    private float maxX = -Float.MAX_VALUE;
    private float maxY = -Float.MAX_VALUE;


    WmfBoundsScanner(MetafileRenderer context) {
        this.context = context;
    }


    @Override
    void onSetFont(FloatPoint point, String text) {
        drawTextRun(point, text);
    }

    @Override
    void onDrawText(FloatPoint point, String text) {
        drawTextRun(point, text);
    }

    @Override
    void onSetPenColor(FloatPoint point, Color color) {
        // Passes a copy because addPointWithWidth writes the transformed point back into its
        // argument.
        addPointWithWidth(point.copy(), halfLineWidth());
    }

    @Override
    void onMoveTo(FloatPoint point) {
        float width = halfLineWidth();
        // Treats the move as a segment from the context's current origin to the new point, and
        // pads both ends with the pen half-width.
        addPoints(new FloatPoint[]{context.getOrigin(), point}, width);
    }

    @Override
    void onSetClip(FloatRectangle rect) {
        addRectBounds(rect.copy());
    }

    @Override
    void onDrawEllipse(FloatRectangle rect) {
        addRectBounds(rect.copy());
    }

    @Override
    void onDrawRoundRect(FloatRectangle rect) {
        addRectBounds(rect.copy());
    }

    @Override
    void onDrawImage(PathState path, Pen pen, Brush brush) {
        // Only the path's bounding box is used, not its individual points.
        addRectBounds(path.getPathBounds());
    }

    @Override
    void onPolyBezier(FloatPoint[] points) {
        addPoints(points, halfLineWidth());
    }

    @Override
    void onPolyLine(FloatPoint[] points) {
        addPoints(points, halfLineWidth());
    }

    @Override
    void onPolyPolyLine(FloatPoint[][] points) {
        // Each sub-array goes through addPoints on its own; an empty outer array adds nothing.
        addPointGroups(points, halfLineWidth());
    }

    @Override
    void onPolygon(FloatPoint[] points) {
        addPoints(points, halfLineWidth());
    }

    @Override
    void onPolyPolygon(FloatPoint[][] points) {
        addPointGroups(points, halfLineWidth());
    }

    @Override
    void onDrawRect(FloatRectangle rect, FloatPoint start, FloatPoint end) {
        // Copies keep the caller's rectangle and end points unchanged, since addQuadBounds adds
        // start and end in place.
        addQuadBounds(rect.copy(), start.copy(), end.copy());
    }

    @Override
    void onFillRect(FloatRectangle rect, FloatPoint start, FloatPoint end) {
        addQuadBounds(rect.copy(), start.copy(), end.copy());
    }

    @Override
    void onDrawArc(FloatRectangle rect, FloatPoint start, FloatPoint end) {
        addQuadBounds(rect.copy(), start.copy(), end.copy());
    }

    @Override
    void onSetTransform(FloatRectangle rect, FloatDimension size) {
        addRectBounds(rect.copy());
    }

    @Override
    void onDrawBitmap(FloatRectangle dest, FloatRectangle src, byte[] data) {
        addRectBounds(src.copy());
    }


    /**
     * Intentionally empty: the flag has no effect on the scanned extents.
     */
    @Override
    public void onSetFlag(boolean flag) {
    }

    @Override
    void onDrawImageRect(FloatRectangle dest, FloatRectangle src, Matrix transform, Color background, int usage, byte[] data) {
        unsupported();
    }

    @Override
    void onFillPath(FloatRectangle rect) {
        addRectBounds(rect.copy());
    }

    @Override
    void onBeginPath() {
        unsupported();
    }

    @Override
    void onEndPath() {
        unsupported();
    }

    @Override
    void onClosePath() {
        unsupported();
    }

    @Override
    void onStrokePath() {
        unsupported();
    }

    @Override
    void onFlatten() {
        unsupported();
    }

    @Override
    void onPushState() {
        unsupported();
    }

    @Override
    void onPopState() {
        unsupported();
    }

    @Override
    void onSetMode(int mode) {
        unsupported();
    }

    @Override
    void onSetIndex(int index) {
        unsupported();
    }

    /**
     * Shared by every callback that this scanner rejects; it throws unconditionally.
     */
    private static void unsupported() {
        throw new InvalidOperationException("Metafile size scanning is expected to be used for WMF only.");
    }


    private void drawTextRun(FloatPoint point, String text) {
        // The result is written back into point, so the caller's point ends up holding the
        // position after the text matrix has been applied.
        GraphicsState state = context.getState();

        FloatDimension textSize = state.measureText(text);
        // Each character adds the state's extra spacing to the width, for example measured width
        // 30 for "abc" with char extra 2 gives 30 + 3 * 2 = 36.
        FloatDimension textBox = new FloatDimension(textSize.getWidth() + text.length() * state.getCharExtra(), textSize.getHeight());

        // The text matrix may move the origin; work on a separate copy and write the result back.
        FloatPoint[] pts = (FloatPoint[]) ArrayUtils2.toJavaArray(ArrayUtils2.createInstance(TypeResolver.typeOf(FloatPoint.class), 1));
        point.copyTo(pts[0]);
        Matrix matrix = state.buildTextMatrix(pts, textBox.copy(), state.getFontFace());
        pts[0].copyTo(point);

        // The vertical edge is offset by the height scaled by MathOps.sign of the point's y, so
        // the box's direction follows that sign.
        Vector3[] cornerCoords = {
            new Vector3(point.getX(), point.getY()),
            new Vector3(point.getX() + textBox.getWidth(), point.getY()),
            new Vector3(point.getX(), point.getY() + MathOps.sign(point.getY()) * textBox.getHeight()),
            new Vector3(point.getX() + textBox.getWidth(), point.getY() + MathOps.sign(point.getY()) * textBox.getHeight())
        };
        matrix.transformPoints(cornerCoords);
        // Corners are added with zero padding and without the world matrix that addPoints applies;
        // only the text matrix affects them.
        expandPoints(Vector3.toPoints(cornerCoords), 0.0f);
    }

    private void addRectBounds(FloatRectangle rect) {
        // Only the top-left and bottom-right corners are transformed and added, so a rotating
        // world matrix sees just those two corners.
        float width = halfLineWidth();
        addPoints(new FloatPoint[]{
            new FloatPoint(rect.getX(), rect.getY()),
            new FloatPoint(rect.getX() + rect.getWidth(), rect.getY() + rect.getHeight())}, width);
    }

    // Adds the end points and every extreme point of the ellipse that the sweep from start to end passes.
    private void addQuadBounds(FloatRectangle rect, FloatPoint start, FloatPoint end) {
        float half_width = halfLineWidth();
        addPoints(new FloatPoint[]{start, end}, half_width);
        // corner1 and corner2 bound the ellipse; its four extremes are (corner2.x, center.y),
        // (center.x, corner1.y), (corner1.x, center.y) and (center.x, corner2.y).
        FloatPoint corner1 = new FloatPoint(rect.getX(), rect.getY());
        FloatPoint corner2 = new FloatPoint(rect.getX() + rect.getWidth(), rect.getY() + rect.getHeight());
        FloatPoint center = new FloatPoint((corner1.getX() + corner2.getX()) / 2.0f, (corner1.getY() + corner2.getY()) / 2.0f);


        // End points are taken relative to the ellipse center so their quadrants can be
        // classified.
        FloatPoint rel1 = new FloatPoint(start.getX() - center.getX(), start.getY() - center.getY());
        FloatPoint rel2 = new FloatPoint(end.getX() - center.getX(), end.getY() - center.getY());
        int q1 = quadrant(rel1);
        int q2 = quadrant(rel2);
        // The sweep runs through quadrants in the order 1, 2, 3, 4, and each case adds the
        // extremes crossed on the way. For example, with rect (0,0,10,10), start (10,5) is
        // quadrant 1 and end (5,0) is quadrant 2, so only (5,0) is added.
        switch (q1) {
            case 1:
                switch (q2) {
                    case 1:
                        // Within one quadrant the end counts as ahead of the start only if it has
                        // both smaller x and smaller y. Otherwise the sweep wraps the whole
                        // ellipse and all four extremes are added, which includes start equal to
                        // end.
                        if (!(rel2.getX() < rel1.getX() && rel2.getY() < rel1.getY())) {
                            addPointWithWidth(new FloatPoint(corner2.getX(), center.getY()), half_width);
                            addPointWithWidth(new FloatPoint(center.getX(), corner2.getY()), half_width);
                            addPointWithWidth(new FloatPoint(corner1.getX(), center.getY()), half_width);
                            addPointWithWidth(new FloatPoint(center.getX(), corner1.getY()), half_width);
                        }
                        break;
                    case 2:
                        addPointWithWidth(new FloatPoint(center.getX(), corner1.getY()), half_width);
                        break;
                    case 3:
                        addPointWithWidth(new FloatPoint(corner1.getX(), center.getY()), half_width);
                        addPointWithWidth(new FloatPoint(center.getX(), corner1.getY()), half_width);
                        break;
                    case 4:
                        addPointWithWidth(new FloatPoint(center.getX(), corner2.getY()), half_width);
                        addPointWithWidth(new FloatPoint(corner1.getX(), center.getY()), half_width);
                        addPointWithWidth(new FloatPoint(center.getX(), corner1.getY()), half_width);
                        break;
                    default:
                        throw new InvalidOperationException("Unknown quarter.");
                }
                break;
            case 2:
                switch (q2) {
                    case 1:
                        addPointWithWidth(new FloatPoint(corner2.getX(), center.getY()), half_width);
                        addPointWithWidth(new FloatPoint(center.getX(), corner2.getY()), half_width);
                        addPointWithWidth(new FloatPoint(corner1.getX(), center.getY()), half_width);
                        break;
                    case 2:
                        // In quadrant 2 the sweep moves toward smaller x and larger y, so an end
                        // point that lies that way needs no extremes.
                        if (!(rel2.getX() < rel1.getX() && rel2.getY() > rel1.getY())) {
                            addPointWithWidth(new FloatPoint(center.getX(), corner1.getY()), half_width);
                            addPointWithWidth(new FloatPoint(corner2.getX(), center.getY()), half_width);
                            addPointWithWidth(new FloatPoint(center.getX(), corner2.getY()), half_width);
                            addPointWithWidth(new FloatPoint(corner1.getX(), center.getY()), half_width);
                        }
                        break;
                    case 3:
                        addPointWithWidth(new FloatPoint(corner1.getX(), center.getY()), half_width);
                        break;
                    case 4:
                        addPointWithWidth(new FloatPoint(center.getX(), corner2.getY()), half_width);
                        addPointWithWidth(new FloatPoint(corner1.getX(), center.getY()), half_width);
                        break;
                    default:
                        throw new InvalidOperationException("Unknown quarter.");
                }
                break;
            case 3:
                switch (q2) {
                    case 1:
                        addPointWithWidth(new FloatPoint(corner2.getX(), center.getY()), half_width);
                        addPointWithWidth(new FloatPoint(center.getX(), corner2.getY()), half_width);
                        break;
                    case 2:
                        addPointWithWidth(new FloatPoint(center.getX(), corner1.getY()), half_width);
                        addPointWithWidth(new FloatPoint(corner2.getX(), center.getY()), half_width);
                        addPointWithWidth(new FloatPoint(center.getX(), corner2.getY()), half_width);
                        break;
                    case 3:
                        // In quadrant 3 the sweep moves toward larger x and larger y; any other
                        // end point wraps the full ellipse.
                        if (!(rel2.getX() > rel1.getX() && rel2.getY() > rel1.getY())) {
                            addPointWithWidth(new FloatPoint(corner1.getX(), center.getY()), half_width);
                            addPointWithWidth(new FloatPoint(center.getX(), corner1.getY()), half_width);
                            addPointWithWidth(new FloatPoint(corner2.getX(), center.getY()), half_width);
                            addPointWithWidth(new FloatPoint(center.getX(), corner2.getY()), half_width);
                        }
                        break;
                    case 4:
                        addPointWithWidth(new FloatPoint(center.getX(), corner2.getY()), half_width);
                        break;
                    default:
                        throw new InvalidOperationException("Unknown quarter.");
                }
                break;
            case 4:
                switch (q2) {
                    case 1:
                        addPointWithWidth(new FloatPoint(corner2.getX(), center.getY()), half_width);
                        break;
                    case 2:
                        addPointWithWidth(new FloatPoint(center.getX(), corner1.getY()), half_width);
                        addPointWithWidth(new FloatPoint(corner2.getX(), center.getY()), half_width);
                        break;
                    case 3:
                        addPointWithWidth(new FloatPoint(corner1.getX(), center.getY()), half_width);
                        addPointWithWidth(new FloatPoint(center.getX(), corner1.getY()), half_width);
                        addPointWithWidth(new FloatPoint(corner2.getX(), center.getY()), half_width);
                        break;
                    case 4:
                        // In quadrant 4 the sweep moves toward larger x and smaller y; any other
                        // end point wraps the full ellipse.
                        if (!(rel2.getX() > rel1.getX() && rel2.getY() < rel1.getY())) {
                            addPointWithWidth(new FloatPoint(center.getX(), corner2.getY()), half_width);
                            addPointWithWidth(new FloatPoint(corner1.getX(), center.getY()), half_width);
                            addPointWithWidth(new FloatPoint(center.getX(), corner1.getY()), half_width);
                            addPointWithWidth(new FloatPoint(corner2.getX(), center.getY()), half_width);
                        }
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
     * Points on an axis go to one side: (3,0) gives 1, (0,-5) gives 2, (-3,0) gives 3, (0,5) gives
     * 4, and the center itself gives 4.
     */
    private static int quadrant(FloatPoint point) {
        if (point.getX() > 0.0f && point.getY() <= 0.0f) {
            return 1;
        }
        if (point.getX() <= 0.0f && point.getY() < 0.0f) {
            return 2;
        }
        if (point.getX() < 0.0f && point.getY() >= 0.0f) {
            return 3;
        }
        // Everything not matched above falls here, including the center (0,0) and points with x >=
        // 0 and y > 0.
        return 4;
    }

    private float halfLineWidth() {
        // The pen comes from getBrushRaster; a pen width of 3 gives 1.5, and a null pen gives 0 so
        // no padding is added.
        Pen pen = context.getState().getBrushRaster();
        return (pen != null) ? (pen.getWidth() / 2.0f) : 0.0f;
    }

    /**
     * Transforms the point by the world matrix and overwrites the argument with the result before
     * expanding.
     */
    void addPointWithWidth(FloatPoint point, float width) {
        Vector3[] coords = {Vector3.fromPoint(point)};
        context.getState().getWorldMatrix().transformPoints(coords);
        coords[0].toPoint().copyTo(point);
        expandBounds(point.copy(), width);
    }

    /**
     * All points are transformed in one call, and the input array is left as it is; only the
     * transformed coordinates reach expandBounds.
     */
    void addPoints(FloatPoint[] points, float width) {
        Vector3[] coords = Vector3.fromPoints(points);
        context.getState().getWorldMatrix().transformPoints(coords);
        for (int i = 0; i < points.length; i++) {
            expandBounds(coords[i].toPoint().copy(), width);
        }
    }

    void addPointGroups(FloatPoint[][] points, float width) {
        for (int i = 0; i < points.length; i++) {
            addPoints(points[i], width);
        }
    }

    /**
     * Adds points as given, with no matrix applied; the text path uses it for corners that are
     * already transformed.
     */
    void expandPoints(FloatPoint[] points, float width) {
        for (int i = 0; i < points.length; i++) {
            expandBounds(points[i], width);
        }
    }

    /**
     * Pads in all four directions, so point (4,7) with width 1.5 covers x 2.5 to 5.5 and y 5.5 to
     * 8.5.
     */
    private void expandBounds(FloatPoint point, float width) {
        minX = MathOps.min(minX, point.getX() - width);
        minY = MathOps.min(minY, point.getY() - width);
        maxX = MathOps.max(maxX, point.getX() + width);
        maxY = MathOps.max(maxY, point.getY() + width);
    }

    /**
     * If no point has been added, the fields still hold their starting extremes, with each min
     * above its max.
     */
    FloatRectangle getBounds() {
        return FloatRectangle.ofCorners(minX, minY, maxX, maxY);
    }
}
