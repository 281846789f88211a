/*
 * Passes a Java2D Shape to ShapeTransformer with one of three coordinate mappers: quarter-step,
 * near-half or threshold rounding. Only the near-half variant first asks ShapeGeometry whether
 * rounding is needed, returning the shape unchanged otherwise.
 */
package com.belvovio.viewer.internal.imaging.core.engine.common.rounding;

import com.belvovio.viewer.internal.imaging.core.engine.common.geometry.ShapeGeometry;
import com.belvovio.viewer.internal.c.a.a.c.transform.ShapeTransformer;
import java.awt.Shape;

public class ShapeRounder {

    public static Shape roundToQuarterShape(Shape value) {
        return ShapeTransformer.transform(value, new QuarterStepRounder());
    }

    public static Shape roundNearHalfShape(Shape value) {
        if (ShapeGeometry.needsRounding(value)) {
            return ShapeTransformer.transform(value, new NearHalfRounder());
        }
        return value;
    }

    public static Shape roundThresholdShape(Shape value) {
        return ShapeTransformer.transform(value, new ThresholdRounder());
    }
}
