/*
 * Draws a connector shape as polylines fitted into the shape's frame. renderChildren gathers the
 * polylines from the connector's links (recursively, through collectItems) and from its own
 * children, then measures their combined bounds. From those bounds it builds a flip, rotate,
 * translate and scale matrix and pushes it on the renderer around a call to drawSegments.
 * drawSegments reads each polyline's X and Y columns into points relative to the bounds' top-left
 * corner. It then either strokes the points as a line or, in mode 1, stamps a square pen at each
 * point and joins the squares with polygons. The same bounds drive both the point offsets and the
 * scale, so the two must stay in step.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.FloatUtil;
import com.belvovio.viewer.internal.drawing8.ArgbColor;
import com.belvovio.viewer.internal.drawing8.FloatPoint;
import com.belvovio.viewer.internal.drawing8.IntSize;
import com.belvovio.viewer.internal.drawing8.RectangleF2;
import com.belvovio.viewer.internal.drawing8.SizeF2;
import com.belvovio.viewer.internal.c.a.s.c.drawing2.Matrix2;
import com.belvovio.viewer.internal.c.a.s.c.path.GraphicsPath;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

import java.util.Iterator;

/**
 * Renders a connector held as an OperationContainer, the type the constructor requires.
 */
final class ConnectorRenderer extends ShapeRenderer8 {
    public ConnectorRenderer(OperationContainer shape) {
        super(shape);
    }

    /**
     * The cast relies on the base shape being the OperationContainer given to the constructor.
     */
    public final OperationContainer getConnector() {
        return ((OperationContainer) super.getShape());
    }

