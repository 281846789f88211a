package com.belvovio.viewer.internal.geometry.path;

import com.belvovio.viewer.internal.codepages.PointF2;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.PageInfo;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MarkerAttribute;
import com.belvovio.viewer.internal.geometry.segment.BezierSegment;
import com.belvovio.viewer.internal.geometry.segment.LineSegment;

@MarkerAttribute
public final class BezierPath extends Polyline2 {

    public BezierPath() {
        super();
    }

    public BezierPath(PointF2[] points) {
        super(points);
    }

    public BezierPath(PointF2[] points, boolean closed) {
        super(points, closed);
    }

    @Override
    public PageInfo[] getPageInfos() {
        PageInfo[] result;
        PointF2[] content = getPoints();
        // One cubic segment needs four points, so three or fewer points give an empty array.
        if (content.length > 3) {
            // Each cubic segment takes the previous end point plus three further points.
            int count = (content.length - 1) / 3;
            // The first point not covered by a full segment group is ignored. For example, 7
            // points give count 2 and lastIndex 6, and 8 points give the same.
            int lastIndex = count * 3;
            // A closing line is added only when the path is closed and the last used point
            // differs from the first. It goes in the extra last slot.
            if (isClosed() && !PointF2.areEqual(content[lastIndex], content[0])) {
                result = new PageInfo[count + 1];
                result[count] = new LineSegment(content[lastIndex].copy(), content[0].copy());
            } else {
                result = new PageInfo[count];
            }

            for (int i = 0; i < count; i++) {
                result[i] = new BezierSegment(
                        content[i * 3].copy(),
                        content[i * 3 + 1].copy(),
                        content[i * 3 + 2].copy(),
                        content[i * 3 + 3].copy());
            }
        } else {
            result = new PageInfo[0];
        }
        return result;
    }

    @Override
    public boolean isLoaded() {
        // This matches getPageInfos: it is true exactly when at least one cubic segment is
        // produced.
        return getPoints().length > 3;
    }

    @Override
    public PointF2 getEnd() {
        PointF2[] content = getPoints();
        // Returns the end of the last whole segment, not the last stored point. For example, 5
        // points give index 3, and 1 point gives index 0.
        return content.length > 0 ? content[(content.length - 1) / 3 * 3] : PointF2.empty();
    }
}
