/*
 * Strokes any shape into an empty path, so drawing with it marks no pixels.
 */
package com.belvovio.viewer.internal.bitmap;

import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.GeneralPath;

final class EmptyStroke implements Stroke
{
    public Shape createStrokedShape(final Shape shape) {
        return new GeneralPath(1);
    }
}