    @Override
    void renderChildren(final BaseTextRenderer renderer, final ShapeRenderContext context, LockGuard lockGuard) {
        // A locked shape is skipped quietly, before the lock guard is consulted.
        if (getShape().isLocked())
            return;

        lockGuard.throwIfLocked();
        final ShapeFrame2 box = getBox();
        float x1 = box.getX();
        float y1 = box.getY();
        final float width = box.getWidth();
        final float height = box.getHeight();

        // A NaN in the frame would spread into every transformed coordinate, so nothing is drawn.
        if (FloatUtil.isNaN(x1) || FloatUtil.isNaN(y1) || FloatUtil.isNaN(width) || FloatUtil.isNaN(height))
            return;

        // Only a frame with both sides zero is skipped; a zero width or zero height alone, as for
        // a straight vertical or horizontal connector, still renders.
        if (box.getWidth() == 0 && box.getHeight() == 0)
            return;

        // Order matters here: linked polylines come first, with descendants ahead of their own
        // node, then the connector's direct children. Index 0 is later used for the pen-width test
        // in the vertical scale.
        final ItemList<TextLayout2> polylines = new ItemList<TextLayout2>();
        if (getConnector().getLinks().size() > 0) {
            Iterator<OdfNode> enumerator = getConnector().getLinks().iterator();
            try {
                while (enumerator.hasNext()) {
                    collectItems(enumerator.next(), polylines);
                }
            } finally {
                // Iterators that also implement Disposable are released in finally, so they are
                // freed even when iteration throws; every loop in this class repeats the pattern.
                if (TypeUtil.isAssignable(enumerator, Disposable.class))
                    ((Disposable) enumerator).dispose();
            }
        }

        Iterator<TextLayout2> enumerator1 = getConnector().getChildren().iterator();
        try {
            while (enumerator1.hasNext()) {
                polylines.addItem((TextLayout2) enumerator1.next());
            }
        } finally {
            if (TypeUtil.isAssignable(enumerator1, Disposable.class))
                ((Disposable) enumerator1).dispose();
        }

        // This path only measures the combined extent of all polylines; it is never drawn.
        final GraphicsPath path = new GraphicsPath();
        {
            Iterator<TextLayout2> enumerator2 = polylines.iterator();
            try {
                while (enumerator2.hasNext()) {
                    path.addPolyline((((TextLayout2) (enumerator2.next())).scalePoints(IntSize.toSizeF(new IntSize(0, 0)).duplicate())).toArray(new FloatPoint[0]));
                }
            } finally {
                if (TypeUtil.isAssignable(enumerator2, Disposable.class))
                    ((Disposable) enumerator2).dispose();
            }
        }

        // These bounds are what drawSegments subtracts from every point and what the scale below
        // maps onto the frame's width and height.
        final RectangleF2 pathBounds = path.getBounds42().copy();

        // For a flipped axis the scale is -1 and the offset is twice the centre, which mirrors
        // that axis about the frame centre: with centreX 50, x = 10 becomes -10 + 100 = 90.
        final Matrix2 matrix = new Matrix2(
                box.getHorizontalFlip() == 1 ? -1 : 1, 0, 0,
                box.getVerticalFlip() == 1 ? -1 : 1,
                box.getHorizontalFlip() == 1 ? box.getCenterX() * 2 : 0,
                box.getVerticalFlip() == 1 ? box.getCenterY() * 2 : 0);
        if (!FloatUtil.isNaN(box.getRotation())) {
            // A single mirror reverses the sense of rotation, so the angle is negated when exactly
            // one axis is flipped and used unchanged when both or neither are. A NaN rotation
            // skips this step.
            matrix.rotateAround(((box.getHorizontalFlip() == 1) ^ (box.getVerticalFlip() == 1)) ? -box.getRotation()
                    : box.getRotation(), new FloatPoint(box.getCenterX(), box.getCenterY()), 0);
        }

        // drawSegments shifts points so the bounds start at the origin, so this translation puts
        // the polylines' top-left corner at the frame's top-left corner.
        matrix.applyTranslate(x1, y1);

        // If the bounds have zero width or zero height, no scale is applied on either axis, which
        // avoids a division by zero for a perfectly straight connector.
        if (pathBounds.getWidth() != 0 && pathBounds.getHeight() != 0) {
            // The horizontal factor fits path width to frame width: frame 200 over path 100 gives
            // 2. The vertical factor stays 1 when the path is thinner than the first polyline's
            // pen width, so a nearly flat line is not blown up. For example, height 0.5 under a
            // pen width of 1 keeps 1, while height 40 into a frame of 80 gives 2.
            matrix.applyScale(width / pathBounds.getWidth(),
                    pathBounds.getHeight() < ((TextLayout2) polylines.get_Item(0)).resolveFace().getSize()
                            .getWidth() ? 1 : height / pathBounds.getHeight());

        }

        // The concat and pop bracket the drawing. drawSegments reads the renderer's transform, so
        // it must run between them.
        renderer.concatTransform(matrix);
        drawSegments(renderer, polylines, context, pathBounds.copy());
        renderer.popTransform();
    }

