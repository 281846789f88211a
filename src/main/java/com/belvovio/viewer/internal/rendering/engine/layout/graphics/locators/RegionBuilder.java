/*
 * Splits a closed path into triangles that fan out from a center vertex, one triangle per path
 * edge, and keeps them in the regions list for subclasses to search. build stores the flags and
 * the center before buildRegions reads them, so each call uses its own settings.
 */
package com.belvovio.viewer.internal.rendering.engine.layout.graphics.locators;

import com.belvovio.viewer.internal.drawing10.ArgbColor;
import com.belvovio.viewer.internal.drawing10.FloatPoint;
import com.belvovio.viewer.internal.c.geometry.transform.Path2;
import com.belvovio.viewer.internal.rendering.engine.layout.graphics.geometry.Geometry2;
import com.belvovio.viewer.internal.rendering.engine.layout.graphics.regions.BlendedTriangle;
import com.belvovio.viewer.internal.rendering.engine.layout.graphics.regions.HitRegion;
import com.belvovio.viewer.internal.rendering.engine.layout.graphics.regions.Triangle;

import java.util.ArrayList;
import java.util.List;

abstract class RegionBuilder implements RegionLocator {

    private FloatPoint center;
    private boolean flipX;
    private boolean flipY;
    protected List<HitRegion> regions;

    @Override
    public void build(Path2 path, FloatPoint vertex, FloatPoint blend, boolean flipX, boolean flipY, ArgbColor[] uvs) {
        this.flipX = flipX;
        this.flipY = flipY;
        this.center = vertex;
        this.regions = buildRegions(blend, path, uvs);
    }

    private List<HitRegion> buildRegions(FloatPoint blend, Path2 path, ArgbColor[] uvs) {
        FloatPoint[] points = path.getPoints();
        // Blended triangles are used only when flipY is set and flipX is not. Every other flag
        // pair makes plain triangles that carry the uvs entries at i and j, so uvs needs at least
        // as many entries as the path has points.
        boolean blended = flipY && !flipX;
        List<HitRegion> regions = new ArrayList<HitRegion>();

        for (int i = 0; i < points.length; i++) {
            // The last point pairs with the first, which closes the path: with three points the
            // edges are 0-1, 1-2 and 2-0.
            int j = i < points.length - 1 ? i + 1 : 0;     // next index
            FloatPoint p1 = points[i];
            FloatPoint p2 = points[j];
            // A sliver whose area from triangleArea is at most 0.25 gets no region and no hook
            // call.
            if (Geometry2.triangleArea(center, p1, p2) <= 0.25) {
                continue;
            }
            HitRegion tri = blended
                    ? new BlendedTriangle(center, p1, p2, blend)
                    : new Triangle(center, p1, p2, uvs[i], uvs[j]);
            regions.add(tri);
            // The hook runs right after the add, so a subclass sees the regions in list order.
            this.onRegionAdded(tri, center, p1, p2);
        }
        return regions;
    }

    // Called for each region created; does nothing by default
    protected void onRegionAdded(HitRegion region, FloatPoint center, FloatPoint edgeStart, FloatPoint edgeEnd) {
    }
}
