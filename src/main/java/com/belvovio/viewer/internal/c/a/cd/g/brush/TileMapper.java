/*
 * Wraps a point into a rectangle so that repeated copies of it cover the plane. Points inside are
 * kept as they are. Points outside are shifted by whole widths and heights onto the rectangle.
 * Every result is then clamped between the left/top edge and the last unit inside the right/bottom
 * edge. Subclasses replace mapOutside and reuse mapX, mapY and the tile index helpers.
 */
package com.belvovio.viewer.internal.c.a.cd.g.brush;

import com.belvovio.viewer.internal.geometry6.FloatPoint;
import com.belvovio.viewer.internal.geometry6.FloatRectangle;

public class TileMapper implements PointMapper
{
    protected FloatRectangle bounds;
    protected float rightEdge;
    protected float bottomEdge;

    public TileMapper( FloatRectangle rect )
    {
        bounds = new FloatRectangle( rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight() );
        // The right and bottom limits lie one unit inside the far edges: with x 10 and width 20,
        // rightEdge is 29, and clamp never lets a result exceed it.
        rightEdge = bounds.getX() + bounds.getWidth() - 1F;
        bottomEdge = bounds.getY() + bounds.getHeight() - 1F;
    }

    // map (x,y) tile -> (0,0) bounds
    // then translate tile to position of bounds
    @Override
    public void map( FloatPoint src, FloatPoint dst )
    {
        if( bounds.contains( src.getX(), src.getY() ) )
        {
            dst.setX( src.getX() );
            dst.setY( src.getY() );
        }
        else
        {
            mapOutside( src, dst );
        }
        clamp( dst );
    }

    protected void mapOutside( FloatPoint src, FloatPoint dst )
    {
        mapX( src, dst );
        mapY( src, dst );
    }

    protected void mapX( FloatPoint src, FloatPoint dst )
    {
        if( src.getX() < bounds.getX() )
        {
            int index = tileIndexX( src );
            // Adds as many widths as tileIndexX counts: with x 10 and width 20, the point −5 gives
            // index 1 and maps to 15.
            dst.setX( src.getX() + index * bounds.getWidth() );
        }
        else
        {
            float rem = ( src.getX() - bounds.getX() ) % bounds.getWidth();
            // A float remainder within 1e-5 of a full width is treated as 0, so the point wraps to
            // the left edge instead of landing on the far edge.
            if( Math.abs( rem - bounds.getWidth() ) < 1e-5 ) rem = 0;
            dst.setX( rem + bounds.getX() );
        }
    }

    protected void mapY( FloatPoint src, FloatPoint dst )
    {
        if( src.getY() < bounds.getY() )
        {
            int index = tileIndexY( src );
            dst.setY( src.getY() + index * bounds.getHeight() );
        }
        else
        {
            float rem = ( src.getY() - bounds.getY() ) % bounds.getHeight();
            if( Math.abs( rem - bounds.getHeight() ) < 1e-5 ) rem = 0;
            dst.setY( rem + bounds.getY() );
        }
    }


    protected void clamp( FloatPoint point )
    {
        clampX( point );
        clampY( point );
    }

    protected void clampX( FloatPoint point )
    {
        if( point.getX() < bounds.getX() )
        {
            point.setX( bounds.getX() );
        }
        if( point.getX() > rightEdge )
        {
            point.setX( rightEdge );
        }
    }

    protected void clampY( FloatPoint point )
    {
        if( point.getY() < bounds.getY() )
        {
            point.setY( bounds.getY() );
        }
        if( point.getY() > bottomEdge )
        {
            point.setY( bottomEdge );
        }
    }

    protected int tileIndexX( FloatPoint point )
    {
        if( point.getX() < bounds.getX() )
        {
            return (int) Math.ceil( ( bounds.getX() - point.getX() ) / bounds.getWidth() );
        }
        else
        {
            // Left of the bounds, ceil makes the nearest tile index 1. On or right of the bounds,
            // the quotient is truncated, so 47 with x 10 and width 20 gives 1, and points inside
            // the bounds give 0.
            return (int) ( ( point.getX() - bounds.getX() ) / bounds.getWidth() );
        }
    }

    protected int tileIndexY( FloatPoint point )
    {
        if( point.getY() < bounds.getY() )
        {
            return (int) Math.ceil( ( bounds.getY() - point.getY() ) / bounds.getHeight() );
        }
        else
        {
            return (int) ( ( point.getY() - bounds.getY() ) / bounds.getHeight() );
        }
    }
}
