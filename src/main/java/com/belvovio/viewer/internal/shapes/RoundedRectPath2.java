/*
 * Builds the outline of a rounded rectangle and the text bounds inside it; both steps take the
 * corner radius from `computeCornerRadius`. `createPath` draws the straight edges between points
 * placed relative to `currentX`/`currentY`, with a quarter-circle arc at each corner.
 * `getRotatedBounds` shrinks the bounds by the corner inset before passing them to the base class.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.office.document.model.common.system.UnitConverter;
import com.belvovio.viewer.internal.drawing2.PathBuilder;
import com.belvovio.viewer.internal.color.PointF2;
import com.belvovio.viewer.internal.color.RectangleF2;
import com.belvovio.viewer.internal.color.TextSize;

class RoundedRectPath2 extends ShapeBase {

    RoundedRectPath2(RenderContext6 context, float x, float y, ShapeStyle style) throws Exception {
        super(context, x, y, style);
    }

    /**
     * The radius is a fraction of the shorter side: the first adjustment value divided by 100000,
     * or 16.5% when there is none. For example, a 200×100 rectangle gives 16.5 by default, or 25
     * with an adjustment of 25000.
     */
    private float computeCornerRadius(final RectangleF2 rect) {
        final float size = Math.min(rect.getWidth(), rect.getHeight());
        // expect single adjustment (default 16.5%)
        if (sp.getDataLinks() != null && sp.getDataLinks().adjustments.size() > 0)
            return size * UnitConverter.toFloat(sp.getDataLinks().adjustments.get(0)) / 100000.0f;
        else
            return size * 0.165f;
    }

    @Override
    PathBuilder createPath(RectangleF2 rect) {
        final PathBuilder path = new PathBuilder();
        final PointF2[] pts = new PointF2[8];

        float cr = computeCornerRadius(rect);
        // A zero or negative radius, such as from a zero adjustment, falls back to a plain closed
        // rectangle with no arcs.
        if (cr <= 0) {
            path.addRectangle(rect);
            path.closeIfOpen();
        } else {
            // `crd` is the corner diameter. Each arc is drawn inside a square of that size.
            float crd = 2 * cr;// corner
            final TextSize dim = new TextSize(crd, crd);
            // This changes the caller's rectangle: its origin moves to `cr` left of and above the
            // current position. Later arc placements read `getRight`/`getBottom`/`getLeft` from
            // this moved rectangle.
            rect.setX(-cr + currentX);
            rect.setY(-cr + currentY);
            final RectangleF2 arc = new RectangleF2(rect.getLocation(), dim);
            // { top, right, bottom, left }
            pts[0] = new PointF2(cr + currentX, currentY);
            // Points are offset from `currentX`/`currentY`, not from the rectangle's own origin.
            // Only its width and height are used here.
            pts[1] = new PointF2((rect.getWidth() - cr) + currentX, currentY);
            pts[2] = new PointF2(rect.getWidth() + currentX, cr + currentY);
            pts[3] = new PointF2(rect.getWidth() + currentX, (rect.getHeight() - cr) + currentY);
            pts[4] = new PointF2((rect.getWidth() - cr) + currentX, rect.getHeight() + currentY);
            pts[5] = new PointF2(cr + currentX, rect.getHeight() + currentY);
            pts[6] = new PointF2(currentX, (rect.getHeight() - cr) + currentY);
            pts[7] = new PointF2(currentX, cr + currentY);
            // The path starts on the left edge, going upward, and then goes clockwise. Each arc
            // sweeps -90 degrees from a start angle that grows by 90 at each corner.
            path.addLine(pts[6], pts[7]);
            path.addArc(arc, 90f, -90f); // top-left
            path.addLine(pts[0], pts[1]);
            // The same arc rectangle is moved in place for each corner, so the order of these
            // `setX`/`setY` calls decides which corner each arc lands on.
            arc.setX(rect.getRight());
            path.addArc(arc, 180f, -90f); // top-right
            path.addLine(pts[2], pts[3]);
            arc.setY(rect.getBottom());
            path.addArc(arc, 270f, -90f); // bot-right
            path.addLine(pts[4], pts[5]);
            arc.setX(rect.getLeft());
            path.addArc(arc, 360f, -90f); // bot-left
            // close shape with line to start point
            path.addLine(pts[6], pts[7]);
        }

        return path;
    }

    @Override
    RectangleF2 getRotatedBounds(RectangleF2 bounds) {
        // The radius comes from the bounds before they are shrunk.
        float cr = computeCornerRadius(bounds);
        // shrink the bounds on each side by the corner inset (sqrt(2) / 2 of the radius)
        float max = (float) Math.sqrt(2) * cr / 2;
        // For example, a radius of 16.5 gives an inset of about 11.67. Each side moves in by that
        // much, so the width and height each lose about 23.33. This rectangle is changed in place
        // before the base class sees it.
        bounds.setX(bounds.getX() + max);
        bounds.setY(bounds.getY() + max);
        bounds.setWidth(bounds.getWidth() - 2 * max);
        bounds.setHeight(bounds.getHeight() - 2 * max);
        return super.getRotatedBounds(bounds);
    }
}
