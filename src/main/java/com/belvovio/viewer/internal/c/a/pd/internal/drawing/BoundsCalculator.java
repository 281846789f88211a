/*
 * Walks render nodes as a RenderVisitor and grows one axis-aligned box over everything visited.
 * Glyph runs add a rectangle, polyline segments add each of their points, and Bezier segments add
 * their four control points. Each visit method widens the box through expandBounds and then defers
 * to the base visitor. getBounds can be read at any point; before anything is visited it gives an
 * empty box at the origin.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.drawing;

import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle2;
import com.belvovio.viewer.internal.foundation.rendering.BezierSegment;
import com.belvovio.viewer.internal.foundation.rendering.GlyphsNode;
import com.belvovio.viewer.internal.foundation.rendering.PolyLineSegment2;
import com.belvovio.viewer.internal.foundation.rendering.RenderVisitor;

public class BoundsCalculator extends RenderVisitor {

    private float minX = 0;
    private float maxX = 0;
    private float minY = 0;
    private float maxY = 0;
    /**
     * False until the first expandBounds call; until then the four extents hold their 0 start
     * values rather than visited geometry.
     */
    private boolean hasBounds = false;

    public Rectangle2 getBounds() {
        // Turns the extents into origin plus size; for example, min (2,3) and max (10,7) give x 2,
        // y 3, width 8, height 4.
        return new Rectangle2(minX, minY, maxX - minX, maxY - minY);
    }

    @Override
    public void visitGlyphs(GlyphsNode glyphs) {
        // The origin comes from getBounds but the width and height come from getRectangle, so the
        // box spans out from the bounds corner by the rectangle's size.
        expandBounds(glyphs.getBounds().getX(), glyphs.getBounds().getY(), glyphs.getBounds().getX() + glyphs.getRectangle().getWidth(), glyphs.getBounds().getY() + glyphs.getRectangle().getHeight());
        super.visitGlyphs(glyphs);
    }

    @Override
    public void visitPolyLineSegment(PolyLineSegment2 segment) {
        for (final PointF2 point : segment.getPoints()) {
            expandBounds(point.getX(), point.getY(), point.getX(), point.getY());
        }
        super.visitPolyLineSegment(segment);
    }

    @Override
    public void visitBezierSegment(BezierSegment segment) {

        // One scratch point is reused for all four control points; each copyTo overwrites it
        // before it is read.
        PointF2 point = new PointF2();

        segment.getPoints().getFirst().copyTo(point);
        expandBounds(point.getX(), point.getY(), point.getX(), point.getY());

        segment.getPoints().getSecond().copyTo(point);
        expandBounds(point.getX(), point.getY(), point.getX(), point.getY());

        segment.getPoints().getThird().copyTo(point);
        expandBounds(point.getX(), point.getY(), point.getX(), point.getY());

        segment.getPoints().getFourth().copyTo(point);
        expandBounds(point.getX(), point.getY(), point.getX(), point.getY());

        super.visitBezierSegment(segment);
    }

    /**
     * The first call seeds the box directly, so the initial zeros are never pulled in: a lone
     * point at (5,5) gives bounds (5,5,0,0), not (0,0,5,5). Later calls only widen the box, taking
     * minima from the first corner and maxima from the second, so the smaller corner must be
     * passed first.
     */
    private void expandBounds(float x1, float y1, float x2, float y2) {
        if (!hasBounds) {
            minX = x1;
            maxX = x2;
            minY = y1;
            maxY = y2;
            hasBounds = true;
        } else {
            minX = Math.min(minX, x1);
            maxX = Math.max(maxX, x2);
            minY = Math.min(minY, y1);
            maxY = Math.max(maxY, y2);
        }
    }
}
