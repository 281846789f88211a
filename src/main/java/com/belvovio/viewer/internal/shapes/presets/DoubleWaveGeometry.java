/*
 * Builds a preset path from two adjust values. adj2 is clamped first because it bounds adj1
 * through r. buildPath derives an arc size g2 from adj1 and the shorter side, and a vertical
 * offset cd2 from adj2 and the height. It traces a closed outline of lines and arcs, repeats the
 * same strokes unclosed in a second section, and records a rectangle from cosine and sine offsets.
 */
package com.belvovio.viewer.internal.shapes.presets;

import com.belvovio.viewer.internal.arrays2.MathUtils;

public class DoubleWaveGeometry extends PresetGeometry
{

	public DoubleWaveGeometry( ShapeProperties shapeProperties )
	{
		super( shapeProperties );
	}

	@Override
    protected void defineAdjustments( ShapeGeometry.AdjustSink sink ) {
        sink.addAdjust( "adj1", 8333.0D );
        sink.addAdjust( "adj2", 50000.0D );
    }

	@Override
    public ShapePath buildPath( ) {

        final double adj2 =  clampValue( 0.0D, getAdjustValues().getValue( "adj2" ), 100000.0D );

        // r takes the smaller of adj2 and its complement to 100000, halves it, and rescales it by
        // height over the shorter side, so adj1's limit shrinks as adj2 moves away from 50000 in
        // either direction.
        final double r = scaleBy( scaleBy(
            MathUtils.minDouble( addSubtract( 100000.0D, 0.0D, adj2 ), adj2 ), 1.0D, 2.0D ),
            getContext().getSize().getHeight(),
            MathUtils.minDouble( getContext().getSize().getHeight(), getContext().getSize().getWidth() ) );

        // adj1 can only be clamped after r exists, since r depends on the already clamped adj2.
        final double adj1 = clampValue( 0.0D, getAdjustValues().getValue( "adj1" ), r );

        final double g2 =
            scaleBy( MathUtils.minDouble( getContext().getSize().getHeight(), getContext().getSize().getWidth() ),
                adj1, 100000.0D );

        final double cd2 = scaleBy( getContext().getSize().getHeight(), adj2, 100000.0D );
        // g6 offsets cd2 by the arc size g2, giving the end of the line that comes before the next
        // pair of arcs.
        final double g6 = addSubtract( cd2, g2, 0.0D );

        // g1 and g5 use the same fixed angle argument, with cosine and sine; they feed only the
        // final rectangle, never the path.
        final double g1 = scaleByCos( getContext().getSize().getWidth() / 2.0D, 2700000.0D );
        final double g5 = scaleBySin( g2, 2700000.0D );

        final double g8 = addSubtract( getContext().getSize().getWidth(), 0.0D, g1 );
        final double g9 = addSubtract( g2, 0.0D, g5 );
        final double g10 = addSubtract( getContext().getSize().getHeight(), g5, g2 );

        final ShapePath path = new ShapePath( getContext() );
        // The first section closes its figure. The second section below repeats every stroke with
        // mode 5 and never calls close, so it yields an open outline.
        path.begin( getContext().getSize().getWidth(), getContext().getSize().getHeight(), 0, false, false );
        path.moveTo( getContext().getSize().getWidth(), getContext().getSize().getHeight() );
        path.arcTo( g2, getContext().getSize().getWidth() / 2.0D, 5400000.0D, 5400000.0D );
        path.lineTo( getContext().getSize().getWidth() / 2.0D, g6 );
        path.arcTo( g2, getContext().getSize().getWidth() / 2.0D, 0.0D, -5400000.0D );
        path.arcTo( g2, getContext().getSize().getWidth() / 2.0D, 5400000.0D, -5400000.0D );
        path.lineTo( getContext().getSize().getWidth() / 2.0D, g2 );
        path.arcTo( g2, getContext().getSize().getWidth() / 2.0D, 10800000.0D, 5400000.0D );
        path.close();

        path.begin( getContext().getSize().getWidth(), getContext().getSize().getHeight(), 5, false, true );
        path.moveTo( getContext().getSize().getWidth(), getContext().getSize().getHeight() );
        path.arcTo( g2, getContext().getSize().getWidth() / 2.0D, 5400000.0D, 5400000.0D );
        path.lineTo( getContext().getSize().getWidth() / 2.0D, g6 );
        path.arcTo( g2, getContext().getSize().getWidth() / 2.0D, 0.0D, -5400000.0D );
        path.arcTo( g2, getContext().getSize().getWidth() / 2.0D, 5400000.0D, -5400000.0D );
        path.lineTo( getContext().getSize().getWidth() / 2.0D, g2 );
        path.arcTo( g2, getContext().getSize().getWidth() / 2.0D, 10800000.0D, 5400000.0D );

        // The rectangle spans from g8 to the right edge, and from g9 to g10, both derived from g2
        // and g5.
        path.addRectangle( new RectangleBounds( g8, g9,
            getContext().getSize().getWidth(), g10 ) );
        return path;
    }
}
