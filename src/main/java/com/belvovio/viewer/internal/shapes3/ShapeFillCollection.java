/*
 * Collection of shape brushes with typed access by integer index.
 */
package com.belvovio.viewer.internal.shapes3;

public interface ShapeFillCollection extends Collection3<ShapeBrush>
{
    ShapeBrush get( int index );
}
