/*
 * Builds an arrow outline driven by two adjust values. adj1, combined with the height, sets the
 * shaft band between g4 and g5, and adj2, combined with the shorter side, sets where the head
 * starts at g2. buildPath clamps each adjust value before use. It traces one closed outline that
 * has a notch at the tail, then records a rectangle inside the shaft.
 */
package com.belvovio.viewer.internal.shapes.presets;

import com.belvovio.viewer.internal.arrays2.MathUtils;

public class CurvedArrowGeometry extends PresetGeometry
{
	public CurvedArrowGeometry( ShapeProperties shapeProperties){
		super(shapeProperties);
	}
	@Override
    protected void defineAdjustments( ShapeGeometry.AdjustSink sink ) {
        sink.addAdjust( "adj1", 50000 );
        sink.addAdjust( "adj2", 50000 );
    }

	@Override
    public ShapePath buildPath( ) {
        // b is the upper bound used to clamp adj2 below; it is derived from the width and the
        // shorter side.
        final double b = scaleBy( 100000.0D, getContext().getSize().getWidth(),
            MathUtils.minDouble( getContext().getSize().getHeight(), getContext().getSize().getWidth() ) );
        final double adj1 = clampValue( 0.0D, getAdjustValues().getValue( "adj1" ), 100000.0D );
        // adj2 must be clamped after b is known, and adj1 is limited by the fixed bounds 0 and
        // 100000.
        final double adj2 = clampValue( 0.0D, getAdjustValues().getValue( "adj2" ), b );

        final double adj3 =
            scaleBy( MathUtils.minDouble( getContext().getSize().getHeight(), getContext().getSize().getWidth() ),
                adj2, 100000.0D );
        final double g2 = addSubtract( getContext().getSize().getWidth(), 0.0D, adj3 );

        final double adj4 = scaleBy( getContext().getSize().getHeight(), adj1, 200000.0D );

        final double g4 = addSubtract( getContext().getSize().getHeight() / 2.0D, 0.0D, adj4 );
        final double g5 = addSubtract( getContext().getSize().getHeight() / 2.0D, adj4, 0.0D );

        // smallAdj ties the tail notch depth to both the shaft half-thickness adj4 and the head
        // length adj3. It feeds both the notch point and the left edge of the recorded rectangle.
        final double smallAdj =
            scaleBy( adj4, adj3, getContext().getSize().getHeight() / 2.0D );
        final double g7 = addSubtract( getContext().getSize().getWidth(), 0.0D, smallAdj );

        final ShapePath path = new ShapePath( getContext() );
        path.begin( getContext().getSize().getWidth(), getContext().getSize().getHeight(), 0, false, true );
        path.moveTo( 0.0D, g4 );
        path.lineTo( g2, g4 );
        path.lineTo( g2, 0.0D );
        path.lineTo( getContext().getSize().getWidth(), getContext().getSize().getHeight() / 2.0D );
        path.lineTo( g2, getContext().getSize().getHeight() );
        path.lineTo( g2, g5 );
        path.lineTo( 0.0D, g5 );
        // This last point at half height, reached before closing, forms the notch at the tail end.
        path.lineTo( smallAdj, getContext().getSize().getHeight() / 2.0D );
        path.close();
        // The rectangle runs from the notch across the shaft band g4 to g5, ending at g7, which is
        // derived from the width and smallAdj.
        path.addRectangle( new RectangleBounds( smallAdj, g4, g7, g5 ) );

        return path;
    }
}