    private void drawSegments(final BaseTextRenderer g, ItemList<TextLayout2> polylines,
                              final ShapeRenderContext context, RectangleF2 pathBounds) {
        final GraphicsPath path = new GraphicsPath();
        // This fixed 100 by 50 rectangle is the path the ShapeContext3 receives; the polylines
        // themselves are not part of it.
        path.addRectangle(new RectangleF2(0, 0, 100, 50));

        // g.getTransform() is read after renderChildren concatenated the connector matrix, so the
        // context sees the combined transform.
        final ShapeContext3 ctx = new ShapeContext3(getBox().copy(), g.getTransform(), path,
                getTransform(), context);

        final LineFormat2 lineFormat = new LineFormat2(ctx, getShape().getGroupFrameOfThis());
        lineFormat.setVisible(true);
        lineFormat.setLineStyle((byte) 0);

        // One DrawState serves every polyline; its fill and stroke colours are reset on each pass
        // below, so no polyline inherits the previous one's colour.
        DrawState drawState = DrawState.fromBrushStyleOrDefault(ctx, getShape().textBody);

        Iterator<TextLayout2> enumerator = polylines.iterator();
        try {
            while (enumerator.hasNext()) {
                TextLayout2 polyline = (TextLayout2) enumerator.next();

                final ItemList<FloatPoint> points = new ItemList<FloatPoint>();
                final ItemList<Float> lengths = new ItemList<Float>();

                // The face size gives the line width and the square pen's width and height.
                final SizeF2 size = polyline.resolveFace().getSize().duplicate();

                lineFormat.setWidth(size.getWidth());

                // Face style 2 draws the polyline's colour at alpha 128, about half opacity.
                if (polyline.resolveFace().getStyle() == 2) {
                    lineFormat.setColor(ArgbColor.withAlpha(128, polyline.getAlignment().duplicate()).duplicate());
                } else {
                    lineFormat.setColor(polyline.getAlignment().duplicate());
                }

                // Fill and stroke both take the line colour because the square-pen polygons are
                // painted through drawState rather than lineFormat.
                drawState.setFillColor(lineFormat.getColor().duplicate());
                drawState.setStrokeColor(lineFormat.getColor().duplicate());

                // Each entry of getPoints is a row of values. The meaning of column j comes from
                // the font property at index j, whose style is "X", "Y" or "F". Columns with any
                // other style are ignored, and a row lacking an X or Y column leaves that
                // coordinate as new FloatPoint() set it.
                for (int i = 0; i < polyline.getPoints().size(); i++) {
                    FloatPoint point = new FloatPoint();
                    float length = 0;
                    ItemList<Object> coordinate = (ItemList<Object>) polyline.getPoints().get_Item(i);
                    for (int j = 0; j < coordinate.size(); j++) {
                        if ("X".equals(((AxisTextProperties) polyline.resolveFont().getProperties()
                                .get_Item(j)).getFontStyle())) {
                            // Subtracting the bounds' left and top moves the bounds to the origin,
                            // matching the translate and scale in renderChildren: with left 30, x
                            // 45 becomes 15.
                            point.setX((Float) coordinate.get_Item(j) - pathBounds.getLeft());
                        }
                        if ("Y".equals(((AxisTextProperties) polyline.resolveFont().getProperties()
                                .get_Item(j)).getFontStyle())) {
                            point.setY((Float) coordinate.get_Item(j) - pathBounds.getTop());
                        }
                        if ("F".equals(((AxisTextProperties) polyline.resolveFont().getProperties()
                                .get_Item(j)).getFontStyle())) {
                            // The "F" value is kept per point in lengths, index-aligned with
                            // points.
                            length = (Float) coordinate.get_Item(j);
                        }
                    }
                    points.addItem(point.copy());
                    lengths.addItem(length);
                }

                // Mode 1 stamps a square pen of the face size at every point instead of stroking a
                // line through them.
                if (polyline.resolveFace().getMode() == 1) {
                    lineFormat.setWidth(1);

                    ItemList<FloatPoint> linePoints = new ItemList<FloatPoint>();
                    if (points.size() > 0) {
                        // Square pen: draw a square at the first point, then join each pair of
                        // consecutive squares with the polygon enclosing both.
                        int i = 0;
                        final GraphicsPath segmentPath = new GraphicsPath();
                        final ItemList<FloatPoint> polygon = new ItemList<FloatPoint>();
                        FloatPoint prevPoint = ((FloatPoint) points.get_Item(i)).copy();

                        // The corners are numbered 1 (-w/2, +h/2), 2 (+w/2, +h/2), 3 (+w/2, -h/2)
                        // and 4 (-w/2, -h/2), and walking 1-2-3-4-1 closes the square.
                        FloatPoint prevPoint1 = new FloatPoint(prevPoint.getX() - size.getWidth() / 2,
                                prevPoint.getY() + size.getHeight() / 2);
                        polygon.addItem(prevPoint1.copy());

                        FloatPoint prevPoint2 = new FloatPoint(prevPoint.getX() + size.getWidth() / 2,
                                prevPoint.getY() + size.getHeight() / 2);
                        polygon.addItem(prevPoint2.copy());

                        FloatPoint prevPoint3 = new FloatPoint(prevPoint.getX() + size.getWidth() / 2,
                                prevPoint.getY() - size.getHeight() / 2);
                        polygon.addItem(prevPoint3.copy());

                        FloatPoint prevPoint4 = new FloatPoint(prevPoint.getX() - size.getWidth() / 2,
                                prevPoint.getY() - size.getHeight() / 2);
                        polygon.addItem(prevPoint4.copy());

                        polygon.addItem(prevPoint1.copy());

                        segmentPath.setPathData(polygon.toArray(new FloatPoint[0]));
                        g.drawPath(segmentPath, null, drawState);
                        // i starts at 0, so each pass joins point i to point i+1; a polyline with
                        // one point draws only the first square.
                        for (; i < points.size() - 1; i++) {
                            final ItemList<FloatPoint> polygon1 = new ItemList<FloatPoint>();
                            FloatPoint nextPoint = ((FloatPoint) points.get_Item(i + 1)).copy();
                            FloatPoint nextPoint1 = new FloatPoint(
                                    nextPoint.getX() - size.getWidth() / 2,
                                    nextPoint.getY() + size.getHeight() / 2);
                            FloatPoint nextPoint2 = new FloatPoint(
                                    nextPoint.getX() + size.getWidth() / 2,
                                    nextPoint.getY() + size.getHeight() / 2);
                            FloatPoint nextPoint3 = new FloatPoint(
                                    nextPoint.getX() + size.getWidth() / 2,
                                    nextPoint.getY() - size.getHeight() / 2);
                            FloatPoint nextPoint4 = new FloatPoint(
                                    nextPoint.getX() - size.getWidth() / 2,
                                    nextPoint.getY() - size.getHeight() / 2);

                            // The eight branches cover the eight directions of travel from prev to
                            // next. Each polygon runs through the outer corners of both squares,
                            // so it covers the band swept between them.
                            if (prevPoint.getX() < nextPoint.getX() && prevPoint.getY() > nextPoint.getY()) {
                                polygon1.addItem(prevPoint4.copy());
                                polygon1.addItem(nextPoint4.copy());
                                polygon1.addItem(nextPoint3.copy());
                                polygon1.addItem(nextPoint2.copy());
                                polygon1.addItem(prevPoint2.copy());
                                polygon1.addItem(prevPoint3.copy());

                                polygon1.addItem(prevPoint4.copy());
                            }
                            if (prevPoint.getX() == nextPoint.getX() && prevPoint.getY() > nextPoint.getY()) {
                                polygon1.addItem(prevPoint4.copy());
                                polygon1.addItem(nextPoint4.copy());
                                polygon1.addItem(nextPoint3.copy());
                                polygon1.addItem(prevPoint3.copy());

                                polygon1.addItem(prevPoint4.copy());
                            }
                            if (prevPoint.getX() > nextPoint.getX() && prevPoint.getY() > nextPoint.getY()) {
                                polygon1.addItem(prevPoint1.copy());
                                polygon1.addItem(nextPoint1.copy());
                                polygon1.addItem(nextPoint4.copy());
                                polygon1.addItem(nextPoint3.copy());
                                polygon1.addItem(prevPoint3.copy());
                                polygon1.addItem(prevPoint4.copy());
                                polygon1.addItem(prevPoint1.copy());
                            }
                            // Moving right along a row, for example prev (0,0) to next (10,0) with
                            // size 2x2, gives (1,-1), (11,-1), (11,1), (1,1). That polygon fills
                            // from prev's right edge to next's right edge.
                            if (prevPoint.getX() < nextPoint.getX() && prevPoint.getY() == nextPoint.getY()) {
                                polygon1.addItem(prevPoint3.copy());
                                polygon1.addItem(nextPoint3.copy());
                                polygon1.addItem(nextPoint2.copy());
                                polygon1.addItem(prevPoint2.copy());

                                polygon1.addItem(prevPoint3.copy());
                            }
                            if (prevPoint.getX() > nextPoint.getX() && prevPoint.getY() == nextPoint.getY()) {
                                polygon1.addItem(prevPoint4.copy());
                                polygon1.addItem(nextPoint4.copy());
                                polygon1.addItem(nextPoint1.copy());
                                polygon1.addItem(prevPoint1.copy());

                                polygon1.addItem(prevPoint4.copy());
                            }
                            if (prevPoint.getX() < nextPoint.getX() && prevPoint.getY() < nextPoint.getY()) {
                                polygon1.addItem(prevPoint1.copy());
                                polygon1.addItem(nextPoint1.copy());
                                polygon1.addItem(nextPoint2.copy());
                                polygon1.addItem(nextPoint3.copy());
                                polygon1.addItem(prevPoint3.copy());
                                polygon1.addItem(prevPoint2.copy());

                                polygon1.addItem(prevPoint1.copy());
                            }
                            if (prevPoint.getX() == nextPoint.getX() && prevPoint.getY() < nextPoint.getY()) {
                                polygon1.addItem(prevPoint1.copy());
                                polygon1.addItem(prevPoint2.copy());
                                polygon1.addItem(nextPoint2.copy());
                                polygon1.addItem(nextPoint1.copy());

                                polygon1.addItem(prevPoint1.copy());
                            }
                            if (prevPoint.getX() > nextPoint.getX() && prevPoint.getY() < nextPoint.getY()) {
                                polygon1.addItem(prevPoint4.copy());
                                polygon1.addItem(nextPoint4.copy());
                                polygon1.addItem(nextPoint1.copy());
                                polygon1.addItem(nextPoint2.copy());
                                polygon1.addItem(prevPoint2.copy());
                                polygon1.addItem(prevPoint1.copy());

                                polygon1.addItem(prevPoint4.copy());
                            }
                            // When both points are equal, no branch matches and polygon1 stays
                            // empty, so nothing is drawn for that step; NaN coordinates likewise
                            // fail every comparison.
                            if (polygon1.size() > 0) {
                                // The one segmentPath is reused for every segment, so its old data
                                // is cleared first.
                                segmentPath.clear();
                                segmentPath.setPathData(polygon1.toArray(new FloatPoint[0]));

                                g.drawPath(segmentPath, null, drawState);
                            }

                            // The next point becomes the previous one in place, and its corners
                            // are recomputed, so the following segment starts from this square.
                            nextPoint.copyTo(prevPoint);
                            prevPoint1 = new FloatPoint(
                                    prevPoint.getX() - size.getWidth() / 2,
                                    prevPoint.getY() + size.getHeight() / 2);
                            prevPoint2 = new FloatPoint(
                                    prevPoint.getX() + size.getWidth() / 2,
                                    prevPoint.getY() + size.getHeight() / 2);
                            prevPoint3 = new FloatPoint(
                                    prevPoint.getX() + size.getWidth() / 2,
                                    prevPoint.getY() - size.getHeight() / 2);
                            prevPoint4 = new FloatPoint(
                                    prevPoint.getX() - size.getWidth() / 2,
                                    prevPoint.getY() - size.getHeight() / 2);
                        }
                    }

                } else {
                    // Other modes stroke the points through lineFormat, using the face width and
                    // the colour chosen above.
                    g.drawPolyline(lineFormat, points.toArray(new FloatPoint[0]));
                }

            }
        } finally {
            if (TypeUtil.isAssignable(enumerator, Disposable.class))
                ((Disposable) enumerator).dispose();
        }

    }

    /**
     * Depth-first: every descendant's attributes are added before the node's own, and recursion
     * goes as deep as the node tree.
     */
    private void collectItems(OdfNode node, final ItemList<TextLayout2> polylines) {
        Iterator<OdfNode> enumerator = node.getChildren().iterator();
        try {
            while (enumerator.hasNext()) {
                collectItems(enumerator.next(), polylines);
            }
        } finally {
            if (TypeUtil.isAssignable(enumerator, Disposable.class))
                ((Disposable) enumerator).dispose();
        }

        Iterator<TextLayout2> enumerator1 = node.getAttributes().iterator();
        try {
            while (enumerator1.hasNext()) {
                polylines.addItem(enumerator1.next());
            }
        } finally {
            if (TypeUtil.isAssignable(enumerator1, Disposable.class))
                ((Disposable) enumerator1).dispose();
        }
    }
}
