/*
 * Contract for path hit testing: build prepares testers from a path's points, center, reflection,
 * flags and colors, and hitTest returns the tester under a point.
 */
package com.belvovio.viewer.internal.common.ported.runtime.lib.pathhittest;

import com.belvovio.viewer.internal.drawing.ArgbColor;
import com.belvovio.viewer.internal.drawing.PointF2;
import com.belvovio.viewer.internal.drawing.paint.PathGeometry2;

public interface HitTestable
{
    void build(PathGeometry2 path, PointF2 pathCenter, PointF2 reflection, boolean reverse, boolean fill, ArgbColor[] colors);

    com.belvovio.viewer.internal.common.ported.runtime.lib.hittest.SegmentHitTester hitTest(float x, float y);
}
