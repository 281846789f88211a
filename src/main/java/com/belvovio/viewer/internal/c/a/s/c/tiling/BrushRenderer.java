/*
 * Maps a point into the repeating pattern of a path gradient brush: the point is taken back into
 * brush space with the inverse of the given transform, folded into the bounds of the brush path by
 * a PointMapper chosen from the wrap mode, and carried forward again with the original transform.
 */
package com.belvovio.viewer.internal.c.a.s.c.tiling;

import com.belvovio.viewer.internal.core.base.system.exceptions.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.c.a.s.c.path.PathGradientBrush;
import com.belvovio.viewer.internal.c.a.s.c.path.TransformMatrix;
import com.belvovio.viewer.internal.drawing8.FloatPoint;
import com.belvovio.viewer.internal.drawing8.RectangleF2;
import com.belvovio.viewer.internal.svg.geometry.GeometryUtils;

import java.awt.geom.Rectangle2D;

public class BrushRenderer {

    private PointMapper wrapper;
    private RectangleF2 bounds;
    private TransformMatrix outerTransform;
    private TransformMatrix innerTransform;

    public BrushRenderer(PathGradientBrush pathGradientBrush, TransformMatrix tranformation) {
        Rectangle2D r = pathGradientBrush.getPath().getBounds2D();
        bounds = new RectangleF2((float) r.getX(), (float) r.getY(), (float) r.getWidth(), (float) r.getHeight());
        this.outerTransform = tranformation;
        // The inverse is built on a copy so outerTransform still holds the forward matrix used at
        // the end of render.
        this.innerTransform = tranformation.copy();
        this.innerTransform.invert();

        // Must come after bounds is set, since every wrapper is built from those bounds.
        this.wrapper = createWrapper(pathGradientBrush);
    }

    public FloatPoint render(FloatPoint input)
    {
        // Clamp mode has no wrapper, so points are returned as given, without any transform.
        if (this.wrapper == null) return input;

        FloatPoint result = GeometryUtils.transformPoint(input, this.innerTransform);
        FloatPoint wrappedResult = new FloatPoint();
        wrapper.mapPoint(result, wrappedResult);
        wrappedResult = GeometryUtils.transformPoint(wrappedResult, this.outerTransform);
        return wrappedResult;
    }

    private PointMapper createWrapper(PathGradientBrush brush)
    {
        switch (brush.getWrapMode())
        {
            case 0: // Tile
                return new TileWrapper(bounds);
            case 1: // TileFlipX 
                return new MirrorTileWrapper(bounds, true, false);
            case 2: // TileFlipY 
                return new MirrorTileWrapper(bounds, false, true);
            case 3: // TileFlipXY 
                return new MirrorTileWrapper(bounds, true, true);
            case 4: // Clamp
                return null;
            default:
                // Wrap modes outside 0 to 4 fail here, during construction.
                throw new ArgumentOutOfRangeException2("brush.WrapMode");
        }
    }
}
