package com.belvovio.viewer.internal.c.a.e.a.tiling;

import com.belvovio.viewer.internal.c.a.e.a.paint.LinearGradientBrush2;
import com.belvovio.viewer.internal.c.a.e.a.paint.Matrix2;
import com.belvovio.viewer.internal.c.a.e.a.paint.VectorPath;

import java.awt.Paint;
import java.awt.PaintContext;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Transparency;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.ColorModel;

/**
 * A paint which samples a gradient directly over a shape; used to render tiles.
 */
class TilePaint implements Paint {

    private LinearGradientBrush2 colorMap;
    private VectorPath shape;

    /**
     * Creates a tile fill for a given gradient fill shape.
     */
    TilePaint(LinearGradientBrush2 colorMap, VectorPath shape) {
        this.colorMap = colorMap;
        this.shape = shape;
    }

    @Override
    public PaintContext createContext(ColorModel cm, Rectangle devBounds,
                                      Rectangle2D userBounds, AffineTransform xform, RenderingHints hints) {
        // The shape is already in tile-image coordinates, so the device transform and bounds are
        // ignored. The same path serves as both the original and the polygon shape, with an
        // identity transform.
        return new SampledPaintContext(colorMap, shape,
                new Matrix2(), shape);
    }

    @Override
    public int getTransparency() {
    	// Translucent, because pixels outside the shape are fully transparent.
    	return Transparency.TRANSLUCENT;
    }

}
