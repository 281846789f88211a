/*
 * A stroke whose outline for any shape is an empty path, so drawing with it paints nothing; Pen
 * uses it for the null style 5.
 */
package com.belvovio.viewer.internal.bitmap2;

import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.GeneralPath;

/*
 * Represents null stroke.
 */
final class NullStroke implements Stroke {

    NullStroke() {
    }

    public Shape createStrokedShape(Shape p) {
        return new GeneralPath(GeneralPath.WIND_NON_ZERO);
    }
}
