/*
 * Builds a fan of triangle hit testers around a path's center, one for each edge between
 * consecutive points. build records the flags and center, then createSegments walks the points,
 * drops slim triangles and picks the tester kind. Subclasses see each kept tester through
 * onSegmentCreated, and a subclass's hitTest later searches the resulting list.
 */
package com.belvovio.viewer.internal.common.ported.runtime.lib.pathhittest;

import com.belvovio.viewer.internal.common.ported.runtime.lib.layout.LayoutMath;
import com.belvovio.viewer.internal.drawing.ArgbColor;
import com.belvovio.viewer.internal.drawing.PointF2;
import com.belvovio.viewer.internal.geometry.hittest.TriangleHitTester;
import com.belvovio.viewer.internal.geometry.hittest.TrianglePairHitTester;
import com.belvovio.viewer.internal.drawing.paint.PathGeometry2;

import java.util.ArrayList;
import java.util.List;

abstract class HitTestBase implements HitTestable
{
    private PointF2 center;
    private boolean reverse;
    private boolean closed;
    protected List<com.belvovio.viewer.internal.common.ported.runtime.lib.hittest.SegmentHitTester> segments;

    @Override
    public void build(PathGeometry2 path, PointF2 pathCenter, PointF2 reflection, boolean reverse, boolean closed, ArgbColor[] colors)
    {
        // These three fields must be assigned before createSegments runs, because it reads closed,
        // reverse and center from the fields rather than from its arguments.
        this.reverse = reverse;
        this.closed = closed;
        this.center = pathCenter;
        this.segments = createSegments(reflection, path, colors);
    }

    private List<com.belvovio.viewer.internal.common.ported.runtime.lib.hittest.SegmentHitTester> createSegments(PointF2 reflection, PathGeometry2 path, ArgbColor[] colors)
    {
        PointF2[] points = path.getPoints();
        // Only a closed, non-reversed path uses TrianglePairHitTester with the reflection point;
        // every other flag combination uses TriangleHitTester with per-vertex colors.
        boolean closedWithTriangles = closed && !reverse;
        List<com.belvovio.viewer.internal.common.ported.runtime.lib.hittest.SegmentHitTester> testers = new ArrayList<com.belvovio.viewer.internal.common.ported.runtime.lib.hittest.SegmentHitTester>();

        // With points A, B, C, D the edges are A-B, B-C, C-D and D-A, so n points yield at most n
        // testers; an empty point array yields an empty list.
        for (int i = 0; i < points.length; i++)
        {
            // Next point, wrapping around to the first one for the closing edge.
            int j = i < points.length - 1 ? i + 1 : 0;

            PointF2 pt1 = points[i];
            PointF2 pt2 = points[j];

            // Do not include very slim triangles.
            if (LayoutMath.triangleArea(center, pt1, pt2) <= 0.25)
            {
                continue;
            }

            com.belvovio.viewer.internal.common.ported.runtime.lib.hittest.SegmentHitTester hitTest;
            if (closedWithTriangles)
            {
                hitTest = new TrianglePairHitTester(center, pt1, pt2, reflection);
            }
            else
            {
                // colors is indexed by point index, so it needs at least as many entries as the
                // path has points, since the wrapped index j reaches 0 and i reaches the last
                // point.
                hitTest = new TriangleHitTester(center, pt1, pt2, colors[i], colors[j]);
            }

            testers.add(hitTest);
            // Called right after the tester is added, so a subclass can keep data in a list with
            // the same indexes as segments.
            onSegmentCreated(hitTest, center, pt1, pt2);
        }

        return testers;
    }

    protected void onSegmentCreated(com.belvovio.viewer.internal.common.ported.runtime.lib.hittest.SegmentHitTester hitTest, PointF2 vertex, PointF2 point1, PointF2 point2)
    {
    }
}
