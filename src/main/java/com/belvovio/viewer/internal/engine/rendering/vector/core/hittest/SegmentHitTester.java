/*
 * Keeps an inflated bounding box per region, appended in onSegmentAdded right after that region is
 * added. This keeps the boxes in the same order as hitTargets. hitTest checks a point against the
 * box before asking the region itself.
 */
package com.belvovio.viewer.internal.engine.rendering.vector.core.hittest;

import com.belvovio.viewer.internal.svg.geometry.GeometryUtils;
import com.belvovio.viewer.internal.drawing8.FloatPoint;
import com.belvovio.viewer.internal.engine.rendering.vector.core.primitives.RectangleF;
import com.belvovio.viewer.internal.c.a.s.c.shapes4.Region;

import java.util.ArrayList;

public class SegmentHitTester extends AbstractHitTester {

    private final ArrayList<RectangleF> segmentBounds = new ArrayList<RectangleF>();


    @Override
    protected void onSegmentAdded(Region region, FloatPoint origin, FloatPoint a, FloatPoint b) {
        RectangleF segmentBound = GeometryUtils.boundsOf(origin, a, b);
        // Growing the box by 1.0 in x and y lets points just outside the region pass the box test
        // and reach containsApprox.
        segmentBound.inflate(1.0F, 1.0F);

        segmentBounds.add(segmentBound);
    }

    @Override
    public Region hitTest(float x, float y) {
        // Exact containment is tried first, the approximate test only afterwards
        for (int i = hitTargets.size() - 1; i >= 0; i--) {
            if (segmentBounds.get(i).contains(x, y)) {
                Region t = hitTargets.get(i);

                if (t.contains(x, y)) {
                    return t;
                }
            }
        }

        // Both passes run from the last region to the first, so a later segment wins over an
        // earlier one that also contains the point. A result of null means neither pass matched.
        for (int i = hitTargets.size() - 1; i >= 0; i--) {
            if (segmentBounds.get(i).contains(x, y)) {
                Region t = hitTargets.get(i);

                if (t.containsApprox(x, y)) {
                    return t;
                }
            }
        }

        return null;
    }
}
