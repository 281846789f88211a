/*
 * Finds which fan triangle of a built path lies under a point, checking a bounding box per
 * triangle before asking its tester; build must run first, since segments is set only there.
 */
package com.belvovio.viewer.internal.common.ported.runtime.lib.pathhittest;

import com.belvovio.viewer.internal.common.ported.runtime.lib.layout.LayoutMath;
import com.belvovio.viewer.internal.drawing.PointF2;
import com.belvovio.viewer.internal.drawing.RectangleF2;

import java.util.ArrayList;

public class HitTester extends HitTestBase
{
    /**
     * One box per kept tester, appended in the same order that testers are added to segments and
     * read by the same index.
     */
    private final ArrayList<RectangleF2> regions = new ArrayList<RectangleF2>();

    @Override
    protected void onSegmentCreated(com.belvovio.viewer.internal.common.ported.runtime.lib.hittest.SegmentHitTester segment, PointF2 vertex, PointF2 point2, PointF2 point3)
    {
        RectangleF2 rect = LayoutMath.boundsOf(vertex, point2, point3);
        // Grows the box by 1 in x and y so points at a triangle's edge still pass the prefilter.
        rect.inflate(1.0F, 1.0F);
        regions.add(rect);
    }

    public com.belvovio.viewer.internal.common.ported.runtime.lib.hittest.SegmentHitTester hitTest(float x, float y)
    {
        // Searches from the last tester back, so a later triangle wins over an earlier overlapping
        // one; an exact contains match anywhere beats any containsPixel match from the second
        // pass.
        for (int i = segments.size() - 1; i >= 0; i--)
        {
            if (regions.get(i).contains(x, y))
            {
                com.belvovio.viewer.internal.common.ported.runtime.lib.hittest.SegmentHitTester segment = segments.get(i);
                if (segment.contains(x, y))
                {
                    return segment;
                }
            }
        }

        for (int i = segments.size() - 1; i >= 0; i--)
        {
            if (regions.get(i).contains(x, y))
            {
                com.belvovio.viewer.internal.common.ported.runtime.lib.hittest.SegmentHitTester segment = segments.get(i);
                if (segment.containsPixel(x, y))
                {
                    return segment;
                }
            }
        }

        // Returned when no tester matches, including when every triangle was dropped as too slim.
        return null;
    }
}
