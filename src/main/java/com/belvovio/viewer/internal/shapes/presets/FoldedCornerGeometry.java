/*
 * Preset of kind 6 with one adjust value, adj, defaulting to 75000. It builds two three-point
 * sub-paths from adj and the shape size. createCopy carries only adj over, and deepClone returns
 * that copy.
 */
package com.belvovio.viewer.internal.shapes.presets;

public class FoldedCornerGeometry extends TwoAdjustGeometryBase
{
	@Override
	public int getKind( )
	{
		return 6;
	}

	@Override
	public PresetShape createCopy( )
	{
		FoldedCornerGeometry copy = new FoldedCornerGeometry( );
		copy.getAdjustValues( ).setValue( "adj", getAdjustValues( ).getValue( "adj" ) );
		return copy;
	}

	@Override
	public ShapeGeometry2 getGeometryPaths( )
	{
		// adj is clamped to 50000..100000 and combined with the height into h. k is derived from
		// the height and h.
		double h = clampValue( 50000.0, getAdjustValues( ).getValue( "adj" ), 100000.0 );
		h = scaleBy( h, getContext( ).getSize( ).getHeight( ), 100000.0 );
		double k = addSubtract( getContext( ).getSize( ).getHeight( ), 0.0, h );

		ShapeGeometry2 path = new ShapeGeometry2( getContext( ).getSize( ).getWidth( ), getContext( ).getSize( ).getHeight( ), 0, false, true );

		// The first sub-path runs from the top edge at x 0 and width to k at mid-width; the second
		// runs from h at both sides down to the bottom edge at mid-width.
		path.newPath( );
		path.lineTo( 0, 0 );
		path.moveTo( getContext( ).getSize( ).getWidth( ) / 2.0, k );
		path.moveTo( getContext( ).getSize( ).getWidth( ), 0 );

		path.newPath( );
		path.lineTo( 0, h );
		path.moveTo( getContext( ).getSize( ).getWidth( ) / 2.0, getContext( ).getSize( ).getHeight( ) );
		path.moveTo( getContext( ).getSize( ).getWidth( ), h );
		
		return path;
	}

	@Override
	protected void initAdjustValues( ShapeGeometry.AdjustSink sink )
	{
		sink.addAdjust( "adj", 75000.0 );
	}

	@Override
	public Object deepClone( )
	{
		return createCopy( );
	}
}
