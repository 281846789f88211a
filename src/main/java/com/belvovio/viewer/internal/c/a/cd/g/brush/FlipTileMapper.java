/*
 * Extends the tiling of TileMapper with mirroring. A point outside the bounds is first wrapped
 * into the rectangle. It is then reflected along x, y or both when its tile index on that axis is
 * odd. Neighbouring tiles therefore alternate between plain and mirrored copies, while points
 * inside the bounds (tile 0) are never flipped.
 */
package com.belvovio.viewer.internal.c.a.cd.g.brush;

import com.belvovio.viewer.internal.geometry6.FloatPoint;
import com.belvovio.viewer.internal.geometry6.FloatRectangle;

public class FlipTileMapper extends TileMapper
{
    private boolean flipHorizontal;
    private boolean flipVertical;

    public FlipTileMapper( FloatRectangle rect, boolean flipHorizontal, boolean flipVertical )
    {
        super( rect );
        this.flipHorizontal = flipHorizontal;
        this.flipVertical = flipVertical;
    }

    @Override
    protected void mapOutside( FloatPoint src, FloatPoint dst )
    {
        mapX( src, dst );
        mapY( src, dst );
        if( flipHorizontal ) flipX( src, dst );
        if( flipVertical ) flipY( src, dst );
    }

    private void flipX( FloatPoint src, FloatPoint dst )
    {
        int xi = tileIndexX( src );
        boolean oddX = xi % 2 != 0;
        // The reflection maps bounds.x to rightEdge and back: with x 10 and width 20 (rightEdge
        // 29), the point −5 lies in tile 1 and wraps to 15, and the flip then moves it to 24.
        if( oddX ) dst.setX( bounds.getX() + rightEdge - dst.getX() );
    }

    private void flipY( FloatPoint src, FloatPoint dst )
    {
        int yi = tileIndexY( src );
        boolean oddY = yi % 2 != 0;
        if( oddY ) dst.setY( bounds.getY() + bottomEdge - dst.getY() );
    }
}
