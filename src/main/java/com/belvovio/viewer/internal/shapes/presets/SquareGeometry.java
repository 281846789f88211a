/*
 * Builds a path on a fixed 10-by-10 space instead of the shape size, with no adjust values: a
 * closed square, then an open section holding both diagonals.
 */
package com.belvovio.viewer.internal.shapes.presets;

public class SquareGeometry extends PresetGeometry
{

	public SquareGeometry( ShapeProperties properties ){
		super(properties);
	}

	@Override
    protected void defineAdjustments( ShapeGeometry.AdjustSink sink ) {
    }

	@Override
    public ShapePath buildPath( ) {
        final ShapePath path = new ShapePath( getContext() );
        path.begin( 10.0D, 10.0D, 0, false, false );
        path.moveTo( 0.0D, 0.0D );
        path.lineTo( 0.0D, 10.0D );
        path.lineTo( 10.0D, 10.0D );
        path.lineTo( 10.0D, 0.0D );
        path.close();

        // This section uses mode 5 and draws the diagonals as two strokes, moving to the second
        // start without closing.
        path.begin( 10.0D, 10.0D, 5, false, true );
        path.moveTo( 0.0D, 0.0D );
        path.lineTo( 10.0D, 10.0D );
        path.moveTo( 0.0D, 10.0D );
        path.lineTo( 10.0D, 0.0D );

        return path;
    }
}
