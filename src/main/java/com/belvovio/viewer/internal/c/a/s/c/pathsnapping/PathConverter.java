/*
 * Snaps or rounds the coordinates of a Shape by handing it, together with a coordinate mapper, to
 * the snapping package's path transform. There are three options: grid snapping, a half-step pull
 * used only for curved paths, and threshold rounding to whole units.
 */
package com.belvovio.viewer.internal.c.a.s.c.pathsnapping;

import com.belvovio.viewer.internal.c.a.s.c.geometry.ShapeGeometry;

import java.awt.Shape;

public class PathConverter {

    public static Shape snapToGrid(Shape path) {
        return com.belvovio.viewer.internal.c.a.s.c.snapping.PathTransform
                .transform(path, new GridSnapMapper());
    }

    /**
     * A path without curves is returned as the same object, with no transform applied.
     */
    public static Shape snapHalfStepIfCurved(Shape path) {
        if (ShapeGeometry.containsCurves(path))
            return com.belvovio.viewer.internal.c.a.s.c.snapping.PathTransform
                    .transform(path, new HalfStepMapper());
        else
            return path;
    }

    public static Shape roundToWholeUnits(Shape path) {
        return com.belvovio.viewer.internal.c.a.s.c.snapping.PathTransform
                .transform(path, new ThresholdFloorMapper());
    }
}
