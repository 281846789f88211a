/*
 * Computes the geometry of a chevron cap at a line end from the line width and the direction from
 * start to end. It places a base point behind the end, a tip ahead of it, and two wing points on a
 * perpendicular through the end. The results are stored in protected fields for subclasses.
 * intersectWith then finds where the stroke items cross the segment from base to a given point,
 * using LineEnding's findIntersection.
 */
package com.belvovio.viewer.internal.c.a.t.b.caps;

import com.belvovio.viewer.internal.drawing10.FloatPoint;
import com.belvovio.viewer.internal.c.a.t.b.strokes.PathBuilder;
import com.belvovio.viewer.internal.c.a.t.b.strokes.StrokeItem;

import java.util.Iterator;

/**
 * Base class for chevron ending
 */
public abstract class ChevronEnding extends LineEnding {

    protected FloatPoint tip;
    protected FloatPoint base;

    protected FloatPoint wingA;
    protected FloatPoint wingB;

    protected Intersection firstHit;
    protected Intersection secondHit;

    protected ChevronEnding(float lineWidth, PathBuilder builder,
                            FloatPoint startPoint, FloatPoint ctrlPoint1,
                            FloatPoint ctrlPoint2, FloatPoint endPoint) {

        super(lineWidth, builder, startPoint, ctrlPoint1, ctrlPoint2, endPoint);
    }

    protected void computeArrowPoints(FloatPoint start, FloatPoint end) {

        // The line width determines the size of the chevron
        float scale = this.size <= 1 ? (float)Math.sqrt(4.5) : 1;
        // Widths of 1 or less are enlarged by sqrt(4.5), about 2.12, so a width of 1 gives a size
        // of 2.12. Larger widths keep their value.
        float size = this.size * scale;

        float py = Math.abs(start.getY() - end.getY());
        float px = Math.abs(start.getX() - end.getX());

        float len = (float)Math.sqrt(px * px + py * py);

        float normPy = py / len;
        float normPx = px / len;


        float normHalfBase = size * normPy;
        float normSize = size * normPx;

        float endX = end.getX();
        float endY = end.getY();

        // Each coordinate moves by size times the unit direction component, with the sign chosen
        // so that base falls back toward start and tip lies past end. Example: start (0,0), end
        // (3,4) and size 2 give len 5, base (1.8, 2.4) and tip (4.2, 5.6).
        float baseX = start.getX() < end.getX() ? endX - normSize : endX + normSize;
        float baseY = start.getY() < end.getY() ? endY - normHalfBase: endY + normHalfBase;

        float tipX = start.getX() < end.getX() ? endX + normSize : endX - normSize;
        float tipY = start.getY() < end.getY() ? endY + normHalfBase: endY - normHalfBase;

        FloatPoint vector = new FloatPoint(endX - baseX, endY - baseY);

        FloatPoint wing;

        // A horizontal vector takes the vertical (0,1). Otherwise (1, -x/y) has a zero dot product
        // with vector, so it is perpendicular to the line.
        if (vector.getY() == 0) {
            wing = new FloatPoint(-vector.getY() / vector.getX(), 1);
        } else {
            wing = new FloatPoint(1, - vector.getX() / vector.getY());
        }

        wing = scaleVector(wing, this.size * scale);

        float dx = Math.abs(wing.getX());
        float dy = Math.abs(wing.getY());

        // Place the left/right vectors according to quadrant
        // of vector pointing to end
        if (vector.getX() > 0) {

            // Continuing the example, vector (1.2, 1.6) gives wing (1.6, -1.2), so wingA is (1.4,
            // 5.2) and wingB is (4.6, 2.8). Both lie 2 from end, one on each side of the line.
            if (vector.getY() > 0) {

                this.wingA = new FloatPoint(endX - dx, endY + dy);

                this.wingB = new FloatPoint(endX + dx, endY - dy);
            }
            else {
                this.wingA = new FloatPoint(endX + dx, endY + dy);
                this.wingB = new FloatPoint(endX - dx, endY - dy);
            }

        }
        else {

            if (vector.getY() > 0) {
                this.wingA = new FloatPoint(endX - dx, endY - dy);
                this.wingB = new FloatPoint(endX + dx, endY + dy);
            }
            else {
                this.wingA = new FloatPoint(endX + dx, endY - dy);
                this.wingB = new FloatPoint(endX - dx,  endY + dy);
            }
        }

        this.tip = new FloatPoint(tipX, tipY);
        this.base = new FloatPoint(baseX, baseY);
    }


    protected Intersection intersectWith(FloatPoint basePoint, Iterator<StrokeItem> iterator) {

        // The returned count excludes the item whose segment produced the hit.
        return findIntersection(base, basePoint, iterator);
    }
}
