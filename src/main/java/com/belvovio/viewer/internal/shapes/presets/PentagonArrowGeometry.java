/*
 * Builds a down-pointing arrow under a full-width band from four adjust values, clamped in
 * dependency order: adj2 first, then adj1 bounded by a multiple of adj2, then adj3, then adj4
 * bounded by what adj3 leaves. The path crosses the top, drops to the band bottom g13, follows a
 * stem down to g11, widens to the head, reaches the tip at bottom centre, and returns up the other
 * side.
 */
package com.belvovio.viewer.internal.shapes.presets;

import com.belvovio.viewer.internal.arrays2.MathUtils;

public class PentagonArrowGeometry extends PresetGeometry
{
	public PentagonArrowGeometry( 
    		ShapeProperties shapeProperties){
		super(shapeProperties);
	}
	
    @Override
    protected void defineAdjustments( ShapeGeometry.AdjustSink sink ) {
        sink.addAdjust( "adj1", 25000.0D );
        sink.addAdjust( "adj2", 25000.0D );
        sink.addAdjust( "adj3", 25000.0D );
        sink.addAdjust( "adj4", 64977.0D );
    }

    @Override
    public ShapePath buildPath( ) {
        // r is a running bound: each value is clamped before r is overwritten for the next adjust
        // value.
        double r = scaleBy( 50000.0D, getContext().getSize().getWidth(),
            MathUtils.minDouble( getContext().getSize().getHeight(), getContext().getSize().getWidth() ) );
        final double adj2 = clampValue( 0.0D, getAdjustValues().getValue( "adj2" ), r );

        // adj1's bound is adj2 scaled by two over one. adj1 can therefore reach twice adj2, and
        // because the stem half-width uses half the scale of the head, the stem never exceeds the
        // head.
        r = scaleBy( adj2, 2.0D, 1.0D );
        final double adj1 = clampValue( 0.0D, getAdjustValues().getValue( "adj1" ), r );

        r = scaleBy( 100000.0D, getContext().getSize().getHeight(),
            MathUtils.minDouble( getContext().getSize().getHeight(), getContext().getSize().getWidth() ) );
        final double adj3 = clampValue( 0.0D, getAdjustValues().getValue( "adj3" ), r );

        // adj4's bound subtracts the head length adj3, converted from shorter-side units to height
        // units, so the band and the head together fit within the height.
        r = addSubtract( 100000.0D, 0.0D, scaleBy( adj3,
            MathUtils.minDouble( getContext().getSize().getHeight(), getContext().getSize().getWidth() ),
            getContext().getSize().getHeight() ) );
        final double adj4 = clampValue( 0.0D, getAdjustValues().getValue( "adj4" ), r );

        // g3 is the head half-width and r, reused again, is the stem half-width. g5 to g9 set both
        // off either side of the centre line.
        final double g3 = scaleBy( MathUtils.minDouble( getContext().getSize().getHeight(), getContext().getSize().getWidth() ), adj2, 100000.0D );
        r = scaleBy( MathUtils.minDouble( getContext().getSize().getHeight(), getContext().getSize().getWidth() ), adj1, 200000.0D );

        final double g5 = addSubtract( getContext().getSize().getWidth() / 2.0D, 0.0D, g3 );
        final double g6 = addSubtract( getContext().getSize().getWidth() / 2.0D, 0.0D, r );
        final double g8 = addSubtract( getContext().getSize().getWidth() / 2.0D, r, 0.0D );
        final double g9 = addSubtract( getContext().getSize().getWidth() / 2.0D, g3, 0.0D );

        // g10 is the head length taken from the shorter side, and g11 is where the head begins,
        // measured from the bottom.
        final double g10 = scaleBy( MathUtils.minDouble( getContext().getSize().getHeight(), getContext().getSize().getWidth() ), adj3, 100000.0D );
        final double g11 = addSubtract( getContext().getSize().getHeight(), 0.0D, g10 );

        // g13, the band bottom, is the only height-scaled value the path uses.
        final double g13 = scaleBy( getContext().getSize().getHeight(), adj4, 100000.0D );
        scaleBy( g13, 1.0D, 2.0D );

        final ShapePath path = new ShapePath( getContext() );
        path.begin( getContext().getSize().getWidth(), getContext().getSize().getHeight(), 0, false, true );

        path.moveTo( 0.0D, 0.0D );
        path.lineTo( getContext().getSize().getWidth(), 0.0D );
        path.lineTo( getContext().getSize().getWidth(), g13 );
        path.lineTo( g8, g13 );
        path.lineTo( g8, g11 );
        path.lineTo( g9, g11 );
        path.lineTo( getContext().getSize().getWidth() / 2.0D, getContext().getSize().getHeight() );
        path.lineTo( g5, g11 );
        path.lineTo( g6, g11 );
        path.lineTo( g6, g13 );
        path.lineTo( 0.0D, g13 );
        path.close();
        // The recorded rectangle covers only the band, from the top down to g13.
        path.addRectangle( new RectangleBounds( 0.0D, 0.0D,
            getContext().getSize().getWidth(), g13 ) );

        return path;
    }
}
