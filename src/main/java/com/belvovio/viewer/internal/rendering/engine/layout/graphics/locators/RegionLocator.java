/*
 * Builds hit regions from a path around a vertex, then finds the region that holds a point; build
 * must run before locate.
 */
package com.belvovio.viewer.internal.rendering.engine.layout.graphics.locators;

import com.belvovio.viewer.internal.drawing10.ArgbColor;
import com.belvovio.viewer.internal.drawing10.FloatPoint;
import com.belvovio.viewer.internal.c.geometry.transform.Path2;
import com.belvovio.viewer.internal.rendering.engine.layout.graphics.regions.HitRegion;

public interface RegionLocator {
    void build(Path2 path, FloatPoint vertex, FloatPoint blend, boolean flipX, boolean flipY, ArgbColor[] uvs);
    HitRegion locate(float x, float y);
}
