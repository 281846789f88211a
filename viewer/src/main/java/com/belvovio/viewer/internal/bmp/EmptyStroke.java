/*
 * A stroke whose outline is always an empty path, so drawing with it paints nothing.
 */
package com.belvovio.viewer.internal.bmp;

import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.GeneralPath;

final class EmptyStroke implements Stroke {
    @Override
    public Shape createStrokedShape(Shape s) {
        GeneralPath gp = new GeneralPath(GeneralPath.WIND_NON_ZERO);
        return gp;
    }
}
