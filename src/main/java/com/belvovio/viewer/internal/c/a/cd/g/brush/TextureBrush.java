/*
 * Wraps points for a gradient paint into the bounds of a path. A point is taken back through the
 * inverse of the paint transform. It is then tiled, mirrored or passed through by the mapper
 * chosen from the paint's wrap mode, and carried forward through the transform again. The
 * constructor fixes the bounds, both matrices and the mapper, and mapPoint only reads them.
 */
package com.belvovio.viewer.internal.c.a.cd.g.brush;

import com.belvovio.viewer.internal.c.a.cd.g.calc.Calc;
import com.belvovio.viewer.internal.exceptions2.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.geometry6.FloatPoint;
import com.belvovio.viewer.internal.geometry6.FloatRectangle;
import com.belvovio.viewer.internal.c.a.cd.g.drawing5.AffineMatrix;
import com.belvovio.viewer.internal.c.a.cd.g.drawing5.LinearGradientPaint3;
import com.belvovio.viewer.internal.c.a.cd.g.drawing5.VectorPath;

import java.awt.geom.Rectangle2D;

public class TextureBrush
{
    private FloatRectangle bounds;
    private AffineMatrix transform;
    private AffineMatrix inverseTransform;
    private PointMapper mapper;

    public TextureBrush( LinearGradientPaint3 paint, VectorPath path, AffineMatrix transform )
    {
        Rectangle2D source = path.getBounds2D();
        // The path's bounding box, narrowed to floats, is the tile that every wrapping mapper
        // repeats. It must be set before createMapper runs, because the mappers are built from it.
        bounds = new FloatRectangle( (float) source.getX(), (float) source.getY(), (float) source.getWidth(), (float) source.getHeight() );
        this.transform = transform;
        this.inverseTransform = transform.copy();
        this.inverseTransform.invert();
        this.mapper = createMapper( paint );
    }

    public FloatPoint mapPoint( FloatPoint point )
    {
        // 1. inverse transform point
        FloatPoint temp = Calc.transform( point, inverseTransform );
        // 2. map point (loop paint)
        FloatPoint result = new FloatPoint();
        mapper.map( temp, result );
        // 3. transform result
        return Calc.transform( result, this.transform );
    }

    private PointMapper createMapper( LinearGradientPaint3 paint )
    {
        // wrap mode: 0 tile, 1 flip x, 2 flip y, 3 flip x and y, 4 clamp
        switch( paint.getWrapMode() )
        {
            case 0:
                return new TileMapper( bounds );
            case 1:
                return new FlipTileMapper( bounds, true, false );
            case 2:
                return new FlipTileMapper( bounds, false, true );
            case 3:
                return new FlipTileMapper( bounds, true, true );
            case 4:
                return new CopyMapper();
            default:
                // Any wrap mode outside 0 to 4 rejects the paint while the brush is being
                // constructed.
                throw new ArgumentOutOfRangeException2( "brush.WrapMode" );
        }
    }
}
