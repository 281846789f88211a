/*
 * Collection of shape layers with typed access by integer index.
 */
package com.belvovio.viewer.internal.shapes3;

public interface ShapeLayerCollection extends Collection3<ShapeLayer2>
{
    ShapeLayer2 get( int index );
}
