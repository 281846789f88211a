package com.belvovio.viewer.internal.pdf.internal.imaging.internal.decorations;

import com.belvovio.viewer.internal.pdf.internal.imaging.internal.rendering.PathRenderer;
import com.belvovio.viewer.internal.core.engine.pd.internal.imaging.internal.arc.ArcPathBuilder;
import com.belvovio.viewer.internal.core.engine.pd.internal.imaging.internal.arc.EllipseParams;
import com.belvovio.viewer.internal.core.engine.pd.internal.imaging.internal.path.Path2;
import com.belvovio.viewer.internal.core.engine.pd.internal.imaging.internal.path.PathItem;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.segments.PathGroup;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.geometry.LineSegment;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p819.PathVisitor;

import java.awt.geom.AffineTransform;
import java.util.Iterator;

/**
 * Renderer that draws directional line segments offset from the path.
 */
public class DirectionalRenderer implements PathRenderer {

    /**
     * Built once from the radius and transform, and reused for every segment this renderer draws.
     */
    private final EllipseParams stroker;

    /**
     * Constructs a directional renderer with specified stroke radius and transformation.
     *
     * @param radius Stroke radius
     * @param transform Affine transformation matrix
     */
    public DirectionalRenderer(float radius, AffineTransform transform) {
        this.stroker = new EllipseParams(radius, transform);
    }

    @Override
    public void draw(PathVisitor visitor, PathGroup group, LineSegment.ObjectType type) {
        // Only LEFT keeps the axes as stored. Any other type, including null, negates both axes,
        // which puts the segment on the opposite side.
        if (type == LineSegment.ObjectType.LEFT) {
            this.drawOffsetSegment(visitor, group.start.getX(), group.start.getY(),
                    group.axes.ax, group.axes.ay, group.axes.bx, group.axes.by);
        } else {
            // Reverse direction for right side
            this.drawOffsetSegment(visitor, group.start.getX(), group.start.getY(),
                    -group.axes.ax, -group.axes.ay, -group.axes.bx, -group.axes.by);
        }
    }

    @Override
    public void drawMirrored(PathVisitor visitor, PathGroup group, LineSegment.ObjectType type) {
        // The mirrored case swaps which side is negated, so a mirrored LEFT draws like a non-LEFT
        // in draw.
        if (type == LineSegment.ObjectType.LEFT) {
            // Reverse direction for left side (mirrored)
            this.drawOffsetSegment(visitor, group.start.getX(), group.start.getY(),
                    -group.axes.ax, -group.axes.ay, -group.axes.bx, -group.axes.by);
        } else {
            this.drawOffsetSegment(visitor, group.start.getX(), group.start.getY(),
                    group.axes.ax, group.axes.ay, group.axes.bx, group.axes.by);
        }
    }

    /**
     * Draws a directional segment offset from the origin point.
     *
     * @param visitor Target visitor for drawing
     * @param originX X coordinate of segment origin
     * @param originY Y coordinate of segment origin
     * @param segmentAX X component of segment start point
     * @param segmentAY Y component of segment start point
     * @param segmentBX X component of segment end point
     * @param segmentBY Y component of segment end point
     */
    protected void drawOffsetSegment(PathVisitor visitor, float originX, float originY,
                                     float segmentAX, float segmentAY, float segmentBX, float segmentBY) {
        // Generate offset path using stroker
        ArcPathBuilder strokerResult = new ArcPathBuilder(this.stroker, segmentAX, segmentAY, segmentBX, segmentBY, false);
        // The builder's path is relative to (0,0). Its isReversed flag only picks the iteration
        // order. The origin is added afterwards by the wrapping visitor.
        this.drawOffsetPath(visitor, originX, originY, strokerResult.isReversed(), strokerResult.getPath());
    }

    /**
     * Draws a path with coordinates offset by the specified origin point.
     *
     * @param visitor Target visitor for drawing
     * @param offsetX X offset to add to all coordinates
     * @param offsetY Y offset to add to all coordinates
     * @param reverse Whether to iterate the path in reverse order
     * @param path Path to draw
     */
    private void drawOffsetPath(PathVisitor visitor, float offsetX, float offsetY, boolean reverse, Path2 path) {
        // Translates every coordinate by the origin before passing it on. For example, with origin
        // (10, 5), lineTo(2, -1) reaches the target as lineTo(12, 4).
        PathVisitor offsetVisitor = new PathVisitor() {
            @Override
            public void moveTo(float x, float y) {
                visitor.moveTo(offsetX + x, offsetY + y);
            }

            @Override
            public void lineTo(float x, float y) {
                visitor.lineTo(offsetX + x, offsetY + y);
            }

            @Override
            public void quadTo(float x1, float y1, float x2, float y2) {
                visitor.quadTo(offsetX + x1, offsetY + y1, offsetX + x2, offsetY + y2);
            }

            @Override
            public void curveTo(float x1, float y1, float x2, float y2, float x3, float y3) {
                visitor.curveTo(offsetX + x1, offsetY + y1, offsetX + x2, offsetY + y2, offsetX + x3, offsetY + y3);
            }

            // close and end are not forwarded. The segment adds only moves, lines and curves, and
            // the target path is left open for whatever the caller draws next.
            @Override
            public void close() {
            }

            @Override
            public void end() {
            }
        };
        // Items are visited exactly once, forwards or backwards, with no gap or duplicate either
        // way.
        Iterator<PathItem> pathIter = reverse ? path.reverseIterator() : path.iterator();

        while (pathIter.hasNext()) {
            PathItem pathItem = pathIter.next();
            pathItem.accept(offsetVisitor);
        }
    }
}
