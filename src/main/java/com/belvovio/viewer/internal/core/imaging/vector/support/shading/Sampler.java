/*
 * Maps a point and a region of type T to a color; several implementations return null when their
 * geometry yields no intersection.
 */
package com.belvovio.viewer.internal.core.imaging.vector.support.shading;

import com.belvovio.viewer.internal.geometry6.ArgbColor;
import com.belvovio.viewer.internal.common.graphics.render.support.region.Region;

public interface Sampler<T extends Region> {
    ArgbColor sample(float x, float y, T region);
}
