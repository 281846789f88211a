/*
 * Passes a point through unchanged by copying its x and y into the destination point.
 */
package com.belvovio.viewer.internal.c.a.cd.g.brush;

import com.belvovio.viewer.internal.geometry6.FloatPoint;

public class CopyMapper implements PointMapper
{
    @Override
    public void map( FloatPoint src, FloatPoint dst )
    {
        dst.setX( src.getX() );
        dst.setY( src.getY() );
    }
}
