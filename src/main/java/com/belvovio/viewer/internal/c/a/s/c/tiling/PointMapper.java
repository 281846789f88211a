/*
 * Maps src to a point written into dest rather than returned.
 */
package com.belvovio.viewer.internal.c.a.s.c.tiling;

import com.belvovio.viewer.internal.drawing8.FloatPoint;

public interface PointMapper {

    void mapPoint(FloatPoint src, FloatPoint dest);
}
