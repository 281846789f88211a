/*
 * Shape group whose constructor passes both layout nodes to ShapeGroup and adds one
 * CategoryLayout, built from the first series, to both its paths and its layouts.
 */
package com.belvovio.viewer.internal.shapes3;

class ShapeCollection3 extends ShapeGroup
{
    ShapeCollection3( com.belvovio.viewer.internal.shapes3.ChartSeries[] series, BaseLayoutNode first, BaseLayoutNode second )
    {
        super( first, second );
        // series must be non-null and non-empty; only element 0 is used.
        final com.belvovio.viewer.internal.shapes3.CategoryLayout building = new com.belvovio.viewer.internal.shapes3.CategoryLayout( this, series[ 0 ] );
        paths.addItem( building );
        addLayout( building );
    }
}
