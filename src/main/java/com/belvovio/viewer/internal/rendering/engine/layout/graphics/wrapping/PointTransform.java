/*
 * Writes into its second point a mapping of the first point.
 */
package com.belvovio.viewer.internal.rendering.engine.layout.graphics.wrapping;

import com.belvovio.viewer.internal.drawing10.FloatPoint;

public interface PointTransform {

    void transform(FloatPoint source, FloatPoint transformed);
}
