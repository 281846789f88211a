/*
 * Declares a single callback that receives a frame's bounds, an array of source colors, and source
 * and destination start points.
 */
package com.belvovio.viewer.internal.lib.shared.imaging.image.processing;

import com.belvovio.viewer.internal.lib.shared.imaging.image.core.Bounds;
import com.belvovio.viewer.internal.external.imaging.core.support.raster.Point2;

/**
 * Processes the colors of a frame.
 */
public interface ColorTransform {
    void process(Bounds frame, int[] srcColors, Point2 srcStart, Point2 dstStart);
}
