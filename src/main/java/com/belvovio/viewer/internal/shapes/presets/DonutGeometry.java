/*
 * Preset of kind 8 with one adjust value, adj, defaulting to 60000. It builds two sub-paths at
 * heights derived from adj and the shape height, each a line start followed by addRect with the
 * same span arguments. createCopy carries only adj into a new instance, and deepClone returns that
 * copy.
 */
package com.belvovio.viewer.internal.shapes.presets;

public class DonutGeometry extends TwoAdjustGeometryBase
{
	@Override
	public int getKind( )
	{
		return 8;
	}

	@Override
	public PresetShape createCopy( )
	{
		DonutGeometry copy = new DonutGeometry( );
		copy.getAdjustValues( ).setValue( "adj", getAdjustValues( ).getValue( "adj" ) );
		return copy;
	}

	@Override
	public ShapeGeometry2 getGeometryPaths( )
	{
		// adj is clamped to 50000..99000 and then combined with the height. k and g7 are derived
		// from that result, g7 from the height and k.
		double h = clampValue( 50000.0, getAdjustValues( ).getValue( "adj" ), 99000.0 );
		h = scaleBy( h, getContext( ).getSize( ).getHeight( ), 100000.0 );
		addSubtract( 0.0, h, 0.0 );
		double k = scaleBy( h, 1.0, 2.0 );
		double g2 = addSubtract( 0.0, k, 0.0 );
		double g7 = addSubtract( getContext( ).getSize( ).getHeight( ), 0.0, k );

		ShapeGeometry2 path = new ShapeGeometry2( getContext( ).getSize( ).getWidth( ), getContext( ).getSize( ).getHeight( ), 0, false, true );

		path.newPath( );
		path.lineTo( 0.0, g2 );
		path.addRect( k, getContext( ).getSize( ).getWidth( ) / 2.0, 10800000.0, -21599999.0 );

	
		path.newPath( );
		path.lineTo( 0.0, g7 );
		path.addRect( k, getContext( ).getSize( ).getWidth( ) / 2.0, 10800000.0, -21599999.0 );
		
		return path;
	}

	@Override
	protected void initAdjustValues( ShapeGeometry.AdjustSink sink )
	{
		sink.addAdjust( "adj", 60000.0 );
	}

	@Override
	public Object deepClone( )
	{
		return createCopy( );
	}
}
