/*
 * Decides for each segment whether the inherited text layout runs at all. layout asks overlapsAt,
 * which uses the inherited isAtStart and isAtEnd checks to choose one corner of the segment's
 * boxes and the given boxes. isWithinGap then finds the crossing point for that corner and
 * measures it from the segment start against the inherited gap. The PathStroker's state supplies
 * the segment's start and end points.
 */
package com.belvovio.viewer.internal.layout;

import com.belvovio.viewer.internal.core.base.common.impl.bounds.LayoutRect;
import com.belvovio.viewer.internal.drawing.Pen;
import com.belvovio.viewer.internal.drawing.PointF2;
import com.belvovio.viewer.internal.geometry.curve.DrawTarget;
import com.belvovio.viewer.internal.geometry.curve.PathEntry;
import com.belvovio.viewer.internal.geometry.curve.PathStroker;
import com.belvovio.viewer.internal.core.base.common.impl.mathutil.LayoutMath;

/**
 * Layout that delegates to {@link TextLayoutBase} unless the intersection
 * computed for the segment is missing or lies farther than the gap from the
 * segment start.
 */
public class OverlapAwareLayout extends TextLayoutBase {
    public OverlapAwareLayout(Pen pen) {
        super(pen);
    }

    @Override
    public void layout(PathStroker pathStroker, PathEntry segment, PointF2 lastPt, LayoutRect boxes, boolean doPlacement) {
        // A true result skips the base layout entirely, so nothing is placed for this segment.
        if (!overlapsAt(pathStroker, pathStroker.getState(), segment, lastPt, boxes, doPlacement)) {
            super.layout(pathStroker, segment, lastPt, boxes, doPlacement);
        }
    }

    /**
     * The doPlacement flag arrives here as dirUp and steers which end is tested; when neither
     * check matches, false is returned and the base layout runs.
     */
    private boolean overlapsAt(PathStroker p, DrawTarget state, PathEntry segment, PointF2 origin, LayoutRect boxes, boolean dirUp) {
        float x = state.segmentEnd.getX();
        float y = state.segmentEnd.getY();
        float tx = origin.getX();
        float ty = origin.getY();
        float bx = state.segmentStart.getX();
        float by = state.segmentStart.getY();

        LayoutRect segBoxes = segment.pathBuffer2;

        if (isAtStart(p, segment, dirUp)) {
            return isWithinGap(bx, by, x, y, tx, ty, segBoxes.x1, segBoxes.y1, boxes.x1, boxes.y1, gap);
        } else if (isAtEnd(p, segment, dirUp)) {
            return isWithinGap(bx, by, x, y, tx, ty, segBoxes.x2, segBoxes.y2, boxes.x2, boxes.y2, gap);
        } else {
            return false;
        }
    }

    private boolean isWithinGap(float bx, float by, float x, float y, float tx, float ty, float boxesWidth, float boxesHeight, float baseOffsetX, float baseOffsetY, float gap) {
        PointF2 crossPt = findIntersection(bx, by, x, y, tx, ty, boxesWidth, boxesHeight, baseOffsetX, baseOffsetY);
        if (!LayoutMath.isValid(crossPt)) {
            return true;
        }

        // Example: with start (0,0) and crossing (3,4), the distance is 5, so a gap of 4 returns
        // true and a gap of 6 returns false.
        return gap < (float) LayoutMath.distance(new PointF2(bx, by), crossPt);
    }
}
