/*
 * A stroke that outlines nothing: every shape becomes an empty path, so a null pen draws no line.
 */
package com.belvovio.viewer.internal.paint3;

import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.GeneralPath;

/**
 * Null stroke implementation.
 */
final class NullStroke implements Stroke {
    /**
     * @return empty shape.
     */
    @Override
    public Shape createStrokedShape(Shape shape) {
        return new GeneralPath(GeneralPath.WIND_NON_ZERO);
    }
}
