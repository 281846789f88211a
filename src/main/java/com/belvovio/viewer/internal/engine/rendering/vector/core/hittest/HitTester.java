/*
 * Contract for hit testing a path. build prepares regions from path data, origin, center, open and
 * closed flags and colors. hitTest then returns the region found at a point.
 */
package com.belvovio.viewer.internal.engine.rendering.vector.core.hittest;

import com.belvovio.viewer.internal.c.a.s.c.path.PathData;
import com.belvovio.viewer.internal.drawing8.ArgbColor;
import com.belvovio.viewer.internal.drawing8.FloatPoint;
import com.belvovio.viewer.internal.c.a.s.c.shapes4.Region;

public interface HitTester {

    void build(PathData pathData, FloatPoint origin, FloatPoint center, boolean open, boolean closed, ArgbColor[] colors);

    Region hitTest(float x, float y);
}
