/*
 * Acts as a PaintContext that paints nothing: dispose does nothing, and both the color model and
 * every requested raster are null.
 */
package com.belvovio.viewer.internal.drawing10;

import java.awt.PaintContext;
import java.awt.image.ColorModel;
import java.awt.image.Raster;

/**
 * PaintContext that does not draw anything.
 */
class EmptyPaintContext implements PaintContext { 

    public void dispose() {
        // empty method
    }

    public ColorModel getColorModel() {
        return null;
    }

    public Raster getRaster(int x, int y, int w, int h) {
        return null;
    }
}
