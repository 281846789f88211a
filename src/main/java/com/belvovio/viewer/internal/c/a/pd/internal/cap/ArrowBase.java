/*
 * Places four corner points around an anchor, two on the line toward an end point and two across
 * it, and finds where a line from the forward corner to an outer corner crosses a stroke edge.
 * computeOffsets must run before findHit, because findHit reads innerRight, and before any drawing
 * that uses the corners.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.cap;

import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.stroke.PathBuilder;
import com.belvovio.viewer.internal.c.a.pd.internal.stroke.StrokeItem;

import java.util.Iterator;

public abstract class ArrowBase extends ShapeBase {
    protected PointF2 innerLeft;
    protected PointF2 innerRight;
    protected PointF2 outerLeft;
    protected PointF2 outerRight;
    protected HitResult hitStart;
    protected HitResult hitEnd;

    protected ArrowBase(float thickness, PathBuilder path, PointF2 startPoint, PointF2 endPoint,
                        PointF2 centerPoint, PointF2 anchorPoint) {
        super(thickness, path, startPoint, endPoint, centerPoint, anchorPoint);
    }

    /**
     * All four corners lie thickness*mScale from anchorPoint: innerRight toward endPoint,
     * innerLeft away from it, outerLeft and outerRight across the line. Example: thickness 2,
     * anchor (0,0), end (3,4) gives sin 0.8 and cos 0.6, so innerRight (1.2,1.6), innerLeft
     * (-1.2,-1.6), base (-1.2,-1.6), normal (1.6,-1.2), outerLeft (1.6,-1.2) and outerRight
     * (-1.6,1.2).
     */
    protected void computeOffsets(PointF2 endPoint, PointF2 anchorPoint) {
        // At thickness 1 or less, corner distances are multiplied by sqrt(4.5), about 2.12.
        float mScale = this.thickness <= 1.0f ? (float) Math.sqrt(1.5f * 3.0f) : 1.0f;
        float offset = this.thickness * mScale;
        float dy = Math.abs(endPoint.getY() - anchorPoint.getY());
        float dx = Math.abs(endPoint.getX() - anchorPoint.getX());
        float length = (float) Math.sqrt(dx * dx + dy * dy);
        float sinAlfa = dy / length;
        float cosAlfa = dx / length;
        float yOffset = offset * sinAlfa;
        float xOffset = offset * cosAlfa;
        float px = anchorPoint.getX();
        float py = anchorPoint.getY();
        float x1 = endPoint.getX() < anchorPoint.getX() ? px - xOffset : px + xOffset;
        float y1 = endPoint.getY() < anchorPoint.getY() ? py - yOffset : py + yOffset;
        float x2 = endPoint.getX() < anchorPoint.getX() ? px + xOffset : px - xOffset;
        float y2 = endPoint.getY() < anchorPoint.getY() ? py + yOffset : py - yOffset;
        PointF2 base = new PointF2(px - x1, py - y1);
        // (1, -bx/by) is perpendicular to base; a horizontal base, with base.y zero, uses (0, 1)
        // instead.
        PointF2 normal = scaleToLength(base.getY() == 0 ? new PointF2(-base.getY() / base.getX(), 1) :
                new PointF2(1, -base.getX() / base.getY()), this.thickness * mScale);
        // Signs are reset from base's quadrant so that outerLeft is always base turned a quarter
        // turn from x toward y, and outerRight is the opposite.
        float nx = Math.abs(normal.getX());
        float ny = Math.abs(normal.getY());
        if (base.getX() > 0) {
            if (base.getY() > 0) {
                this.outerLeft = new PointF2(px - nx, py + ny);
                this.outerRight = new PointF2(px + nx, py - ny);
            } else {
                this.outerLeft = new PointF2(px + nx, py + ny);
                this.outerRight = new PointF2(px - nx, py - ny);
            }
        } else {
            if (base.getY() > 0) {
                this.outerLeft = new PointF2(px - nx, py - ny);
                this.outerRight = new PointF2(px + nx, py + ny);
            } else {
                this.outerLeft = new PointF2(px + nx, py - ny);
                this.outerRight = new PointF2(px - nx, py + ny);
            }
        }
        this.innerLeft = new PointF2(x2, y2);
        this.innerRight = new PointF2(x1, y1);
    }

    protected HitResult findHit(PointF2 outer, Iterator<StrokeItem> iterator) {
        return findIntersection(this.innerRight, outer, iterator);
    }
}
