/*
 * Computes stroke join points where the previous and new segment directions meet at the current
 * point. For each side that needs one, the offset lines of both segments are intersected. If the
 * meeting point lies farther from the corner than a limit derived from the pen's miter limit and
 * width, each end is cut back using an AffineMatrix built from that limit and the pen transform.
 * Resulting pairs go into the item's leftStart/leftEnd and rightStart/rightEnd, which
 * AbstractPathRenderer.lineTo reads after addSegment.
 */
package com.belvovio.viewer.internal.c.a.t.b.stroke;

import com.belvovio.viewer.internal.imaging.core.vector.graphics.outline.RenderContext2;
import com.belvovio.viewer.internal.imaging.core.vector.graphics.outline.RenderItem;
import com.belvovio.viewer.internal.imaging.core.vector.graphics.outline.StrokeState;
import com.belvovio.viewer.internal.core.layout.vector.base.margins.Insets2;
import com.belvovio.viewer.internal.imaging.core.vector.graphics.geometry.AffineMatrix;
import com.belvovio.viewer.internal.imaging.core.vector.graphics.geometry.Geometry2;
import com.belvovio.viewer.internal.imaging.core.vector.graphics.geometry.Line2;
import com.belvovio.viewer.internal.drawing10.FloatPoint;
import com.belvovio.viewer.internal.drawing10.Pen;

public class OffsetStrokeRenderer extends AbstractStrokeJoin
{
    /**
     * Miter limit times half the pen width; e.g. limit 4 and width 2 give 4. It bounds how far a
     * join point may lie from the corner.
     */
    protected float halfStrokeWidth2;
    private AffineMatrix offsetIntersector;
    
    public OffsetStrokeRenderer(final Pen pen) {
        this.halfStrokeWidth2 = pen.getMiterLimit() * (pen.getWidth() / 2.0f);
        this.offsetIntersector = AffineMatrix.create(this.halfStrokeWidth2, pen.getTransform().getMatrix());
    }
    
    @Override
    public void applyStroke(final RenderContext2 renderContext, final RenderItem nextStroke, final FloatPoint byInsets, final Insets2 byInsets2, final boolean b) {
        this.buildOffsets(renderContext, renderContext.getStrokeState(), nextStroke, byInsets, byInsets2, b);
    }
    
    /**
     * The previous direction comes from the stroke state and the previous insets from
     * renderItem.insets, while the arguments give the new ones. This must run before lineTo
     * updates those fields, which it does only after addSegment.
     */
    private void buildOffsets(final RenderContext2 canvas, final StrokeState strokeState, final RenderItem renderItem, final FloatPoint floatPoint, final Insets2 insets2, final boolean b) {
        final float x = strokeState.direction.getX();
        final float y = strokeState.direction.getY();
        final float x2 = floatPoint.getX();
        final float y2 = floatPoint.getY();
        final float n = x;
        final float n2 = y;
        final float n3 = x2;
        final float n4 = y2;
        final float x3 = strokeState.currentPoint.getX();
        final float y3 = strokeState.currentPoint.getY();
        final Insets2 insets3 = renderItem.insets;
        if (this.needsLeftOffset(canvas, renderItem, b)) {
            final FloatPoint[] offsetPair = this.computeOffsetPair(x3, y3, n, n2, n3, n4, insets3.left, insets3.top, insets2.left, insets2.top, this.halfStrokeWidth2);
            // A pair is stored only when both points are valid. Otherwise the item's fields keep
            // their prior values, which lineTo clears beforehand.
            if (Geometry2.isValid(offsetPair[0]) && Geometry2.isValid(offsetPair[1])) {
                renderItem.leftStart = offsetPair[0];
                renderItem.leftEnd = offsetPair[1];
            }
        }
        if (this.needsRightOffset(canvas, renderItem, b)) {
            final FloatPoint[] offsetPair2 = this.computeOffsetPair(x3, y3, n, n2, n3, n4, insets3.right, insets3.bottom, insets2.right, insets2.bottom, this.halfStrokeWidth2);
            if (Geometry2.isValid(offsetPair2[0]) && Geometry2.isValid(offsetPair2[1])) {
                renderItem.rightStart = offsetPair2[0];
                renderItem.rightEnd = offsetPair2[1];
            }
        }
    }
    
