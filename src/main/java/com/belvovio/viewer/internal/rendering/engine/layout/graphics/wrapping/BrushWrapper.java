/*
 * Maps points through a gradient brush's wrap mode. A point goes into brush space through the
 * inverse of the given matrix, is folded into the tile spanned by the bounds of the brush path,
 * and then comes back through the matrix itself.
 */
package com.belvovio.viewer.internal.rendering.engine.layout.graphics.wrapping;

import com.belvovio.viewer.internal.drawing10.FloatPoint;
import com.belvovio.viewer.internal.drawing10.FloatRectangle;
import com.belvovio.viewer.internal.c.geometry.transform.GradientBrush;
import com.belvovio.viewer.internal.c.geometry.transform.Matrix2;
import com.belvovio.viewer.internal.rendering.engine.layout.graphics.geometry.Geometry2;

import java.awt.geom.Rectangle2D;

public class BrushWrapper {

    private FloatRectangle tile;
    private Matrix2 targetRange;
    private Matrix2 sourceRange;
    private PointTransform wrapper;

    public BrushWrapper(GradientBrush brush, Matrix2 range)
    {
        Rectangle2D bounds = brush.getPath().getBounds2D();
        tile = new FloatRectangle(
                (float)bounds.getX(),
                (float)bounds.getY(),
                (float)bounds.getWidth(),
                (float)bounds.getHeight()
        );
        targetRange = range;
        sourceRange = range.cloneMatrix();
        // sourceRange is inverted for the trip into brush space, while targetRange keeps range for
        // the trip back.
        sourceRange.invert();
        // tile must be set before this call, because each wrapper is built from it.
        wrapper = createWrapper(brush);
    }

    public FloatPoint transformPoint(FloatPoint point)
    {
        // Clamp mode leaves no wrapper, so the same point instance comes back unchanged.
        if (wrapper == null) {
            return point;
        }
        FloatPoint source = Geometry2.transform(point, sourceRange);
        FloatPoint transformed = new FloatPoint();
        // The wrapper writes into a fresh point rather than into the point it was given.
        wrapper.transform(source, transformed);
        return Geometry2.transform(transformed, targetRange);
    }

    private PointTransform createWrapper(GradientBrush brush)
    {
        // Modes 0 to 4 are accepted; any other value throws ArgumentOutOfRangeException2 naming
        // brush.WrapMode.
        switch (brush.getWrapMode()) {
            case 0: { // tile
                return new TileWrapper(tile);
            }
            case 1: { // tile, flip x
                return new MirrorTiler(tile, true, false);
            }
            case 2: { // tile, flip y
                return new MirrorTiler(tile, false, true);
            }
            case 3: { // tile, flip x and y
                return new MirrorTiler(tile, true, true);
            }
            case 4: { // clamp
                return null;
            }
            default: {
                throw new com.belvovio.viewer.internal.rendering.engine.layout.system.ArgumentOutOfRangeException2("brush.WrapMode");
            }
        }
    }
}
