/*
 * Builds one open curve from the top-left corner to the bottom-right corner through three cubic
 * segments. The bend comes from two adjust values: adj1 with the width gives the point g9, and
 * adj2 with the height gives g10. Neither adjust value is clamped, so any stored value reaches the
 * geometry directly.
 */
package com.belvovio.viewer.internal.shapes.presets;

public class StarGeometry extends PresetGeometry
{

    public StarGeometry( ShapeProperties shapeProperties){
		super(shapeProperties);
	}
	@Override
    protected void defineAdjustments( ShapeGeometry.AdjustSink sink ) {
        sink.addAdjust( "adj1", 50000.0D );
        sink.addAdjust( "adj2", 50000.0D );
    }

	@Override
    public ShapePath buildPath( ) {
        final double g9 = scaleBy( getContext().getSize().getWidth(), getAdjustValues().getValue( "adj1" ), 100000.0D );
        // Each addDivide call takes two coordinates and 2; its results serve as control points
        // between the curve's anchor points.
        final double g11 = addDivide( 0.0D, g9, 2.0D );
        final double g13 = addDivide( getContext().getSize().getWidth(), g9, 2.0D );
        final double g15 = addDivide( g9, g13, 2.0D );
        final double g17 = addDivide( g13, getContext().getSize().getWidth(), 2.0D );

        final double g10 = scaleBy( getContext().getSize().getHeight(), getAdjustValues().getValue( "adj2" ), 100000.0D );
        final double g12 = addDivide( 0.0D, g10, 2.0D );
        final double g14 = addDivide( 0.0D, g12, 2.0D );
        final double g16 = addDivide( g12, g10, 2.0D );
        final double g18 = addDivide( getContext().getSize().getHeight(), g10, 2.0D );

        final ShapePath path = new ShapePath( getContext() );
        // Only one section is emitted, with mode 5 and the last flag set, and it is never closed.
        path.begin( getContext().getSize().getWidth(), getContext().getSize().getHeight(), 5, false, true );

        path.moveTo( 0.0D, 0.0D );

        // The first curve ends at g9,g12, the second at g13,g10 and the third at the bottom-right
        // corner; each starts where the previous one ended.
        path.cubicTo( new Point2D2( g11, 0.0D ),
            new Point2D2( g9, g14 ), new Point2D2( g9, g12 ) );
        path.cubicTo( new Point2D2( g9, g16 ),
            new Point2D2( g15, g10 ), new Point2D2( g13, g10 ) );
        path.cubicTo( new Point2D2( g17, g10 ),
            new Point2D2( getContext().getSize().getWidth(), g18 ),
            new Point2D2( getContext().getSize().getWidth(),
                getContext().getSize().getHeight() ) );
        // The recorded rectangle covers the whole shape, whatever the adjust values are.
        path.addRectangle( new RectangleBounds( 0.0D, 0.0D,
            getContext().getSize().getWidth(), getContext().getSize().getHeight() ) );

        return path;
    }
}