    /**
     * The left side needs a join only for an open item shape, and then when the context is not
     * open or checkSide accepts the left side. The right side needs one for a closed shape, a
     * context that is not open, or an accepted right side.
     */
    protected boolean needsLeftOffset(final RenderContext2 renderContext2, final RenderItem renderItem, final boolean b) {
        return !renderItem.itemShape.isClosed() && (!renderContext2.isOpen() || this.checkSide(renderItem.leftSide, b));
    }
    
    protected boolean needsRightOffset(final RenderContext2 renderContext2, final RenderItem renderItem, final boolean b) {
        return renderItem.itemShape.isClosed() || !renderContext2.isOpen() || this.checkSide(renderItem.rightSide, b);
    }
    
    // When the offset lines meet farther away than the limit, the join is cut back onto the limit shape.
    protected FloatPoint[] computeOffsetPair(final float n, final float n2, final float n3, final float n4, final float n5, final float n6, final float n7, final float n8, final float n9, final float n10, final float n11) {
        // Both results start as the raw intersection and stay equal to it when it lies within the
        // limit n11. Both are invalid when intersectLines gives no valid point.
        final FloatPoint intersectLines = intersectLines(n, n2, n3, n4, n5, n6, n7, n8, n9, n10);
        FloatPoint floatPoint = intersectLines;
        FloatPoint floatPoint2 = intersectLines;
        if (Geometry2.isValid(intersectLines)) {
            final FloatPoint floatPoint3 = new FloatPoint(n, n2);
            final float n12 = (float)Geometry2.distance(floatPoint3, intersectLines);
            // Example: corner (0,0), intersection (0,10), limit 4. Distance 10 exceeds 4, so each
            // side is projected, falling back to corner plus that side's offset when projection
            // finds nothing.
            if (n11 < n12) {
                floatPoint = this.projectOffsetPoint(floatPoint3, intersectLines, n12, n7, n8);
                if (floatPoint == null) {
                    floatPoint = new FloatPoint(n + n7, n2 + n8);
                }
                floatPoint2 = this.projectOffsetPoint(floatPoint3, intersectLines, n12, n9, n10);
                if (floatPoint2 == null) {
                    floatPoint2 = new FloatPoint(n + n9, n2 + n10);
                }
            }
        }
        return new FloatPoint[] { floatPoint, floatPoint2 };
    }
    
    /**
     * Intersects the limit shape with a line built from the side offset and the
     * corner-to-intersection vector, in coordinates relative to the corner. Of the two hits, the
     * one nearer the vector's tip is shifted back by the corner. A hit farther than the
     * intersection is replaced by the intersection; no hit returns null.
     */
    private FloatPoint projectOffsetPoint(final FloatPoint floatPoint, final FloatPoint floatPoint2, final float n, final float n2, final float n3) {
        final FloatPoint floatPoint3 = new FloatPoint(floatPoint2.getX() - floatPoint.getX(), floatPoint2.getY() - floatPoint.getY());
        final FloatPoint[] intersect = this.offsetIntersector.intersect(new Line2(new FloatPoint(n2, n3), floatPoint3));
        if (intersect != null) {
            FloatPoint floatPoint4 = (Geometry2.distance(intersect[0], floatPoint3) < Geometry2.distance(intersect[1], floatPoint3)) ? intersect[0] : intersect[1];
            floatPoint4.setX(floatPoint4.getX() + floatPoint.getX());
            floatPoint4.setY(floatPoint4.getY() + floatPoint.getY());
            if (Geometry2.distance(floatPoint, floatPoint4) > n) {
                floatPoint4 = floatPoint2;
            }
            return floatPoint4;
        }
        return null;
    }
}
