/*
 * Builds hit-test regions from a path. build stores the origin and flags, then pairs each path
 * point with the next one, wrapping from the last back to the first. Each pair becomes a region
 * anchored at the origin, except pairs that GeometryUtils.flatness rates at 0.25 or less. Each
 * kept region is reported to subclasses through onSegmentAdded.
 */
package com.belvovio.viewer.internal.engine.rendering.vector.core.hittest;

import com.belvovio.viewer.internal.svg.geometry.GeometryUtils;
import com.belvovio.viewer.internal.c.a.s.c.path.PathData;
import com.belvovio.viewer.internal.drawing8.ArgbColor;
import com.belvovio.viewer.internal.drawing8.FloatPoint;
import com.belvovio.viewer.internal.engine.rendering.vector.core.shapes4.Polygon;
import com.belvovio.viewer.internal.c.a.s.c.shapes4.Region;
import com.belvovio.viewer.internal.c.a.s.c.shapes4.Triangle;

import java.util.ArrayList;
import java.util.List;

abstract class AbstractHitTester implements HitTester {

    protected List<Region> hitTargets;
    private FloatPoint origin;

    private boolean open;
    private boolean closed;


    @Override
    public void build(PathData pathData, FloatPoint origin, FloatPoint center, boolean open, boolean closed, ArgbColor[] colors) {
        // These fields must be set before createSegments runs, because it reads open, closed and
        // origin.
        this.open = open;
        this.closed = closed;
        this.origin = origin;

        this.hitTargets = createSegments(center, pathData, colors);
    }

    private List<Region> createSegments(FloatPoint center, PathData pathData, ArgbColor[] colors) {
        FloatPoint[] segments = pathData.getPoints();
        boolean isPolygon = (closed && !open);

        List<Region> triangles = new ArrayList<Region>();

        for (int i = 0; i < segments.length; i++) {
            // With four points, i = 3 pairs with index 0, closing the loop; with a single point,
            // that point pairs with itself.
            int nextIndex = (i < segments.length - 1) ? i + 1 : 0;

            FloatPoint a = segments[i];
            FloatPoint b = segments[nextIndex];

            // Ignore line segment
            if (GeometryUtils.flatness(this.origin, a, b) <= 0.25) {
                continue;
            }

            Region region = null;

            if (isPolygon) {
                region = new Polygon(this.origin, a, b, center);
            } else {
                // In this branch, colors needs an entry for every point index, because both i and
                // nextIndex are looked up.
                region = new Triangle(this.origin, a, b, colors[i], colors[nextIndex]);
            }

            triangles.add(region);

            onSegmentAdded(region, this.origin, a, b);
        }

        return triangles;
    }

    protected void onSegmentAdded(Region region, FloatPoint origin, FloatPoint a, FloatPoint b) {
    }
}
