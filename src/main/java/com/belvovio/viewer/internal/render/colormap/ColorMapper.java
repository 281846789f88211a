/*
 * Contract for turning a point (x, y) within a given region into a color; implementations here
 * return null when the point cannot be placed.
 */
package com.belvovio.viewer.internal.render.colormap;

import com.belvovio.viewer.internal.drawing8.ArgbColor;
import com.belvovio.viewer.internal.c.a.s.c.shapes4.Region;

public interface ColorMapper<T extends Region> {
    ArgbColor map(float x, float y, T region);
}
