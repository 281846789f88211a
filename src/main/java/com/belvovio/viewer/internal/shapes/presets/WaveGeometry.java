/*
 * Builds an outline from one adjust value, clamped to 0..25000, that sets r relative to the
 * shorter side. buildPath traces a closed figure of lines and arcs sized r. It then repeats the
 * figure as an open outline in a second section, where one line becomes a move, and records an
 * inset rectangle.
 */
package com.belvovio.viewer.internal.shapes.presets;

import com.belvovio.viewer.internal.arrays2.MathUtils;

public class WaveGeometry extends PresetGeometry
{
	public WaveGeometry( ShapeProperties shapeProperties )
	{
		super( shapeProperties );
	}

	@Override
    protected void defineAdjustments( ShapeGeometry.AdjustSink sink ) {
        sink.addAdjust( "adj", 8333.0D );
    }

	@Override
    public ShapePath buildPath( ) {
        final double adj1 = clampValue( 0.0D, getAdjustValues().getValue( "adj" ), 25000.0D );
        // r and adj2 take the same inputs with divisors 100000 and 50000, so adj2 is twice r. With
        // a shorter side of 1000 and the default adj of 8333, r is about 83.33 and adj2 about
        // 166.66.
        final double r = scaleBy( MathUtils.minDouble( getContext().getSize().getHeight(), getContext().getSize().getWidth() ), adj1, 100000.0D );
        final double adj2 = scaleBy(
            MathUtils.minDouble( getContext().getSize().getHeight(), getContext().getSize().getWidth() ),
            adj1, 50000.0D );
        // al and g1 measure adj2 and r back from the width. g2 and g3 place r on either side of
        // half the height, and g4 places it from the full height.
        final double al = addSubtract( getContext().getSize().getWidth(), 0.0D, adj2 );
        final double g1 = addSubtract( getContext().getSize().getWidth(), 0.0D, r );
        final double g2 = addSubtract( getContext().getSize().getHeight() / 2.0D, 0.0D, r );
        final double g3 = addSubtract( getContext().getSize().getHeight() / 2.0D, r, 0.0D );
        final double g4 = addSubtract( getContext().getSize().getHeight(), 0.0D, r );
        // g5 is r scaled by 29289 over 100000, and g6 combines it with r. g6, g7 and g8 then fix
        // the inset of the final rectangle.
        final double g5 = scaleBy( r, 29289.0D, 100000.0D );
        final double g6 = addSubtract( r, g5, 0.0D );
        final double g7 = addSubtract( getContext().getSize().getWidth(), 0.0D, g6 );
        final double g8 = addSubtract( getContext().getSize().getHeight(), 0.0D, g5 );

        final ShapePath path = new ShapePath( getContext() );
        path.begin( getContext().getSize().getWidth(), getContext().getSize().getHeight(), 0, false, false );
        path.moveTo( adj2, getContext().getSize().getHeight() );
        path.arcTo( r, r, 5400000.0D, 5400000.0D );
        path.lineTo( r, g3 );
        path.arcTo( r, r, 0.0D, -5400000.0D );
        path.arcTo( r, r, 5400000.0D, -5400000.0D );
        path.lineTo( r, r );
        path.arcTo( r, r, 10800000.0D, 5400000.0D );
        path.lineTo( al, 0.0D );
        path.arcTo( r, r, 16200000.0D, 5400000.0D );
        path.lineTo( g1, g2 );
        path.arcTo( r, r, 10800000.0D, -5400000.0D );
        path.arcTo( r, r, 16200000.0D, -5400000.0D );
        path.lineTo( g1, g4 );
        path.arcTo( r, r, 0.0D, 5400000.0D );
        path.close();

        // The second section uses mode 5 and never closes, so it draws the outline open.
        path.begin( getContext().getSize().getWidth(), getContext().getSize().getHeight(), 5, false, true );
        path.moveTo( adj2, getContext().getSize().getHeight() );
        path.arcTo( r, r, 5400000.0D, 5400000.0D );
        path.lineTo( r, g3 );
        path.arcTo( r, r, 0.0D, -5400000.0D );
        path.arcTo( r, r, 5400000.0D, -5400000.0D );
        path.lineTo( r, r );
        path.arcTo( r, r, 10800000.0D, 5400000.0D );
        // A move replaces the earlier line to al at the top edge, leaving a gap in the open
        // outline between the two arcs.
        path.moveTo( al, 0.0D );
        path.arcTo( r, r, 16200000.0D, 5400000.0D );
        path.lineTo( g1, g2 );
        path.arcTo( r, r, 10800000.0D, -5400000.0D );
        path.arcTo( r, r, 16200000.0D, -5400000.0D );
        path.lineTo( g1, g4 );
        path.arcTo( r, r, 0.0D, 5400000.0D );

        // The rectangle is inset by g6 at the left and top edges. Its right and bottom edges, g7
        // and g8, come from the width less g6 and the height less g5.
        path.addRectangle( new RectangleBounds( g6, g6,
            g7, g8 ) );
        return path;
    }
}
