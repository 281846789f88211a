/*
 * Finds the region that holds a point. Each region has an enlarged bounding box, which serves as a
 * cheap pre-test before the exact region test.
 */
package com.belvovio.viewer.internal.rendering.engine.layout.graphics.locators;

import com.belvovio.viewer.internal.drawing10.FloatPoint;
import com.belvovio.viewer.internal.drawing10.FloatRectangle;
import com.belvovio.viewer.internal.rendering.engine.layout.graphics.geometry.Geometry2;
import com.belvovio.viewer.internal.rendering.engine.layout.graphics.regions.HitRegion;

import java.util.ArrayList;

public class TriangleMesh extends RegionBuilder {

    /**
     * Runs parallel to regions: entry i is the box of region i, because onRegionAdded runs once
     * after each add.
     */
    private final ArrayList<FloatRectangle> triangles;

    public TriangleMesh() {
        this.triangles = new ArrayList<>();
    }

    @Override
    protected void onRegionAdded(HitRegion region, FloatPoint center, FloatPoint edgeStart, FloatPoint edgeEnd) {
        FloatRectangle rect = Geometry2.boundingBox(center, edgeStart, edgeEnd);
        // grow the bounds by one unit on each side
        rect.inflate(1, 1);
        triangles.add(rect);
    }

    @Override
    public HitRegion locate(float x, float y) {
        // Scans from the last region down, so where regions overlap, the one added later wins.
        for (int i = regions.size() - 1; i >= 0 ; i--) {
            if (triangles.get(i).contains(x, y)) {
                HitRegion region = regions.get(i);
                if (region.contains(x,y)) {
		    return region;
                }
            }
        }
        // second pass, edge values
        for (int i = regions.size() - 1; i >= 0 ; i--) {
            // Runs only when no region contains the point. BlendedTriangle.nearEdge always returns
            // false, so only plain triangles can match here.
            if (triangles.get(i).contains(x, y)) {
                HitRegion region = regions.get(i);
                if (region.nearEdge(x, y)) {
		    return region;
                }
            }
        }
        // Null when neither pass matches, which includes the case where build produced no regions.
        return null;
    }
}
